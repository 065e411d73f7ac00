/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birthday, user id and
 * self-introduction. initView inflates the layout, binds the view fields, registers for bus events
 * and wires clicks; initData then fills the views from the user info cached by PrefsManager and
 * creates the presenter. It relies on mContext and the bound views from initView, so initView must
 * run first. Gender, birthday and avatar edits open a dialog and then go through the presenter;
 * the public update methods refresh the views and write the change back into the cached user info.
 * Nickname changes arrive as bus events and the self-introduction arrives as an activity result.
 */
package com.zenvora.yxapp.modules.mine.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.media.upload.FileUploader;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.login.view.dialog.ChooseBirthDialog;
import com.zenvora.yxapp.modules.login.view.dialog.ChooseGenderDialog;
import com.zenvora.yxapp.modules.login.view.dialog.ChoosePhotoDialog;
import com.zenvora.yxapp.modules.profile.view.activity.EditNicknameActivity;
import com.zenvora.yxapp.modules.setting.view.activity.SelfIntroduceActivity;
import com.zenvora.yxapp.presenter.mine.MyProfilePresenter;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.UriUtils;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;

import java.io.File;

import org.json.JSONObject;

public class MyProfileActivity extends BaseActivity {
    /**
     * View fields are filled by the generated binding during ButterKnife.bind in initView and set
     * back to null by unbind, so they are null before initView and after unbinding.
     */
    ImageView whiteIvBack;
    TextView whiteTvTitle;
    ImageView whiteIvRight;
    TextView whiteTvRightText;
    RelativeLayout rlTitle;
    ImageView ivAvatar;
    TextView profileTvNickname;
    LinearLayout profileLlNickname;
    TextView profileTvBirth;
    LinearLayout profileLlBirth;
    TextView profileTvGender;
    LinearLayout profileLlGender;
    TextView profileTvUid;
    LinearLayout profileLlUid;
    TextView mSelfIntroduceTv;

    /**
     * The avatar dialog is created once and reused, while the gender and birthday dialogs are
     * recreated on every open.
     */
    private ChooseGenderDialog mGenderDialog;
    private ChooseBirthDialog mBirthDialog;
    private ChoosePhotoDialog mAvatarDialog;
    /**
     * Set to this activity in initView; showLoading and toggleProgressDialog do nothing while it
     * is still null.
     */
    private Context mContext;
    /**
     * Created lazily on the first show and reused afterwards, so the cancelable flag only takes
     * effect when the dialog is first created.
     */
    protected ProgressDialog mProgressDialog;

