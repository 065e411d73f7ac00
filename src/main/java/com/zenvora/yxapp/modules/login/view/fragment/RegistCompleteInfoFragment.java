/*
 * Walks a newly registered user through a ViewFlipper of profile pages (gender, avatar, nickname,
 * birthday), each opened by its own next button handled in onClick. initPresenter attaches the
 * presenter and asks it for the server time. The public methods initBirthDate, setNicknameStep,
 * onUserInfoSaved and setLoading are not called in this file and take results from outside it. An
 * avatar flows from the chooser dialog to uploadAvatar, FileUploader, updateAvatarUrl, the shared
 * userInfoCallback and applyAvatar, which saves both URLs through PrefsManager. Both network paths
 * share one ProgressDialog through setLoading and showProgress.
 */
package com.zenvora.yxapp.modules.login.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.login.presenter.RegistCompleteInfoPresenter;
import com.zenvora.yxapp.modules.login.view.dialog.ChoosePhotoDialog;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.UriUtils;
import com.zenvora.yxapp.util.ViewUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.media.upload.FileUploader;
import com.zenvora.yxapp.widget.SimpleTextWatcher;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;

import common.app.debug.log.DebugLogger;

import java.io.File;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Every next button calls showNext without an index, so the child order in the flipper must match
 * the order the buttons are pressed in.
 */
