/*
 * Modal dialog for the user agreement and privacy policy. It shows text with two clickable links
 * that open H5 pages, plus an accept button and an exit button. The back key, outside touches and
 * cancelling are all blocked, so the user leaves only by accepting or by exiting the app.
 * Accepting stores the acceptance in PrefsManager, initialises third-party SDKs, dismisses the
 * dialog and then calls the optional dismiss listener. ButterKnife binds the views in
 * onCreateView, and onViewCreated then fills the agreement text using the context field inherited
 * from the base class.
 */
package com.zenvora.yxapp.modules.login.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.HepiApplication;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BaseDialogFragment;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.widget.span.ClickableMovementMethod;
import com.zenvora.yxapp.widget.span.DebouncedClickSpan;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import cn.com.calneren.widget.touch2.TouchUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class LoginProtectGuideDialog extends BaseDialogFragment {

    TextView tvOk;
    TextView tvExit;

    TextView registTvAgreement;
    TextView tvTitle;

    /**
     * Builds, in order: the black title, a space, the user-agreement link, a space, the black
     * "and", a space, the privacy link, then the black closing text. Each link's span is bounded
     * by the builder length recorded before and after its text is appended.
     */
    private SpannableBuilder buildAgreementText() {
        SpannableBuilder builder = new SpannableBuilder();
        builder.appendWithSpan(context.getResources().getString(R.string.activity_regist_guide_content_title), new ForegroundColorSpan(getResources().getColor(R.color.normal_black)));
        builder.append(" ");
        // Example: if the title plus space is 10 characters and the agreement text is 4, the link
        // span covers [10, 14).
        int startIndex2 = builder.length();
        String userAgreement = context.getResources().getString(R.string.activity_user_agreement);
        builder.append(userAgreement);
        DebouncedClickSpan.SpanConfig spanConfig2 = new DebouncedClickSpan.SpanConfig(userAgreement, getResources().getColor(R.color.app_theme2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page URLs come from HttpManager.getH5Url, with 2 for the agreement here and 1
                // for privacy below.
                String h5UserAgreementUrl = HttpManager.getH5Url(2);
                H5Activity.start(context, h5UserAgreementUrl, context.getResources().getString(R.string.activity_setting_rule));
            }
        });
        // SPAN_INCLUSIVE_EXCLUSIVE keeps text appended at the end outside the span, so the
        // following space is not part of the link.
        builder.setSpan(new DebouncedClickSpan(spanConfig2), startIndex2, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(" ");
        builder.appendWithSpan(context.getResources().getString(R.string.activity_user_and), new ForegroundColorSpan(getResources().getColor(R.color.normal_black)));
        builder.append(" ");
        int startIndex3 = builder.length();
        String privacy = context.getResources().getString(R.string.activity_privacy);
        builder.append(privacy);
        DebouncedClickSpan.SpanConfig spanConfig3 = new DebouncedClickSpan.SpanConfig(privacy, getResources().getColor(R.color.app_theme2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String h5PrivacyUrl = HttpManager.getH5Url(1);
                H5Activity.start(context, h5PrivacyUrl, context.getResources().getString(R.string.activity_setting_privacy));
            }
        });
        builder.setSpan(new DebouncedClickSpan(spanConfig3), startIndex3, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // No space is added before the closing text, unlike the pieces before it.
        builder.appendWithSpan(context.getResources().getString(R.string.activity_user_agree_all), new ForegroundColorSpan(context.getResources().getColor(R.color.normal_black)));
        return builder;
    }

    public static LoginProtectGuideDialog newInstance() {
        return new LoginProtectGuideDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.alert_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fixed 300 by 480 dp window, converted to pixels each time the dialog starts.
        int width_p = DensityUtils.dpToPx(300);
        int winHeight = DensityUtils.dpToPx(480);
        setWindowSize(width_p, winHeight);
        final Dialog dialog = getDialog();
        // Without a dialog only the size call runs, and the back-key and cancel settings are
        // skipped.
        if (dialog == null)
            return;
        // 屏蔽返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Returning true for KEYCODE_BACK consumes both its down and up events; every
                // other key is passed on.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
                return false;
            }
        });
        // Makes the dialog fragment non-cancelable as well, alongside the back-key listener and
        // the outside-touch setting.
        setCancelable(false);
    }

    /**
     * Optional listener, called only from the accept button; the exit button never calls it.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_guide_login, container, false);
        // Fills tvTitle, registTvAgreement, tvOk and tvExit through
        // LoginProtectGuideDialog_ViewBinding, so they are non-null before the listeners below are
        // attached.
        ButterKnife.bind(this, root);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsManager ps = PrefsManager.getInstance();
                // Order is: store acceptance, initialise the SDKs, dismiss, then notify; the
                // listener receives getDialog() as read after dismissDialog() has run.
                ps.setAgreementAccepted();
                HepiApplication.initThirdPartySdks();
                dismissDialog();
                if (dismissListener != null) {
                    dismissListener.onDismiss(getDialog());
                }
            }
        });
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exiting leaves without storing acceptance.
                AppContext.getInstance().exitApp();
            }
        });
        // context is cast to Activity here, so the dialog must be hosted by an Activity; any other
        // Context type throws ClassCastException.
        new RxPermissions((Activity) context);
        TouchUtils.applyPressFeedback(tvOk);
        TouchUtils.applyPressFeedback(tvExit);
        return root;
    }

    @Override
    public void onViewCreated(View v) {
        SpannableBuilder protocolSpBuilder = buildAgreementText();
        // setMovementMethod makes the TextView focusable, so setFocusable(false) has to come after
        // it; the movement method is what makes the link spans respond to taps.
        registTvAgreement.setMovementMethod(ClickableMovementMethod.getInstance());
        registTvAgreement.setFocusable(false);
        registTvAgreement.setText(protocolSpBuilder);
    }

    /*点击弹出框之外的空白处不关闭*/
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.alert_dialog_animation);
        }
        return dialog;
    }
}
