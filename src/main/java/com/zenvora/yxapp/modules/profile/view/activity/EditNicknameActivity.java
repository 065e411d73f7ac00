/*
 * Lets the user edit their nickname. The screen loads the current name from UserManager and
 * filters every edit down to CJK ideographs, ASCII letters, digits and underscores. The save
 * button turns on only when the text is non-empty and differs from the loaded name. Save checks
 * the network and hands the trimmed text to EditNicknamePresenter; saveNickname then writes the
 * name into the cached user info, stores it as JSON, broadcasts it on the event bus and closes the
 * screen. initView binds views and listeners, initData wires the presenter and text watcher, and
 * releaseResources detaches the presenter and drops the field reference.
 */
package com.zenvora.yxapp.modules.profile.view.activity;

import android.content.Context;
import android.content.Intent;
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
import com.zenvora.yxapp.presenter.mine.EditNicknamePresenter;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.utils.ActivityUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.utils.UserManager;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditNicknameActivity extends BaseActivity {

    /**
     * Opens the screen with no extras; the current name comes from UserManager in initData, not
     * from the intent.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, EditNicknameActivity.class);
        activity.startActivity(intent);
    }

    ImageView whiteIvBack;
    TextView whiteTvTitle;
    ImageView whiteIvRight;
    TextView whiteTvRightText;
    RelativeLayout rlTitle;
    EditText editEtNickname;
    ImageView editIvClean;
    TextView editTvLength;
    /**
     * Set in initView and cleared in releaseResources; the save branch uses it for the offline
     * toast text.
     */
    private Context context;
    private EditNicknamePresenter presenter;
    /**
     * Name loaded at start; the watcher compares the field against it to decide whether save
     * becomes clickable.
     */
    private String nickname;
    /**
     * Shared handler for back, save and clear; NoDoubleClickListener is used so a quick double
     * tap on save does not send two updates.
     */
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
                        // Offline, the save stops here with a toast before the keyboard is hidden,
                        // so the user can keep editing.
                        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
                            ToastUtils.show(context.getString(R.string.s_no_available_network));
                            return;
                        }
                        // The watcher has already removed spaces, so the text sent to the
                        // presenter holds only the allowed characters.
                        String message = editEtNickname.getText().toString().trim();
                        KeyboardUtils.  hideKeyboard(editEtNickname);
                        presenter.updateNickname(message);
                    }
                    break;
                case R.id.edit_iv_clean:
                    // Clearing fires the watcher with length 0, which hides this button and
                    // disables save.
                    editEtNickname.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    private void setListeners() {
        whiteIvBack.setOnClickListener(clickListener);
        editIvClean.setOnClickListener(clickListener);
        whiteTvRightText.setOnClickListener(clickListener);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Save starts greyed and unclickable. setClickable(false) only holds if this runs after
        // setListeners, because View.setOnClickListener makes a view clickable.
        whiteTvTitle.setText(getString(R.string.activity_edit_name_title));
        whiteTvRightText.setText(getString(R.string.activity_edit_nickname_save));
        whiteTvRightText.setTextColor(getResources().getColor(R.color.color_normal_button_p));
        whiteTvRightText.setClickable(false);
        whiteTvRightText.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        initTitleBar();
        presenter = new EditNicknamePresenter();
        presenter.attachView(this);
        // Must be read before the watcher is added and setText below fires it, since
        // afterTextChanged calls nickname.equals on every change.
        nickname = UserManager.getInstance().getUserInfo().getUser().getDisplayName();


        editEtNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // releaseResources nulls the field, so a late callback returns here instead of
                // throwing.
                if (editEtNickname == null)
                    return;
                String inputText = editEtNickname.getText().toString();
                // Any character outside CJK ideographs U+4E00 to U+9FA5, ASCII letters, digits and
                // underscore is removed; for example 'ab c!' becomes 'abc'.
                String regEx = "[^\\u4e00-\\u9fa5a-zA-Z0-9_]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(inputText);
                String s1 = m.replaceAll("").trim();
                if (!inputText.equals(s1)) {
                    // setText re-enters this watcher, but the cleaned text has nothing left to
                    // strip, so the second pass leaves it unchanged; the caret then moves to the
                    // end.
                    editEtNickname.setText(s1);
                    editEtNickname.setSelection(s1.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editEtNickname == null)
                    return;
                int size = editEtNickname.getText().toString().length();
                editTvLength.setText(getString(R.string.activity_edit_nickname_length, size));
                // Non-empty text shows the clean button. Save is enabled only when the text
                // differs from the loaded name; for example, loaded 'abc' and typed 'abcd' enables
                // it.
                if (size > 0) {
                    editIvClean.setVisibility(View.VISIBLE);
                    //和之前的昵称不一样才可以点

                    if (!nickname.equals(editEtNickname.getText().toString())) {
                        whiteTvRightText.setTextColor(getResources().getColor(R.color.color_normal_button_n));
                        whiteTvRightText.setClickable(true);
                    }
                    // Only a count of exactly 10 gets the warning colour; any other non-zero count
                    // uses the normal one.
                    if (size == 10) {
                        editTvLength.setTextColor(getResources().getColor(R.color.color_normal_warn_hint));
                    } else {
                        editTvLength.setTextColor(getResources().getColor(R.color.second_black));
                    }
                } else {
                    // Empty text hides the clean button and returns save to its greyed,
                    // unclickable state.
                    editIvClean.setVisibility(View.GONE);
                    editTvLength.setTextColor(getResources().getColor(R.color.second_black));
                    whiteTvRightText.setTextColor(getResources().getColor(R.color.color_normal_button_p));
                    whiteTvRightText.setClickable(false);
                }
            }
        });

        // Filling the field runs the watcher once, so the counter and buttons reflect the loaded
        // name.
        editEtNickname.setText(nickname);
        try {
            // The watcher may have stripped characters, leaving the field shorter than nickname.
            // In that case setSelection past the end throws IndexOutOfBoundsException, which the
            // catch discards.
            if (!TextUtils.isEmpty(nickname) && nickname.length() <= 10) {
                editEtNickname.setSelection(nickname.length());
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void initView() {
        // The layout and ButterKnife.bind must come before setListeners, which uses the bound view
        // fields.
        setContentView(R.layout.activity_edit_nickname);
        ActivityUtils.setTransparentStatusBar(this);
        context = this;
        ButterKnife.bind(this);
        setListeners();
    }

    @Override
    public void releaseResources() {
        KeyboardUtils.hideKeyboard(this);
        // Detaching and nulling the presenter makes the save branch's null check skip any later
        // click.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (editEtNickname != null) {
            editEtNickname = null;
        }
        context = null;
    }

    /**
     * Updates the cached user's nickname and stores the whole user info as JSON through
     * UserManager. It then posts EventMessage code 32 carrying the new name on RxBusHelper and
     * closes this screen.
     */
    public void saveNickname(String nickname) {
        MyUserInfo userInfo = UserManager.getInstance().getUserInfo();
        userInfo.getUser().setNickname(nickname);
        UserManager.getInstance().saveUserInfo(JsonUtils.toJson(userInfo));
        RxBusHelper.post2(new EventMessage(32, nickname));
        finish();
    }
}