public class RegistCompleteInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled by RegistCompleteInfoFragment_ViewBinding when ButterKnife.bind runs in
     * createContentView, and set back to null by its unbind.
     */
    @BindView(R.id.vf_content)
    ViewFlipper mVFContent;
    @BindView(R.id.btn_next_gender)
    ImageButton mBtnNextGender;
    @BindView(R.id.btn_next_avatar)
    ImageButton mBtnNextAvatar;
    @BindView(R.id.btn_next_nickname)
    ImageButton mBtnNextNickName;
    @BindView(R.id.btn_next_age)
    ImageButton mBtnNextAge;

    @BindView(R.id.rg_gender)
    RadioGroup mRgGender;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_change_avatar)
    TextView mTvChangeAvatar;
    @BindView(R.id.iv_my_avatar)
    ImageView mIvMyAvatar;
    @BindView(R.id.et_nickname)
    EditText mEtNickname;
    @BindView(R.id.tv_age)
    TextView mTvAge;
    @BindView(R.id.birth_dp)
    DatePicker mDpBirth;
    @BindView(R.id.gender_male_tip)
    TextView mGenderMaleTip;
    @BindView(R.id.gender_female_tip)
    TextView mGenderFemaleTip;

    /**
     * Set to null by releaseResources; submitUserInfo checks for null before using it.
     */
    private RegistCompleteInfoPresenter presenter;
    /**
     * Built once by getUserInfoCallback and reused for every avatar update request.
     */
    private HttpCallback userInfoCallback;
    /**
     * Created on the first showProgress(true) and reused after that, so the cancelable flag from
     * that first call stays in effect for later calls.
     */
    protected ProgressDialog progressDialog;

    public static RegistCompleteInfoFragment newInstance() {
        RegistCompleteInfoFragment fragment = new RegistCompleteInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * attachView runs before fetchServerTime so the view is registered before the request starts.
     */
    @Override
    protected void initPresenter() {
        presenter = new RegistCompleteInfoPresenter();
        presenter.attachView(this);
        presenter.fetchServerTime();
    }

    /**
     * Sets isPerfect to 1 on the cached user object when one exists, posts the event, then
     * finishes the host activity if the fragment is still attached.
     */
    public void onUserInfoSaved() {
        MyUserInfo userinfo = PrefsManager.getInstance().getUserInfo();
        if (userinfo != null && userinfo.getUser() != null) {
            userinfo.getUser().setIsPerfect(1);
        }

        RxBusHelper.post(new EventMessage(11, true));

        Activity a = getActivity();
        if (a != null) {
            a.finish();
        }
    }

    /**
     * Detaches the presenter before dropping it, then asks for the progress dialog to be hidden.
     */
    public void releaseResources() {
        mContext = null;
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        setLoading(false);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_regist_complete_info, container, false);
        ButterKnife.bind(this, v);

        ViewUtils.setDatePickerColor(mDpBirth, ContextCompat.getColor(v.getContext(), R.color.app_text_dark));

        // The parent watcher strips disallowed characters in onTextChanged; this override then
        // enables the nickname next button only while the filtered text is non-empty.
        mEtNickname.addTextChangedListener(new NicknameTextWatcher(mEtNickname) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mBtnNextNickName.setEnabled(s.length() > 0);
            }
        });
        return v;
    }

    /**
     * Checks, in order, that the view is live, the network is up, the nickname is non-empty, a
     * gender id exists and the birthday parses. It stops with a toast at the first failure,
     * otherwise it hands the values to completeRegist with empty strings in the second and fourth
     * slots.
     */
    private void submitUserInfo() {
        // 提交
        if (isViewDestroyed() || isDetached()) {
            return;
        }

        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.showText(mContext.getString(R.string.s_no_available_network));
            return;
        }

        String nickname = mEtNickname != null ? mEtNickname.getText().toString() : null;
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(R.string.activity_regist_complete_nickname_hint);
            return;
        }

        // Integer.MIN_VALUE stands for a missing RadioGroup here.
        int gId = mRgGender != null ? mRgGender.getCheckedRadioButtonId() : Integer.MIN_VALUE;
        if (gId == Integer.MIN_VALUE) {
            ToastUtils.show(R.string.regist_gender_set);
            return;
        }
        // Female maps to 2 and any other checked id maps to 1; for example, checking
        // rb_gender_male gives 1.
        int significantGender = gId == R.id.rb_gender_female ? 2 : 1;

        // DatePicker months are zero-based, so one is added: 15 March 1995 is read as month 2 and
        // becomes "1995-3-15". A missing picker gives -1, which fails the next check.
        long lBirthday = mDpBirth != null ? DateUtils.parseDate(mDpBirth.getYear() + "-"
                + (mDpBirth.getMonth() + 1) + "-" + mDpBirth.getDayOfMonth()) : -1L;
        if (lBirthday == -1) {
            ToastUtils.show(R.string.regist_birthday_set);
            return;
        }

        if (presenter != null) {
            presenter.completeRegist(nickname, "", significantGender, "", lBirthday);
        }


    }

    /**
     * Static, so it holds only the EditText and not the fragment.
     */
    private static class NicknameTextWatcher extends SimpleTextWatcher {
        private final EditText editText;

        public NicknameTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (editText == null) {
                return;
            }
            String text = editText.getText().toString();
            // Removes every character that is not in U+4E00–U+9FA5, an ASCII letter, a digit or an
            // underscore, then trims; for example "Tom Lee!" becomes "TomLee".
            String regex = "[^\\u4e00-\\u9fa5a-zA-Z0-9_]";// 只保留中英文、数字和下划线
            Pattern pattern = Pattern.compile(regex);
            String newText = pattern.matcher(text).replaceAll("").trim();
            // setText fires onTextChanged again, but on that pass the text is already clean, so
            // this check stops the recursion. setSelection then puts the cursor at the end.
            if (!text.equals(newText)) {
                editText.setText(newText);
                editText.setSelection(newText.length());
            }
        }
    }

    /**
     * Each next branch reports its step to HttpManager.logBasic, from 108 for gender up to 111 for
     * birthday.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_avatar:
                showAvatarChooser();
                break;

            // 下一步
            case R.id.btn_next_gender:
                // -1 is the RadioGroup value for no checked button.
                if (mRgGender.getCheckedRadioButtonId() == -1) {
                    ToastUtils.show(R.string.regist_gender_set);
                    return;
                }
                mVFContent.showNext();
                // The avatar next button stays disabled until applyAvatar enables it after a
                // successful upload.
                mBtnNextAvatar.setEnabled(false);
                HttpManager.getInstance().logBasic(108);

                break;
            case R.id.btn_next_avatar:
                mVFContent.showNext();
                // Focuses the nickname field and opens the keyboard as its page appears.
                if (mEtNickname != null) {
                    mEtNickname.setFocusable(true);
                    mEtNickname.requestFocus();
                    KeyboardUtils.showSoftInput(mEtNickname);
                }
                // Re-enabled by the text watcher once the nickname is non-empty.
                mBtnNextNickName.setEnabled(false);
                HttpManager.getInstance().logBasic(109);
                break;
            case R.id.btn_next_nickname:
                String nickname = mEtNickname != null ? mEtNickname.getText().toString() : null;
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.show(R.string.activity_regist_complete_nickname_hint);
                    return;
                }
                // Unlike the other steps, this one does not advance the flipper. The field is
                // locked while the check runs, and setNicknameStep either advances or unlocks it.
                mEtNickname.setEnabled(false);
                presenter.checkNickname(nickname);

                // Only the date picker's change listener enables this button, so the user must
                // change the date at least once before submitting.
                mBtnNextAge.setEnabled(false);
                HttpManager.getInstance().logBasic(110);
                break;
            case R.id.btn_next_age:
                // The step is logged even when submitUserInfo stops on a failed check.
                submitUserInfo();
                HttpManager.getInstance().logBasic(111);
                break;
            default:
                break;
        }
    }

    /**
     * On success the flipper advances and the nickname field stays disabled; on failure the field
     * is unlocked so the user can edit it.
     */
    public void setNicknameStep(boolean isSuccess) {
        if (isSuccess) {
            mVFContent.showNext();
        }else {
            mEtNickname.setEnabled(true);
        }
    }

    /**
     * Gender next starts disabled and is enabled only when the male or female button is checked;
     * the matching tip is shown and the other is hidden.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBtnNextGender.setEnabled(false);

        mRgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_gender_male:
                        mGenderMaleTip.setVisibility(View.VISIBLE);
                        mGenderFemaleTip.setVisibility(View.GONE);
                        mBtnNextGender.setEnabled(true);

                        break;
                    case R.id.rb_gender_female:
                        mGenderMaleTip.setVisibility(View.GONE);
                        mGenderFemaleTip.setVisibility(View.VISIBLE);
                        mBtnNextGender.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * month is zero-based, as DatePicker gives it.
     */
    private void updateAge(int year, int month, int day) {
        Calendar birth = Calendar.getInstance();
        // Only year, month and day are set, so birth keeps the time of day from just before curr
        // is created; picking today therefore does not count as a future date.
        birth.set(year, month, day);

        Calendar curr = Calendar.getInstance();

        // 未来出生
        if (birth.after(curr)) {
            // A future date returns early and leaves the previous age text unchanged.
            return;
        }

        // Subtracts one year when this year's birthday has not been reached. Example: born 20 Aug
        // 2000 (day 233), today 10 Mar 2024 (day 70), so age = 2024 − 2000 − 1 = 23.
        int beforeAge = curr.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR) ? -1 : 0;
        int age = curr.get(Calendar.YEAR) - birth.get(Calendar.YEAR) + beforeAge;
        mTvAge.setText(getString(R.string.regist_age_value, age));

    }

    /**
     * timeStamp caps the latest date the user can pick. The age is shown for the initial date
     * first, because the listener passed to init fires only on later changes.
     */
    public void initBirthDate(long timeStamp, int yearOfBirth, int monthOfBirth, int dayOfBirth) {

        mDpBirth.setMaxDate(timeStamp);
        updateAge(yearOfBirth, monthOfBirth, dayOfBirth);

        mDpBirth.init(yearOfBirth, monthOfBirth, dayOfBirth,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        updateAge(year, monthOfYear, dayOfMonth);
                        mBtnNextAge.setEnabled(true);

                        DebugLogger.log("picker", "year=" + year + "\tmonth=" + monthOfYear + "\tday=" + dayOfMonth);
                    }
                });
    }

    /**
     * The tag lookup stops repeated taps from stacking a second chooser. The pick listener
     * dismisses the dialog before starting the upload.
     */
    private void showAvatarChooser() {
        final FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        ChoosePhotoDialog dlgExists = (ChoosePhotoDialog) fm.findFragmentByTag("chooseAvatar");
        if (dlgExists != null) {
            return;
        }
        final ChoosePhotoDialog chooser = ChoosePhotoDialog.newInstance(
                getString(R.string.dlg_edit_avatar_title), true);
        chooser.setPhotoPickListener(new ChoosePhotoDialog.PhotoPickListener() {
            @Override
            public void onPicked(Uri uri) {
                chooser.dismiss();
                uploadAvatar(uri);
            }
        });
        if (!chooser.isAdded()) {
            chooser.show(fm, "chooseAvatar");
        }
    }

    /**
     * Always uses the update_userinfo_ing message with a cancelable dialog. Does nothing once the
     * view is destroyed or mContext has been cleared.
     */
    public void setLoading(boolean ing) {
        if (!isViewDestroyed() && mContext != null) {
            showProgress(ing, mContext.getString(R.string.update_userinfo_ing), true);
        }
    }

    /**
     * With ing true it creates the dialog if needed, updates its message and shows it if hidden.
     * With ing false it only dismisses a dialog that is showing.
     */
    public void showProgress(boolean ing, String msg, boolean cancelable) {

        if (isViewDestroyed() || mContext == null) {
            return;
        }
        if (ing) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setCancelable(cancelable);
            }
            progressDialog.setMessage(msg);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Shows the spinner on start and hides it on any result. An empty failure message is replaced
     * with update_userinfo_failed before it goes to showResult.
     */
    private HttpCallback getUserInfoCallback() {
        if (userInfoCallback != null) {
            return userInfoCallback;
        }
        userInfoCallback = new HttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (isViewDestroyed()) {
                    return;
                }
                setLoading(false);
                strMsg = TextUtils.isEmpty(strMsg) ? getString(R.string.update_userinfo_failed) : strMsg;
                showResult(false, errorNo, strMsg);
            }

            @Override
            public void onStart() {
                if (isViewDestroyed()) {
                    return;
                }
                setLoading(true);
            }

            @Override
            public void onSuccess(String rawData, JSONObject jsonData) {
                if (isViewDestroyed()) {
                    return;
                }
                setLoading(false);

                // optInt returns 0 when "code" is absent, so such a response takes the success
                // branch.
                int code = jsonData.optInt("code");
                String msg = jsonData.optString("message");
                if (code == 0) {
                    JSONObject dataObj = jsonData.optJSONObject("data");
                    String avatarUrl = dataObj.optString("url");
                    String thumbnail = dataObj.optString("thumbnail");
                    applyAvatar(avatarUrl, thumbnail);
                } else {
                    // A non-zero code is routed through onFailure with the server's code and
                    // message.
                    onFailure(code, msg);
                }

            }
        };
        return userInfoCallback;
    }

    /**
     * Hides the spinner and shows the generic failure toast.
     */
    private void showUploadFailed() {
        setLoading(false);
        ToastUtils.show(R.string.update_userinfo_failed);
    }

    /**
     * Resolves the Uri to a file path; a missing path or file gives a failure toast. A stored user
     * id of -1 returns without any message, and no network gives a toast.
     */
    private void uploadAvatar(Uri photoUri) {
        File file = null;
        String path = UriUtils.getPath(mContext, photoUri);
        if (path != null) {
            file = new File(path);
        }
        if (file == null || !file.exists()) {
            ToastUtils.show(R.string.update_userinfo_failed);
            return;
        }

        long uid = PrefsManager.getInstance().getUserId();
        if (-1L == uid) {
            return;
        }
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.showText(mContext.getString(R.string.s_no_available_network));
            return;
        }
        // The spinner shown in onStart is not hidden on success here; it stays up until the update
        // request's callbacks change it.
        new FileUploader().upload("1", uid,
                file, new HttpCallback() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        if (isViewDestroyed()) {
                            return;
                        }
                        showUploadFailed();
                    }

                    @Override
                    public void onStart() {
                        if (isViewDestroyed()) {
                            return;
                        }
                        setLoading(true);
                    }

                    @Override
                    public void onSuccess(String rawData, JSONObject jsonData) {
                        if (isViewDestroyed()) {
                            return;
                        }

                        if (rawData != null) {
                            // The raw response body is passed on as the avatar URL.
                            updateAvatarUrl(rawData);
                        } else {
                            showUploadFailed();
                        }
                    }
                });
    }

    /**
     * Checks the network again because the upload has finished by the time this runs.
     */
    private void updateAvatarUrl(String url) {
        if (NetworkMonitor.getInstance().isConnected()) {
            HttpManager.getInstance().updateAvatar(url, getUserInfoCallback());
        } else {
            ToastUtils.show(R.string.s_no_available_network);
        }
    }

    /**
     * Both image views load the thumbnail when it is non-empty and the full URL otherwise. Both
     * URLs are saved to the cached user info, then the change-avatar text is shown and the avatar
     * next button is enabled.
     */
    public void applyAvatar(String fullUrl, String thumbUrl) {
        GlideUtils.loadAvatar(mContext, TextUtils.isEmpty(thumbUrl) ? fullUrl : thumbUrl, mIvAvatar);
        GlideUtils.loadAvatar(mContext, TextUtils.isEmpty(thumbUrl) ? fullUrl : thumbUrl, mIvMyAvatar);

        MyUserInfo myInfo = PrefsManager.getInstance().getUserInfo();
        myInfo.getUser().setAvatar(fullUrl);
        myInfo.getUser().setThumbnail(thumbUrl);
        PrefsManager.getInstance().setUserInfo(myInfo);

        mTvChangeAvatar.setVisibility(View.VISIBLE);
        mBtnNextAvatar.setEnabled(true);
    }
}