    private MyProfilePresenter mPresenter;
    /**
     * Empty until updateAvatarUrl runs; a non-empty value makes onBackPressed hand the new URL
     * back to the caller.
     */
    private String mAvatarUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102: request code used when opening SelfIntroduceActivity
        if (requestCode == 102 && resultCode == RESULT_OK
                && data != null) {
            String selfIntroduce = data.getStringExtra("selfIntroduce");
            if (!TextUtils.isEmpty(selfIntroduce)) {
                // Kept so that the next time the editor opens it starts from the latest text.
                mSelfIntroduce = selfIntroduce;
                mSelfIntroduceTv.setText(selfIntroduce);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(mAvatarUrl)) {
            super.onBackPressed();
        } else {
            Intent result = new Intent();
            result.putExtra("avatar", mAvatarUrl);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Subscribe
    public void onMessageEvent(EventMessage event) {
        if (isFinishing()) {
            return;
        }
        switch (event.what) {
            case 32: // nickname changed
                if (event.payload instanceof String) {
                    String nickname = (String) event.payload;
                    if (profileTvNickname != null) {
                        profileTvNickname.setText(nickname);
                    }
                }
                break;
            case 34: // gender changed
                if (event.payload instanceof String) {
                    String genderStr = (String) event.payload;
                    if (profileTvGender != null) {
                        profileTvGender.setText(genderStr);
                    }
                }
                break;
            case 35: // birthday changed
                if (event.payload instanceof Long) {
                    // The birthday is a long timestamp and is formatted with the same DateUtils
                    // call that initData uses.
                    long birthday = (long) event.payload;
                    if (profileTvBirth != null) {
                        profileTvBirth.setText(DateUtils.formatDate(birthday));
                    }
                }
                break;
        }
    }

    /**
     * One listener serves the back icon, the avatar and four profile rows, and it dispatches by
     * view id; ids that are not listed do nothing.
     */
    NoDoubleClickListener mClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.white_iv_back:
                    onBackPressed();
                    break;
                case R.id.iv_avatar:
                    showAvatarDialog();
                    break;
                case R.id.profile_ll_nickname:
                    EditNicknameActivity.start(MyProfileActivity.this);
                    break;
                case R.id.profile_ll_gender:
                    showGenderDialog();
                    break;
                case R.id.profile_ll_birth:
                    showBirthDialog();
                    break;
                case R.id.profile_ll_introduce:
                    // Passes the current text and request code 102, so the edited text comes back
                    // through onActivityResult.
                    SelfIntroduceActivity.start(MyProfileActivity.this, mSelfIntroduce,
                            102);
                    break;
            }
        }
    };

    /**
     * 选择照片设置头像
     */
    private void showAvatarDialog() {
        // The network check runs before the dialog opens, so an offline user never gets as far as
        // picking a photo.
        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            ToastUtils.showToast(mContext.getString(R.string.s_no_available_network));
            return;
        }
        if (mAvatarDialog == null) {
            mAvatarDialog = ChoosePhotoDialog.newInstance(
                    getString(R.string.dlg_edit_avatar_title), true);
        }
        // The listener is set again on every open and replaces the previous one; a picked image
        // closes the dialog and starts the upload.
        mAvatarDialog.setPhotoPickListener(new ChoosePhotoDialog.PhotoPickListener() {
            @Override
            public void onPicked(Uri uri) {
                mAvatarDialog.dismissDialog();
                uploadAvatar(uri);
            }
        });
        // The isAdded check stops the same dialog fragment from being shown twice when it is
        // already attached.
        if (!mAvatarDialog.isAdded() && getFragmentManager() != null) {
            mAvatarDialog.showDialog(getSupportFragmentManager(), "chooseAvatar");
        }
    }

    private void showBirthDialog() {
        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            ToastUtils.showToast(mContext.getString(R.string.s_no_available_network));
            return;
        }
        // The dialog is seeded with the cached birthday; initData treats a value of 0 as unset.
        MyUserInfo userInfo = PrefsManager.getInstance().getUserInfo();
        UserBean user = userInfo.getUser();
        long birthday = user.getBirthday();
        mBirthDialog = ChooseBirthDialog.newInstance(birthday);
        mBirthDialog.setOnBirthChosenListener(new ChooseBirthDialog.OnBirthChosenListener() {
            @Override
            public void onBirthChosen(long birthday) {
                mBirthDialog.dismissDialog();
                // mPresenter stays null until initData runs, and a choice made before then is
                // dropped.
                if (mPresenter != null) {
                    mPresenter.updateBirthday(birthday);
                }
            }
        });
        if (!mBirthDialog.isAdded() && getFragmentManager() != null) {
            mBirthDialog.showDialog(getSupportFragmentManager(), "Birthday");
        }
    }

    /**
     * 选择性别
     */
    private void showGenderDialog() {
        // Any non-zero isPerfect blocks gender editing with a toast, before the network is even
        // checked. updateGender writes the chosen gender into isPerfect, so after one successful
        // choice of 1 or 2, every later tap is refused.
        int isPerfect = PrefsManager.getInstance().getUserInfo().getUser().getIsPerfect();
        if (isPerfect != 0) {
            ToastUtils.showToast(getString(R.string.dlg_edit_unable));
            return;
        }
        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            ToastUtils.showToast(mContext.getString(R.string.s_no_available_network));
            return;
        }
        // isPerfect is always 0 at this point, because any other value has already returned.
        mGenderDialog = ChooseGenderDialog.newInstance(isPerfect);
        mGenderDialog.setOnGenderChosenListener(new ChooseGenderDialog.OnGenderChosenListener() {
            @Override
            public void onGenderChosen(int gender) {
                mGenderDialog.dismissDialog();
                if (mPresenter != null) {
                    mPresenter.updateGender(gender);
                }
            }
        });
        if (!mGenderDialog.isAdded() && getFragmentManager() != null) {
            mGenderDialog.showDialog(getSupportFragmentManager(), "gender");
        }
    }

    /**
     * Must run after ButterKnife.bind, because every field used here is null before binding.
     */
    private void bindListeners() {
        whiteIvBack.setOnClickListener(mClickListener);
        ivAvatar.setOnClickListener(mClickListener);
        profileLlNickname.setOnClickListener(mClickListener);
        profileLlGender.setOnClickListener(mClickListener);
        profileLlBirth.setOnClickListener(mClickListener);
        mIntroduceLl.setOnClickListener(mClickListener);
    }

    private void initTitle() {
        whiteTvTitle.setText(getString(R.string.activity_profile_title));
    }

    /**
     * 保存失败
     */
    private void onUpdateFailed() {
        // Hides the progress dialog that the upload's onStart showed.
        showLoading(false);
        ToastUtils.showToast(R.string.update_userinfo_failed);
    }

    /**
     * Holds only real introduction text; it stays "" when there is no signature, so the
     * placeholder is never passed to the editor.
     */
    private String mSelfIntroduce = "";
    LinearLayout mIntroduceLl;

    @Override
    public void initData() {
        String placeholder;
        String content;
        // With no cached user info the views keep their layout defaults, but the presenter is
        // still created.
        MyUserInfo userInfo = PrefsManager.getInstance().getUserInfo();
        if (userInfo != null) {
            UserBean user = userInfo.getUser();

            String thumbnail = user.getThumbnail();
            // Prefers the thumbnail and falls back to the full avatar URL when the thumbnail is
            // empty.
            GlideUtils.loadAvatar(mContext, TextUtils.isEmpty(thumbnail)
                    ? user.getAvatar() : thumbnail, ivAvatar);
            profileTvNickname.setText(user.getDisplayName());
            profileTvUid.setText(String.valueOf(user.getUid()));
            // Maps gender 1 to male and 2 to female; any other value, such as 0, shows as unset.
            if (user.getGender() == 1) {
                profileTvGender.setText(getString(R.string.dlg_gender_male));
            } else if (user.getGender() == 2) {
                profileTvGender.setText(getString(R.string.dlg_gender_female));
            } else {
                profileTvGender.setText(getString(R.string.activity_regist_complete_unset));
            }
            if (user.getBirthday() == 0) {
                profileTvBirth.setText(getString(R.string.activity_regist_complete_unset));
            } else {
                profileTvBirth.setText(DateUtils.formatDate(user.getBirthday()));
            }

            content = user.getSignature();
            // An empty signature shows the placeholder text while mSelfIntroduce stays "".
            if (TextUtils.isEmpty(content)) {
                placeholder = getString(R.string.dynamic_intro_placeholder);
                content = placeholder;
            } else {
                mSelfIntroduce = content;
            }
            mSelfIntroduceTv.setText(content);
        }

        // The presenter is created last, so the presenter calls in the dialog listeners are
        // skipped until this point.
        mPresenter = new MyProfilePresenter(mContext);
        mPresenter.attachView(this);
    }

    @Override
    public void initView() {
        // The layout must be set before ButterKnife.bind looks views up, and bindListeners needs
        // the bound fields, so these steps must stay in this order.
        setContentView(R.layout.activity_user_profile);
        StatusBarUtils.setTransparent(this);
        mContext = this;
        ButterKnife.bind(this);
        RxBusHelper.register2(this);
        initTitle();
        bindListeners();
    }

    public void showLoading(boolean isShow) {
        if (isFinishing() || mContext == null) {
            return;
        }
        // Reuses the progress dialog with the fixed "updating" message, and the dialog is
        // cancelable.
        toggleProgressDialog(isShow, mContext.getString(R.string.update_userinfo_ing), true);
    }

    /**
     * Showing updates the message every time but only calls show() when the dialog is not already
     * visible; hiding does nothing unless a dialog exists and is showing.
     */
    public void toggleProgressDialog(boolean isShow, String message, boolean isCancelable) {
        if (isFinishing() || mContext == null) {
            return;
        }
        if (isShow) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Called at creation, which always happens before the first show().
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgressDialog.setCancelable(isCancelable);
            }
            mProgressDialog.setMessage(message);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void uploadAvatar(Uri uri) {
        // A Uri that cannot be resolved to a path, or a path whose file does not exist, ends with
        // a failure toast and no upload.
        String filePath = UriUtils.getFilePath(mContext, uri);
        if (filePath == null) {
            ToastUtils.showToast(R.string.update_userinfo_failed);
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtils.showToast(R.string.update_userinfo_failed);
            return;
        }
        long uid = PrefsManager.getInstance().getUid2();
        // With a uid of -1 the method returns silently, with no toast and no upload.
        if (-1 == uid) {
            return;
        }

        FileUploader fileUploader = new FileUploader();
        // Each callback returns early once the activity is finishing. onStart shows the loading
        // dialog, a non-null URL moves on to saveAvatar, and a null URL or a failure hides the
        // dialog and shows a toast.
        fileUploader.upload("1", uid, file, new HttpCallback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
                showLoading(true);
            }

            @Override
            public void onSuccess(String avatarUrl, JSONObject rsp) {
                if (isFinishing()) {
                    return;
                }
                if (avatarUrl != null) {
                    saveAvatar(avatarUrl);
                } else {
                    onUpdateFailed();
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (isFinishing()) {
                    return;
                }
                onUpdateFailed();
            }
        });
    }

    /**
     * 保存头像
     */
    private void saveAvatar(String avatarUrl) {
        // The uploaded URL reaches the presenter only when the network is available; otherwise a
        // toast is shown instead.
        if (NetworkMonitor.getInstance().isNetworkAvailable()) {
            if (mPresenter != null) {
                mPresenter.uploadAvatar(avatarUrl);
            }
        } else {
            ToastUtils.showToast(R.string.s_no_available_network);
        }
    }

    @Override
    public void unregisterEvents() {
        RxBusHelper.unregister2(this);
    }

    public void updateGender(int gender) {
        // Gender 1 shows male and any other value shows female, unlike initData, which has an
        // unset case.
        if (gender == 1) {
            profileTvGender.setText(getString(R.string.dlg_gender_male));
        } else {
            profileTvGender.setText(getString(R.string.dlg_gender_female));
        }

        MyUserInfo myUserInfo = PrefsManager.getInstance().getUserInfo();
        myUserInfo.getUser().setGender(gender);
        // Copies the gender into isPerfect as well; showGenderDialog then refuses further edits
        // whenever it is non-zero.
        myUserInfo.getUser().setIsPerfect(gender);
        PrefsManager.getInstance().setUserInfo(myUserInfo);
    }

    /**
     * The shown date and the cached birthday are updated together, so a later birthday dialog
     * opens at this value.
     */
    public void updateBirthday(long birthday) {
        profileTvBirth.setText(DateUtils.formatDate(birthday));
        MyUserInfo myUserInfo = PrefsManager.getInstance().getUserInfo();
        myUserInfo.getUser().setBirthday(birthday);
        PrefsManager.getInstance().setUserInfo(myUserInfo);
    }

    public void updateAvatarUrl(String avatarUrl, String thumbnail) {
        // The thumbnail is preferred for display, but both URLs are cached as given.
        GlideUtils.loadAvatar(mContext, TextUtils.isEmpty(thumbnail) ?
                avatarUrl : thumbnail, ivAvatar);
        MyUserInfo myUserInfo = PrefsManager.getInstance().getUserInfo();
        myUserInfo.getUser().setAvatar(avatarUrl);
        myUserInfo.getUser().setThumbnail(thumbnail);
        PrefsManager.getInstance().setUserInfo(myUserInfo);
        // Recorded so that onBackPressed returns the new avatar URL to the caller.
        mAvatarUrl = avatarUrl;
    }
}
