/*
 * Shows a phone-and-password login form and keeps its login button enabled only while the phone
 * field holds exactly 11 characters and the password at least 6. Submission goes through a
 * LoginPresenter. Clicks are routed through onClick to the hosting RegistActivity, which must be
 * the host because those cases cast getActivity() to it. initData needs the views bound by
 * createContentView, since it writes to phoneEdit and cleanView. The presenter reports a finished
 * login by calling passUserInfo. releaseViews detaches the presenter and drops the field
 * references.
 */
package com.zenvora.yxapp.modules.login.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.login.presenter.LoginPresenter;
import com.zenvora.yxapp.modules.login.view.activity.RegistActivity;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backView;

    private EditText phoneEdit;

    private ImageView cleanView;

    private EditText pwdEdit;

    private TextView forgetPwdView;

    private TextView loginView;

    /**
     * Initial phone number, read from the "phone" argument in onCreate and put into phoneEdit by
     * initData; it is null when no arguments were set.
     */
    private String phone;

    private LoginPresenter presenter;

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Without a network it only shows a toast and leaves the button state untouched, so the user
     * can tap again.
     */
    private void doLogin() {
        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            ToastUtils.showToast(R.string.s_no_available_network);
            return;
        }

        // Disabling before the request blocks repeated taps; the text watchers turn the button
        // back on when a field is edited.
        setLoginEnabled(false);
        KeyboardUtils.hideKeyboard(getActivity());
        // Every space is removed from the phone, so "138 0013 8000" is sent as "13800138000",
        // while the password is sent exactly as typed.
        presenter.login(
                phoneEdit.getText().toString().replaceAll(" ", "").trim(),
                pwdEdit.getText().toString());
    }

    /**
     * Dismisses the presenter's loading state and detaches it, then nulls phoneEdit, pwdEdit and
     * the inherited context; the text watchers dereference phoneEdit and pwdEdit, so the fields
     * must not receive input after this runs.
     */
    public void releaseViews() {
        if (presenter != null) {
            presenter.dismissLoading();
            presenter.detachView();
        }

        if (phoneEdit != null) {
            phoneEdit = null;
        }

        if (pwdEdit != null) {
            pwdEdit = null;
        }

        if (context != null) {
            context = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The back and forgot-password cases cast the host to RegistActivity and skip the call
        // when the fragment is detached.
        switch (v.getId()) {
            case R.id.base_iv_back:
                if (null != getActivity()) {
                    ((RegistActivity) getActivity()).handleBack();
                }
                break;
            case R.id.login_tv_login:
                doLogin();
                break;
            case R.id.login_tv_forget_pwd:
                if (null != getActivity()) {
                    ((RegistActivity) getActivity()).showForgetPwdFragment();
                }
                break;
            case R.id.login_iv_clean:
                // Clearing the text fires the phone watcher, which hides the clean icon and
                // disables the login button.
                phoneEdit.setText("");
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "phone" key gives null, which setText in initData shows as an empty field.
            phone = bundle.getString("phone");
        }
    }

    /**
     * The phone is stored under the same "phone" key that onCreate reads, so it survives the
     * fragment being recreated from its arguments.
     */
    public static LoginFragment newInstance(String phone) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // setText below fires the phone watcher, which recomputes the button state; with the
        // password still empty the button stays disabled.
        setLoginEnabled(false);

        presenter = new LoginPresenter(context);
        presenter.attachView(this);

        phoneEdit.setText(phone);
        // Hiding runs after setText, overriding the watcher's VISIBLE for a pre-filled phone, so
        // the icon appears only once the field is focused or edited.
        cleanView.setVisibility(View.GONE);

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, null);

        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        backView = (ImageView) view.findViewById(R.id.base_iv_back);
        phoneEdit = (EditText) view.findViewById(R.id.login_et_phone_number);
        cleanView = (ImageView) view.findViewById(R.id.login_iv_clean);
        pwdEdit = (EditText) view.findViewById(R.id.login_et_pwd);
        forgetPwdView = (TextView) view.findViewById(R.id.login_tv_forget_pwd);
        loginView = (TextView) view.findViewById(R.id.login_tv_login);

        // Both watchers use the same rule on raw text lengths, spaces included: "13800138000" with
        // "abc123" enables the button, while 10 phone characters or a 5-character password
        // disables it.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                int phoneLength = phoneEdit.getText().toString().length();
                int pwdLength = pwdEdit.getText().toString().length();
                if (phoneLength == 11 && pwdLength >= 6) {
                    setLoginEnabled(true);
                } else {
                    setLoginEnabled(false);
                }

                // On each edit the clean icon follows whether the phone field is empty, whatever
                // the focus.
                if (phoneLength > 0) {
                    cleanView.setVisibility(View.VISIBLE);
                } else {
                    cleanView.setVisibility(View.GONE);
                }

            }
        });

        // Repeats the button rule for password edits but leaves the clean icon alone.
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int phoneLength = phoneEdit.getText().toString().length();
                int pwdLength = pwdEdit.getText().toString().length();
                if (phoneLength == 11 && pwdLength >= 6) {
                    setLoginEnabled(true);
                } else {
                    setLoginEnabled(false);
                }
            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // When focus leaves, the icon is hidden even if the field holds text.
                if (hasFocus && phoneEdit.length() > 0) {
                    cleanView.setVisibility(View.VISIBLE);
                } else {
                    cleanView.setVisibility(View.GONE);
                }


            }
        });


        // All four views share the onClick switch on view id.
        backView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        cleanView.setOnClickListener(this);
    }


    /**
     * 更新登录按钮的可点击状态
     *
     * @param enable 控制登录按钮是否已经可点击
     */
    public void setLoginEnabled(boolean enable) {
        // Returns quietly when called before bindViews has run.
        if (loginView == null) {
            return;
        }

        loginView.setBackgroundResource(enable ?
                R.drawable.common_btn_selector :
                R.drawable.common_btn_unable);
        loginView.setTextColor(enable ?
                getResources().getColor(R.color.black_text_selector) :
                getResources().getColor(R.color.fourth_black));
        // Clickable and enabled are set together so a disabled button ignores taps.
        loginView.setClickable(enable);
        loginView.setEnabled(enable);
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
