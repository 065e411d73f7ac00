/*
 * Lets the user edit their signature. The screen loads the current signature from UserManager,
 * counts characters as they are typed, and enables save only when the text is non-empty and
 * differs from the loaded one. Save checks the network, trims the text, collapses each line break
 * followed by whitespace into one newline, and hands the result to SignaturePresenter.
 * updateSignature stores the new value in the cached user info as JSON, posts it on the event bus
 * and closes the screen.
 */
package com.zenvora.yxapp.modules.profile.view.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.mvp.presenter.profile.SignaturePresenter;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.utils.ActivityUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.utils.UserManager;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;

public class EditSignatureActivity extends BaseActivity {
    ImageView whiteIvBack;
    TextView whiteTvTitle;
    ImageView whiteIvRight;
    TextView whiteTvRightText;
    RelativeLayout rlTitle;
    EditText editEtSignature;
    TextView editTvLength;
    private Context context;
    private SignaturePresenter presenter;
    /**
     * Signature loaded at start; the watcher compares the field against it to decide whether save
     * becomes clickable.
     */
    private String signature;
    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.white_iv_back:
                    finish();
                    break;
                case R.id.white_tv_right_text:

                    //保存
                    if (presenter != null) {
                        // Offline, the save stops with a toast and the keyboard stays open.
                        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
                            ToastUtils.show(context.getString(R.string.s_no_available_network));
                            return;
                        }
                        // A line break followed by one or more whitespace characters becomes a
                        // single newline, so 'a\n\n\nb' becomes 'a\nb' and a line's leading indent
                        // is dropped. A lone break is kept, since \s+ needs at least one
                        // character.
                        String message = editEtSignature.getText()
                                .toString()
                                .trim()
                                .replaceAll("(\n|\r\n)\\s+", "\n");
                        KeyboardUtils.hideKeyboard(editEtSignature);
                        presenter.updateSignature(message);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void setListeners() {
        whiteIvBack.setOnClickListener(clickListener);
        whiteTvRightText.setOnClickListener(clickListener);
    }

    private void initTitleBar() {
        whiteTvTitle.setText(getString(R.string.activity_edit_signature_title));
        whiteTvRightText.setText(getString(R.string.activity_edit_nickname_save));
        whiteTvRightText.setTextColor(getResources().getColor(R.color.psts_indicator_color_p));
        whiteTvRightText.setVisibility(View.VISIBLE);
        // setClickable(false) only holds if this runs after setListeners, because
        // View.setOnClickListener makes a view clickable.
        whiteTvRightText.setClickable(false);

    }

    @Override
    public void initData() {
        initTitleBar();
        presenter = new SignaturePresenter();
        presenter.attachView(this);
        // Read before the watcher is added and setText below fires it, since afterTextChanged
        // calls signature.equals on every change.
        signature = UserManager.getInstance().getUserInfo().getUser().getSignature();

        editEtSignature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No character filter here: the count is the raw length, spaces and line breaks
                // included.
                int size = editEtSignature.getText().toString().length();
                editTvLength.setText(getString(R.string.activity_edit_signature_length, size));
                if (size > 0) {
                    //和之前的签名不一样才可以点
                    if (!signature.equals(editEtSignature.getText().toString())) {
                        whiteTvRightText.setTextColor(getResources().getColor(R.color.psts_indicator_color));
                        whiteTvRightText.setClickable(true);
                    }

                    // Only a count of exactly 50 gets the red hint colour.
                    if (size == 50) {
                        editTvLength.setTextColor(getResources().getColor(R.color.psts_red_hint));
                    } else {
                        editTvLength.setTextColor(getResources().getColor(R.color.second_black));
                    }

                } else {
                    // Empty text returns save to its inactive colour and makes it unclickable.
                    editTvLength.setTextColor(getResources().getColor(R.color.second_black));
                    whiteTvRightText.setTextColor(getResources().getColor(R.color.psts_indicator_color_p));
                    whiteTvRightText.setClickable(false);

                }
            }
        });
        // Filling the field runs the watcher once, so the counter shows the loaded length.
        editEtSignature.setText(signature);
        if (!TextUtils.isEmpty(signature)) {
            editEtSignature.setSelection(signature.length());
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_edit_signature);
        ActivityUtils.setTransparentStatusBar(this);
        // Unlike the nickname screen, this also switches the status bar to light mode.
        ActivityUtils.setLightStatusBar(this);
        context = this;
        ButterKnife.bind(this);
        setListeners();
    }

    @Override
    public void releaseResources() {
        KeyboardUtils.hideKeyboard(this);
        // Drops the field reference after the keyboard is hidden.
        if (editEtSignature != null) {
            editEtSignature = null;
        }
    }


    /**
     * Writes the signature into the cached user info and saves it as JSON through UserManager. It
     * then posts EventMessage code 33 with the text and closes the screen.
     */
    public void updateSignature(String signature) {
        MyUserInfo userInfo = UserManager.getInstance().getUserInfo();
        userInfo.getUser().setSignature(signature);
        UserManager.getInstance().saveUserInfo(JsonUtils.toJson(userInfo));
        RxBusHelper.post2(new EventMessage(33, signature));
        finish();
    }
}
