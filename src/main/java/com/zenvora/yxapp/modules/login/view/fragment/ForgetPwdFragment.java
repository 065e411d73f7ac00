/*
 * Drives the password-reset screen, which has three inputs: phone, SMS code and new password. The
 * inputs are watched so the submit button is enabled only when their lengths reach 11, 4 and 6,
 * and clear icons appear while a field holds text. Taps go through one shared listener that
 * dispatches on view id. Requesting a code validates the phone, then either resumes the host
 * activity's running countdown or asks the presenter to send a code and starts a 60-second
 * countdown. Submitting hands the phone, the encrypted password and the code to the presenter. The
 * host activity is cast to RegistActivity throughout.
 */
package com.zenvora.yxapp.modules.login.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.login.presenter.ResetPasswordPresenter;
import com.zenvora.yxapp.modules.login.view.activity.RegistActivity;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kascend.core.utils.EncryptUtils;

public class ForgetPwdFragment extends BaseFragment {

    /**
     * Title
     */
    private ImageView ivBack;

    /**
     * 电话号码
     */
    private EditText etPhone;
    /**
     * Clear icon for the phone field; it is visible only while the field has text, and tapping it
     * empties the field.
     */
    private ImageView ivClearPhone;

    /**
     * 验证码
     */
    private EditText etCode;
    /**
     * Clear icon for the code field, shown and hidden by the code watcher the same way as the
     * phone icon.
     */
    private ImageView ivClearCode;
    /**
     * Doubles as the countdown display: while counting it shows the remaining seconds and is
     * disabled, then it reverts to a send-again label.
     */
    private TextView tvGetCode;

    /**
     * 新密码
     */
    private EditText etPassword;

    /**
     * 找回密码
     */
    private TextView tvFind;

    /**
     * Created and attached to this fragment in init; calls to it are skipped while it is null.
     */
    private ResetPasswordPresenter presenter;

