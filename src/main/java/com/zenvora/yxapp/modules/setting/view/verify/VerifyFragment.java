/*
 * Identity check input screen: the user enters a name and an ID number, and the submit button
 * passes them to a SettingViewPresenter created in initPresenter. Text watchers and focus
 * listeners on both fields show or hide each field's clear icon and keep the button enabled only
 * while both fields are non-empty. On submit the ID number is checked with IdCardUtil first. A
 * failing value shows a toast and turns the ID clear icon into an error icon instead of reaching
 * the presenter.
 */
package com.zenvora.yxapp.modules.setting.view.verify;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.util.IdCardUtil;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.setting.view.SettingCallback;
import com.zenvora.yxapp.modules.setting.view.SettingObserver;
import com.zenvora.yxapp.setting.presenter.SettingViewPresenter;

public class VerifyFragment extends BaseFragment implements SettingObserver {

    private EditText nameEt;
    private EditText idEt;
    private ImageView nameDeleteIv;
    private ImageView idDeleteIv;
    private Button submitBtn;
    /**
     * Created and attached in initPresenter; it receives the submitted name and ID number through
     * onResult.
     */
    private SettingViewPresenter presenter;



    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_verify_input, container, false);

        return rootView;
    }

    @Override
    protected void initPresenter() {
        presenter = new SettingViewPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingCallback) {
            SettingCallback callback = (SettingCallback) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameEt = view.findViewById(R.id.input_name_et);
        idEt = view.findViewById(R.id.input_id_et);
        nameDeleteIv = view.findViewById(R.id.name_delete_iv);
        idDeleteIv = view.findViewById(R.id.id_delete_iv);
        submitBtn = view.findViewById(R.id.submit_verify_btn);


        // Each edit recomputes the button state, so emptying either field disables submit.
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    nameDeleteIv.setVisibility(View.GONE);
                    updateButtonState();
                } else {
                    nameDeleteIv.setVisibility(View.VISIBLE);
                    updateButtonState();
                }
            }
        });
        // The icon shows only while the field has focus and holds text; losing focus hides it even
        // when text remains.
        nameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && !TextUtils.isEmpty(nameEt.getText())){
                    nameDeleteIv.setVisibility(View.VISIBLE);
                }else{
                    nameDeleteIv.setVisibility(View.GONE);
                }
            }
        });

        idEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    idDeleteIv.setVisibility(View.GONE);
                    updateButtonState();
                } else {
                    // Resets the drawable because a failed submit may have swapped in the error
                    // icon.
                    idDeleteIv.setImageResource(R.drawable.et_text_clean);
                    idDeleteIv.setVisibility(View.VISIBLE);
                    updateButtonState();
                }
            }
        });

        // Same rule as the name field, but it also restores the clear drawable before showing the
        // icon.
        idEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && !TextUtils.isEmpty(idEt.getText())){
                    idDeleteIv.setImageResource(R.drawable.et_text_clean);
                    idDeleteIv.setVisibility(View.VISIBLE);
                }else{
                    idDeleteIv.setVisibility(View.GONE);
                }
            }
        });

        // Setting empty text fires the matching watcher, which hides the icon and disables the
        // button.
        nameDeleteIv.setOnClickListener(v -> nameEt.setText(""));

        idDeleteIv.setOnClickListener(v -> idEt.setText(""));

        submitBtn.setOnClickListener(v -> {
            // Read once so the same string is both validated and passed to the presenter.
            String idNumber = idEt.getText().toString();
            //判断身份证是否合法
            if (!IdCardUtil.isValidIdCard(idNumber)) {
                ToastUtils.showToast(getString(R.string.text_error_id_number_tip));
                idDeleteIv.setImageResource(R.drawable.icon_input_error);
                idDeleteIv.setVisibility(View.VISIBLE);
                return;
            }

            String name = nameEt.getText().toString();
            presenter.onResult(name,idNumber);
        });
    }

    private void updateButtonState() {
        // Enabled only when both fields hold at least one character; for example, name "A" with an
        // empty ID gives a disabled button.
        submitBtn.setEnabled(!TextUtils.isEmpty(nameEt.getText()) && !TextUtils.isEmpty(idEt.getText()));
    }


}
