/*
 * Second step of phone sign-in: shows the masked phone, runs a resend countdown held by
 * RegistActivity, and enables verification once the code has at least 4 characters. The code, plus
 * an invite code for new users only, goes to SmsLoginPresenter.smsLogin. createContentView reads
 * the isNew and phone arguments before initData builds the presenter with that phone. initData
 * ends in startCountdown, which either resumes the activity's remaining seconds or sends a fresh
 * code and starts a 60-second count. While the presenter reports a submission in progress, submit
 * taps and focus changes are ignored. showCountdown and resetCountdown switch the countdown label
 * between a disabled seconds display and an enabled resend prompt.
 */
package com.zenvora.yxapp.modules.login.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.login.presenter.SmsLoginPresenter;
import com.zenvora.yxapp.modules.login.view.activity.RegistActivity;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;

public class VerifyCodeFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backView;
    private EditText codeEdit;
    private ImageView cleanView;
    /**
     * phoneNumView shows the masked number; verifyView submits the code.
     */
    private TextView phoneNumView, verifyView;
    private TextView countdownView;

    private TextView agreementView, privacyView;

    private SmsLoginPresenter presenter;
    private String phone;

    /**
     * Taken from the "isNew" argument; only when true is the invite field's text sent.
     */
    private boolean isNew;

    /**
     * Invite code input, read by submitCode only for new users.
     */
    private EditText inviteEdit;

    private ImageView cleanInviteView;


    public VerifyCodeFragment() {
        // Required empty public constructor
    }

    /**
     * Does nothing while detached; with a positive remaining time from RegistActivity it resumes
     * the countdown without sending another code.
     */
    private void startCountdown() {

        if (getActivity() != null) {
            long remainingSeconds = ((RegistActivity) getActivity()).getRemainingSeconds();

            if (remainingSeconds > 0) {
                ((RegistActivity) getActivity()).startCountdown(remainingSeconds);
            } else {
                // Without a network it returns before the countdown starts or its label is shown.
                if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
                    ToastUtils.showText(getString(R.string.s_no_available_network));
                    return;
                }

                if (null != presenter) {
                    // A fresh code is requested and a 60-second countdown started; with no
                    // presenter only the countdown runs.
                    presenter.sendLoginCode();
                }
                ((RegistActivity) getActivity()).startCountdown(60);
            }

            // Reached in both the resume and send branches.
            countdownView.setVisibility(View.VISIBLE);
        }
    }

    private void submitCode() {
        // The network check runs first, then the in-flight guard drops repeated taps while a
        // submission awaits its answer.
        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            ToastUtils.showText(getString(R.string.s_no_available_network));
            return;
        }

        if (isSubmitting()) {
            return;
        }

        String code = codeEdit.getText().toString().trim();
        // For existing users the invite code is sent as "" even if the field holds text.
        String inviteCode = isNew ? inviteEdit.getText().toString().trim() : "";
        if (null != presenter) {
            presenter.smsLogin(code, inviteCode);
        }
    }

    /**
     * 重置倒计时及更新按钮状态
     */
    public void resetCountdown() {
        // Enabling the label lets a tap reach startCountdown, which sends a new code once the
        // activity reports no seconds left.
        if (countdownView != null) {
            countdownView.setEnabled(true);
            countdownView.setTextColor(getResources().getColor(R.color.app_theme));
            countdownView.setGravity(Gravity.CENTER);
            countdownView.setText(R.string.activity_regist_code_again);
        }
    }

    public void releasePresenter() {
        // After release and detach the presenter is nulled, so isSubmitting returns false and
        // submitCode and startCountdown skip their presenter calls; context is cleared as well.
        if (null != presenter) {
            presenter.release();
            presenter.detachView();
            presenter = null;
        }
        if (context != null) {
            context = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_iv_back:
                if (null != getActivity()) {
                    ((RegistActivity) getActivity()).handleBack();
                }
                break;
            case R.id.regist_iv_clean:
                if (codeEdit != null) {
                    codeEdit.setText("");
                }
                break;
            case R.id.regist_iv_clean_invite:
                if (inviteEdit != null) {
                    inviteEdit.setText("");
                }
                break;
            // The label only takes taps after resetCountdown, because showCountdown disables it.
            case R.id.tv_countdown:
                startCountdown();
                break;
            case R.id.regist_tv_verify_code:
                submitCode();
                break;
            case R.id.user_agreement:
                if (getActivity() != null) {
                    ((RegistActivity) getActivity()).openUserAgreement();
                }
                break;
            case R.id.regist_tv_privacy:
                if (getActivity() != null) {
                    ((RegistActivity) getActivity()).openPrivacyPolicy();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // codeEdit is null before bindViews; otherwise the code field takes focus and the keyboard
        // opens for it.
        if (codeEdit != null) {
            codeEdit.setFocusable(true);
            codeEdit.requestFocus();
            KeyboardUtils.showKeyboard(codeEdit);
        }
    }

    /**
     * The keys "isNew" and "phonenum" must match what createContentView reads; a null isNew throws
     * on unboxing into putBoolean.
     */
    public static VerifyCodeFragment newInstance(Boolean isNew, String phoneNum) {
        VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("isNew", isNew);
        args.putString("phonenum", phoneNum);
        verifyCodeFragment.setArguments(args);
        return verifyCodeFragment;
    }

    @Override
    protected void initData() {
        // phone comes from the arguments read in createContentView, so that method must have run
        // first.
        presenter = new SmsLoginPresenter(context, phone);
        presenter.attachView(this);
        setVerifyEnabled(false);

        String phonePrefixed = phone;
        // An 11-character phone is masked: "13800138000" becomes the country-code string plus "
        // 138****8000", from substring(0, 3) and substring(7); any other length is shown as is.
        if (!TextUtils.isEmpty(phonePrefixed) && phone.length() == 11) {
            phonePrefixed = this.getString(R.string.activity_regist_phone_country_number) + " " + phone.substring(0, 3) + "****" + phone.substring(7);
        }
        phoneNumView.setText(getString(R.string.activity_regist_code_phone_num_hint, phonePrefixed));

        // Runs after the presenter exists, so the send branch can reach sendLoginCode.
        startCountdown();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist_verify_code, null);
        // Arguments are read here, before bindViews and initData need them.
        if (getArguments() != null) {
            isNew = getArguments().getBoolean("isNew");
            phone = getArguments().getString("phonenum");
        }
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        backView = (ImageView) view.findViewById(R.id.base_iv_back);
        TextView tvTitle = view.findViewById(R.id.regist_tv_title);
        agreementView = view.findViewById(R.id.user_agreement);
        privacyView = view.findViewById(R.id.regist_tv_privacy);
        phoneNumView = (TextView) view.findViewById(R.id.regist_tv_phone_num);
        codeEdit = (EditText) view.findViewById(R.id.regist_et_verify_code);

        cleanInviteView = view.findViewById(R.id.regist_iv_clean_invite);

        cleanView = (ImageView) view.findViewById(R.id.regist_iv_clean);
        verifyView = (TextView) view.findViewById(R.id.regist_tv_verify_code);
        countdownView = view.findViewById(R.id.tv_countdown);

        LinearLayout containerLayout = view.findViewById(R.id.regist_ll_invite);

        inviteEdit = view.findViewById(R.id.regist_et_verify_invite);

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The button is first disabled and re-enabled at 4 or more trimmed characters: "123"
            // leaves it off, "1234" turns it on; an empty field hides the clean icon.
            @Override
            public void afterTextChanged(Editable editable) {

                String code = editable.toString().trim();
                int codeLen = code.length();

                setVerifyEnabled(false);

                if (codeLen > 0) {
                    cleanView.setVisibility(View.VISIBLE);

                    if (codeLen >= 4) {
                        setVerifyEnabled(true);
                    }
                } else {
                    cleanView.setVisibility(View.GONE);
                }
            }
        });

        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While a submission is in flight, focus changes leave the clean icon as it is.
                if (isSubmitting()) {
                    return;
                }
                if (hasFocus && codeEdit.getText().length() > 0) {
                    cleanView.setVisibility(View.VISIBLE);
                } else {
                    cleanView.setVisibility(View.GONE);
                }
            }
        });

        inviteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only toggles the invite clean icon; the invite code never affects the verify
                // button.
                String code = editable.toString().trim();
                int codeLen = code.length();

                if (codeLen > 0) {
                    cleanInviteView.setVisibility(View.VISIBLE);
                } else {
                    cleanInviteView.setVisibility(View.GONE);
                }
            }
        });

        inviteEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isSubmitting()) {
                    return;
                }
                if (hasFocus && inviteEdit.getText().length() > 0) {
                    cleanInviteView.setVisibility(View.VISIBLE);
                } else {
                    cleanInviteView.setVisibility(View.GONE);
                }
            }
        });

        countdownView.setOnClickListener(this);
        cleanView.setOnClickListener(this);
        cleanInviteView.setOnClickListener(this);
        phoneNumView.setOnClickListener(this);
        verifyView.setOnClickListener(this);
        backView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);

    }

    /**
     * True while the code sent with submitCode waits for the server's answer.
     */
    private boolean isSubmitting() {
        // Also false when the presenter is null, as after releasePresenter, so the guards then let
        // input through.
        return presenter != null && presenter.isSubmitting();
    }

    public void setVerifyEnabled(boolean enable) {
        // Returns quietly when called before bindViews has run.
        if (verifyView == null) {
            return;
        }
        verifyView.setEnabled(enable);
    }

    /**
     * 更新倒计时的秒钟数
     */
    public void showCountdown(long remainingSeconds) {
        if (countdownView != null) {
            // The label is disabled while counting so taps cannot resend; resetCountdown restores
            // its text, colour and enabled state.
            countdownView.setText(getString(R.string.activity_regist_count_down, remainingSeconds));
            countdownView.setTextColor(getResources().getColor(R.color.app_text_dark));
            countdownView.setGravity(Gravity.CENTER);
            countdownView.setEnabled(false);
        }
    }

    /**
     * Forwards the logged-in user to RegistActivity.onRegistSuccess, and does nothing when the
     * fragment is detached.
     */
    public void passUserInfo(MyUserInfo userInfo) {
        if (getActivity() != null) {
            ((RegistActivity) getActivity()).onRegistSuccess(userInfo);
        }

    }


}