    /**
     * Attaches an empty argument bundle; this fragment reads no arguments.
     */
    public static ForgetPwdFragment newInstance() {
        ForgetPwdFragment fragment = new ForgetPwdFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container; bindViews runs right away, so watchers and listeners exist as soon as the
        // view is returned.
        View rootView = inflater.inflate(R.layout.fragment_forget_pwd, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    protected void init() {
        presenter = new ResetPasswordPresenter();
        presenter.attachView(this);
    }

    /**
     * Shared by the back icon, both clear icons, the get-code button and the submit button, which
     * are registered in addTextWatchers; it dispatches on the tapped view's id.
     */
    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.base_iv_back:
                    // Back handling is delegated to the host activity, which must be a
                    // RegistActivity or the cast throws.
                    if (getActivity() != null) {
                        ((RegistActivity) getActivity()).handleBack();
                    }
                    break;
                case R.id.forget_iv_clean_num:
                    if (etPhone != null) {
                        // Clearing the text fires the field's watcher, which hides this clear icon
                        // and re-evaluates the submit button.
                        etPhone.setText("");
                    }
                    break;
                case R.id.forget_iv_clean_code:
                    if (etCode != null) {
                        etCode.setText("");
                    }
                    break;
                case R.id.forget_tv_get_code:
                    requestSmsCode();
                    break;
                case R.id.forget_tv_find:
                    submitFind();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same back handling as the back icon, for outside callers; it does nothing once the fragment
     * is detached.
     */
    public void goBack() {
        if (getActivity() != null) {
            ((RegistActivity) getActivity()).handleBack();
        }
    }

    /**
     * Restores the code button after a countdown: enabled, normal color, centered send-again
     * label.
     */
    public void resetCodeButton() {
        if (tvGetCode != null) {
            tvGetCode.setEnabled(true);
            tvGetCode.setTextColor(getResources().getColor(R.color.color_normal_button_n));
            tvGetCode.setGravity(Gravity.CENTER);
            tvGetCode.setText(R.string.activity_regist_code_again);
        }
    }

    /**
     * Shows the remaining seconds as the button text and disables the button so no new code can be
     * requested mid-countdown; for example, 42 renders as "42" in the hint color.
     */
    public void showCountdown(long currentTime) {
        if (tvGetCode != null) {
            tvGetCode.setText(String.valueOf(currentTime));
            tvGetCode.setTextColor(getResources().getColor(R.color.hint_text_color));
            tvGetCode.setGravity(Gravity.CENTER);
            tvGetCode.setEnabled(false);
        }
    }

    /**
     * 请求验证码（需要验证输入）
     */
    private void requestSmsCode() {
        // Returns before validation when offline, so no countdown starts without a request.
        if (!NetworkMonitor.getInstance().isAvailable()) {
            ToastUtils.show(context.getString(R.string.s_no_available_network));
            return;
        }

        if (etPhone != null) {
            // Spaces are stripped first, so "131 2345 6789" validates as "13123456789".
            String account = etPhone.getText().toString().replaceAll(" ", "").trim();
            if (!isValidPhone(account)) {
                ToastUtils.show(getString(R.string.activity_regist_phone_error));
                return;
            }

            // 获取剩余的倒数时间
            if (getActivity() != null) {
                // A positive value means an earlier code's countdown is still running; in that
                // case only the UI is refreshed and no new code is sent.
                long time = ((RegistActivity) getActivity()).getRemainingSeconds();
                if (time > 0L) {
                    // 倒数尚未结束，刷新界面状态
                    ((RegistActivity) getActivity()).startCountdown(time);
                } else {
                    // 请求服务器，获取验证码
                    if (presenter != null) {
                        // The request goes out only when no countdown is active, and the 60-second
                        // countdown below starts without waiting for a response.
                        presenter.sendResetCode(account);
                    }
                    // 界面开始倒数
                    ((RegistActivity) getActivity()).startCountdown(60L);
                }
            }
        }
    }

    /**
     * 判断电话号码格式是否正确
     */
    private boolean isValidPhone(String phone) {
        // Accepts exactly 11 ASCII digits starting with 1: "13123456789" passes, "23123456789"
        // fails the prefix check, and the 10-digit "1312345678" fails the pattern.
        if (phone.length() <= 0) {
            return false;
        }

        if (!phone.startsWith("1")) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]{11}");
        Matcher matcher = pattern.matcher(phone);
        if (!matcher.matches()) {
            return false;
        }

        return true;
    }

    /**
     * 刷新找回密码按钮是否可以点击
     */
    private void refreshFindButton() {
        // Uses raw text lengths without stripping spaces. For example, phone 11, code 4 and
        // password 6 enable the button, while a password of 5 disables it.
        int phoneLength = etPhone.getText().toString().length();
        int codeLength = etCode.getText().toString().length();
        int pwdLength = etPassword.getText().toString().length();

        if (phoneLength == 11 && pwdLength >= 6 && codeLength >= 4) {
            setFindButtonEnabled(true);
        } else {
            setFindButtonEnabled(false);
        }
    }

    /**
     * 提交找回密码
     */
    private void submitFind() {
        // The offline check comes first, so nothing is read or encrypted without a network.
        if (!NetworkMonitor.getInstance().isAvailable()) {
            ToastUtils.show(context.getString(R.string.s_no_available_network));
            return;
        }

        String phone = etPhone.getText().toString().replaceAll(" ", "").trim();
        // Only the password is encrypted before it reaches the presenter; the phone is stripped of
        // spaces as in requestSmsCode, and the code is passed as typed.
        String pwd = EncryptUtils.encrypt(etPassword.getText().toString());
        String code = etCode.getText().toString();

        if (presenter != null) {
            presenter.resetPassword(phone, pwd, code);
        }
    }

    /**
     * Sets the three input fields, the shared click listener and the inherited context to null;
     * the checks only skip fields that are already null.
     */
    public void releaseViews() {
        if (etPhone != null) {
            etPhone = null;
        }
        if (etCode != null) {
            etCode = null;
        }
        if (etPassword != null) {
            etPassword = null;
        }
        if (clickListener != null) {
            clickListener = null;
        }
        if (context != null) {
            context = null;
        }
    }

    private void bindViews(View rootView) {
        // Every view is looked up before addTextWatchers runs, because it dereferences these
        // fields without null checks.
        ivBack = (ImageView) rootView.findViewById(R.id.base_iv_back);
        etPhone = (EditText) rootView.findViewById(R.id.forget_et_phone_number);
        ivClearPhone = (ImageView) rootView.findViewById(R.id.forget_iv_clean_num);
        etCode = (EditText) rootView.findViewById(R.id.forget_et_code);
        ivClearCode = (ImageView) rootView.findViewById(R.id.forget_iv_clean_code);
        tvGetCode = (TextView) rootView.findViewById(R.id.forget_tv_get_code);
        etPassword = (EditText) rootView.findViewById(R.id.forget_et_pwd);
        tvFind = (TextView) rootView.findViewById(R.id.forget_tv_find);

        addTextWatchers();
    }

    private void addTextWatchers() {
        // 输入验证手机号码
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 刷新找回按钮
                refreshFindButton();

                if (etPhone.getText().toString().length() > 0) {
                    ivClearPhone.setVisibility(View.VISIBLE);
                } else {
                    ivClearPhone.setVisibility(View.GONE);
                }
            }
        });

        // 输入验证码
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 刷新找回按钮
                refreshFindButton();

                if (etCode.getText().toString().length() > 0) {
                    ivClearCode.setVisibility(View.VISIBLE);
                } else {
                    ivClearCode.setVisibility(View.GONE);
                }
            }
        });

        // 输入新密码
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 刷新找回按钮
                refreshFindButton();
            }
        });

        // All five tappable views share clickListener, which tells them apart by id.
        ivClearPhone.setOnClickListener(clickListener);
        ivClearCode.setOnClickListener(clickListener);
        tvGetCode.setOnClickListener(clickListener);
        tvFind.setOnClickListener(clickListener);
        ivBack.setOnClickListener(clickListener);
    }

    /**
     * 设置Button的状态
     */
    public void setFindButtonEnabled(boolean enabled) {
        // Background, text color, clickability and enabled state switch together, so the button
        // looks the way it responds; it is a no-op before the views are bound.
        if (tvFind == null) {
            return;
        }

        tvFind.setBackgroundResource(enabled ? R.drawable.common_btn_selector : R.drawable.common_btn_unable);
        tvFind.setTextColor(enabled ? getResources().getColor(R.color.black_text_selector) : getResources().getColor(R.color.fourth_black));

        tvFind.setClickable(enabled);
        tvFind.setEnabled(enabled);
    }
}
