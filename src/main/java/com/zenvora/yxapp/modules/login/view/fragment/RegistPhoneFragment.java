/*
 * First step of phone sign-in: collects a phone number and enables the get-code button only when
 * the trimmed text is exactly 11 characters. On tap, submitPhone validates the number, checks the
 * network and passes it to NewUserCheckPresenter.checkNewUser. openVerifyPage forwards the
 * new-user flag and phone to RegistActivity, which shows the code page. initData pre-fills the
 * username of a stored user. In debug init mode, a link switches to the password login and carries
 * over the typed phone.
 */
package com.zenvora.yxapp.modules.login.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.login.presenter.NewUserCheckPresenter;
import com.zenvora.yxapp.modules.login.view.activity.RegistActivity;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistPhoneFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backView;

    private EditText phoneEdit;

    private ImageView cleanView;

    /**
     * loginPwdView is shown and clickable only in debug init mode; getCodeView starts the code
     * request.
     */
    private TextView loginPwdView, getCodeView;

    private NewUserCheckPresenter presenter;

    public RegistPhoneFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_iv_back:
                if (null != getActivity()) {
                    ((RegistActivity) getActivity()).handleBack();
                }
                break;
            case R.id.regist_tv_get_code:
                submitPhone();
                break;
            case R.id.regist_tv_login_password:
                // The agreement is marked as read before switching to the password login.
                PrefsManager.getInstance().setReadAgreement(true);
                if (null != getActivity()) {
                    // Spaces are removed, so "138 0013 8000" is passed as "13800138000".
                    String phone = phoneEdit.getText().toString().trim().replace(" ", "");
                    ((RegistActivity) getActivity()).showLoginFragment(phone);
                }
                break;
            case R.id.regist_iv_clean:
                phoneEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // phoneEdit is null before bindViews or after releaseViews; otherwise the field takes
        // focus and the keyboard opens for it.
        if (phoneEdit != null) {
            phoneEdit.setFocusable(true);
            phoneEdit.requestFocus();
            KeyboardUtils.showKeyboard(phoneEdit);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist_verify_phone, null);
        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        backView = (ImageView) view.findViewById(R.id.base_iv_back);
        TextView titleView = view.findViewById(R.id.tv_title);
        phoneEdit = (EditText) view.findViewById(R.id.regist_et_phone_number);
        cleanView = (ImageView) view.findViewById(R.id.regist_iv_clean);
        loginPwdView = (TextView) view.findViewById(R.id.regist_tv_login_password);
        getCodeView = (TextView) view.findViewById(R.id.regist_tv_get_code);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The button is first disabled and re-enabled only at exactly 11 trimmed characters,
            // so 10 or 12 characters leave it off; an empty field also hides the clean icon.
            @Override
            public void afterTextChanged(Editable editable) {

                String phone = editable.toString().trim();
                int phoneLen = phone.length();

                setGetCodeEnabled(false);

                if (phoneLen > 0) {
                    cleanView.setVisibility(View.VISIBLE);

                    if (phoneLen == 11) {
                        setGetCodeEnabled(true);
                    }
                } else {
                    cleanView.setVisibility(View.GONE);
                }
            }
        });

        cleanView.setOnClickListener(this);
        // Without debug init mode the password-login link keeps its layout visibility and gets no
        // click listener.
        if (PrefsManager.getInstance().isInitDebug()) {
            loginPwdView.setVisibility(View.VISIBLE);
            loginPwdView.setOnClickListener(this);
        }

        getCodeView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        boolean showBack = false;
        if (args != null) {
            // The "show_back" flag set by newInstance defaults to false when the arguments are
            // absent.
            showBack = args.getBoolean("show_back");
        }

        // setText fires the watcher, which sets the button state for the pre-filled name, and the
        // cursor is moved to its end; the else branch disables explicitly because no text change
        // fires there.
        if (PrefsManager.getInstance().getUserInfo() != null
                && !TextUtils.isEmpty(PrefsManager.getInstance().getUserInfo().getUsername())) {
            phoneEdit.setText(PrefsManager.getInstance().getUserInfo().getUsername());
            phoneEdit.setSelection(phoneEdit.getText().toString().length());
        } else {
            setGetCodeEnabled(false);
        }

        presenter = new NewUserCheckPresenter();
        presenter.attachView(this);

    }

    /**
     * Does nothing when the fragment is detached from RegistActivity.
     */
    public void openVerifyPage(boolean isNew, String phone) {
        if (getActivity() != null) {
            ((RegistActivity) getActivity()).showVerifyCodeFragment(isNew, phone);
        }
    }

    private void submitPhone() {
        // The keyboard is hidden even if the steps below return early.
        KeyboardUtils.hideKeyboard(getActivity());//点击发送，直接收起键盘

        if (phoneEdit == null) {
            return;
        }

        // The agreement is marked as read before validation, so a rejected number still records
        // it.
        PrefsManager.getInstance().setReadAgreement(true);

        String phone = phoneEdit.getText().toString().trim().replace(" ", "");

        // An invalid number only shows a toast and leaves the button as the watcher set it.
        if (!RegistPhoneFragment.this.isValidPhone(phone)) {
            ToastUtils.showText(getString(R.string.activity_regist_phone_error));

        } else {

            if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
                ToastUtils.showText(context.getString(R.string.s_no_available_network));
                return;
            }

            // Disabling here blocks a second check for the same tap sequence; the watcher turns
            // the button back on after the next edit of an 11-character number.
            setGetCodeEnabled(false);
            if (presenter != null) {
                presenter.checkNewUser(phone);
            }
        }
    }

    /**
     * 验证手机号码是否合法
     *
     * @param phone 待验证的手机号码
     */
    private boolean isValidPhone(String phone) {
        // Accepts non-empty strings that start with "1" and hold only digits, so "1380013800a" and
        // "23800138000" fail; length is not checked here, since the button is only enabled at 11
        // characters.
        if (phone.length() <= 0) {
            return false;
        }

        if (!phone.startsWith("1")) {
            return false;
        }


        // With matches(), the pattern must cover the whole string, so any non-digit character
        // fails.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(phone);


        if (!matcher.matches()) {
            return false;
        }
        return true;
    }

    public static RegistPhoneFragment newInstance(boolean showBack) {
        RegistPhoneFragment fragment = new RegistPhoneFragment();
        Bundle args = new Bundle();
        // Stored under "show_back", the key initData reads back.
        args.putBoolean("show_back", showBack);
        fragment.setArguments(args);
        return fragment;
    }

    public void setGetCodeEnabled(boolean enable) {
        // Returns quietly when called before bindViews has run.
        if (getCodeView == null) {
            return;
        }

        getCodeView.setEnabled(enable);
    }

    public void releaseViews(){
        // Once phoneEdit is null, onViewCreated and submitPhone return early; context is cleared
        // too.
        if (phoneEdit != null) {
            phoneEdit = null;
        }
        if (context != null) {
            context = null;
        }
    }
}
