/*
 * Bottom sheet that collects a web link and offers the current clipboard text as a one-tap
 * suggestion. checkClipboard runs on creation and whenever the window regains focus, and shows the
 * hint only when the clipboard holds something that looks like a URL. The add button extracts an
 * http or https link from the input, stores it for getLink, calls the confirm listener and
 * dismisses. The confirmed flag lets onStop skip hiding the keyboard after a confirmed add, which
 * has already hidden it.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.widget.SimpleTextWatcher;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;
import com.zenvora.yxapp.widget.shape.ArrowEdgeTreatment;

import cn.com.calneren.widget.touch2.TouchUtils;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.regex.Matcher;

public class EditLinkDialog extends BottomSheetDialog implements View.OnClickListener {

    EditText etLink;
    ImageView ivClear;
    TextView tvAdd;
    TextView tvClipboard;
    /**
     * Called with BUTTON_POSITIVE after a valid link is stored; getLink then returns that link.
     */
    DialogInterface.OnClickListener confirmListener;
    String link;
    /**
     * Last clipboard text that matched the URL pattern; used when the hint is tapped.
     */
    String clipboardLink;
    private boolean confirmed = false;

    public EditLinkDialog(@NonNull Context context) {
        super(context, R.style.StyleBottomSheetDialog);
    }

    public void setConfirmListener(DialogInterface.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public String getLink() {
        return link;
    }


    /**
     * Returns early when called before onCreate has bound the views.
     */
    public void checkClipboard() {
        if (tvClipboard == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) AppContext.getInstance().getAppContext().getSystemService
                (Context.CLIPBOARD_SERVICE);
        CharSequence content = cm.getText();
        // find() accepts text that only contains a URL somewhere, so the whole clipboard text is
        // kept, not just the matched part.
        if (!TextUtils.isEmpty(content) && Patterns.WEB_URL.matcher(content).find()) {
            clipboardLink = content.toString();
            tvClipboard.setVisibility(View.VISIBLE);
            tvClipboard.setText(getContext().getString(R.string.music_clipboard_recent_hint, clipboardLink));
        } else {
            tvClipboard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivClear) {
            etLink.setText(null);
            etLink.requestFocus();
        } else if (v == tvClipboard) {
            etLink.setText(clipboardLink);
            // The cursor goes to the end of the text, capped by the link_max_length resource.
            etLink.setSelection(Math.min(clipboardLink.length(),
                    etLink.getResources().getInteger(R.integer.link_max_length)));
            tvClipboard.setVisibility(View.GONE);
        } else if (v == tvAdd) {
            String link = etLink.getText().toString();
            if (TextUtils.isEmpty(link)) {
                ToastUtils.show(R.string.music_edit_link_input_empty);
                return;
            }
            Matcher matcher = Patterns.WEB_URL.matcher(link);
            while (matcher.find()) {
                String temp = matcher.group();
                if (temp.startsWith("http://") || temp.startsWith("https://")) {
                    link = temp;
                    break;
                }
            }
            if (!link.startsWith("http://") && !link.startsWith("https://")) {
                ToastUtils.show(R.string.music_edit_link_input_error);
                return;
            }
            // The listener runs before dismissal so it can read the link through getLink.
            this.link = link.trim();
            if (null != confirmListener) {
                confirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            KeyboardUtils.hideKeyboard(etLink);
            confirmed = true;
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_link);
        ButterKnife.bind(this);

        etLink.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        ivClear.setVisibility(View.GONE);
        ivClear.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        TouchUtils.applyTouchEffect(tvAdd);
        // The sheet opens fully expanded and skips the collapsed state when dragged down.
        BottomSheetBehavior<FrameLayout> behavior = getBehavior();
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        ShapeAppearanceModel.Builder builder = ShapeAppearanceModel.builder();
        builder.setAllCornerSizes(DensityUtils.dp2px(4.0F));
        // Sizes are given in dp and converted to pixels; the arrow edge is applied to the top of
        // the clipboard hint's background.
        ArrowEdgeTreatment edgeTreatment = new ArrowEdgeTreatment(DensityUtils.dp2px(5.0F),
                false, 3);
        edgeTreatment.setOffset(DensityUtils.dp2px(18.0F));
        builder.setTopEdge(edgeTreatment);

        ShapeAppearanceModel theShape = builder.build();

        MaterialShapeDrawable bg = new MaterialShapeDrawable(theShape);
        bg.setTint(getContext().getResources().getColor(R.color.app_theme2));
        bg.setPaintStyle(Paint.Style.FILL);
        tvClipboard.setBackground(bg);
        tvClipboard.setOnClickListener(this);
        checkClipboard();

        // Focus and the keyboard are requested 200 ms later rather than during onCreate.
        etLink.postDelayed(() -> {
            etLink.setFocusable(true);
            etLink.requestFocus();
            KeyboardUtils.showKeyboard(etLink);
        }, 200);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!confirmed) {
            KeyboardUtils.hideKeyboard(etLink);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Regaining focus, for instance after returning from another app, refreshes the clipboard
        // hint.
        if (hasFocus) {
            checkClipboard();
        }
    }
}
