/*
 * Bottom-sheet dialog with a title, content text, an OK button and a cancel button. The fluent
 * setters only store values; onCreate applies them when the dialog is first created and hides the
 * title or content when it is empty. OK calls onConfirm, which a subclass overrides to do its work
 * and to decide whether the dialog closes. Cancel always dismisses.
 */
package com.zenvora.yxapp.modules.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenvora.yxapp.R;

public class DefaultBottomDialog extends BottomSheetDialog {

    /**
     * These four views are filled by ButterKnife.bind in onCreate and are null before that.
     */
    TextView tvTitle;
    TextView tvContent;
    CheckedTextView tvOk;
    TextView tvCancel;

    private String title;
    private String content;
    private String okText, cancelText;
    private boolean checked;
    private boolean hideOk;

    public DefaultBottomDialog(Context context) {
        super(context);
    }

    /**
     * Setters must run before the dialog is first shown, because their values are read only in
     * onCreate.
     */
    public DefaultBottomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public DefaultBottomDialog setOkText(String okText) {
        //button text
        this.okText = okText;
        return this;
    }

    public DefaultBottomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. The design_bottom_sheet container looked up
        // below belongs to BottomSheetDialog and wraps the layout.
        setContentView(R.layout.dialog_default_style);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            View v = window.findViewById(R.id.design_bottom_sheet);
            // A transparent container leaves only the layout's own background visible.
            v.setBackgroundResource(android.R.color.transparent);
        }

        // Binding must follow setContentView, because the views are looked up in the window's
        // content.
        ButterKnife.bind(this);
        tvOk.setChecked(checked);

        // Empty button texts keep whatever text the layout defines.
        if (!TextUtils.isEmpty(okText)) {
            tvOk.setText(okText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            tvCancel.setText(cancelText);
        }

        if (!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        tvOk.setVisibility(hideOk ? View.GONE : View.VISIBLE);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When onConfirm returns false, the dialog stays open.
                if (DefaultBottomDialog.this.onConfirm()){
                    DefaultBottomDialog.this.dismiss();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultBottomDialog.this.dismiss();
            }
        });
    }

    /**
     * By default OK just closes the dialog.
     */
    protected boolean onConfirm(){
        return true;
    }


}
