/*
 * Shows and edits the signed-in user's profile: avatar, nickname, birthday, gender and user id,
 * plus two web-page links and a logout action. initView inflates the layout, binds the views,
 * registers on the event bus and gives every clickable row one shared listener. showUserInfo then
 * fills the rows from the cached user info in UserManager and creates the ProfilePresenter; each
 * edit path skips its update while the presenter is null. Edits go through dialogs or an upload
 * and hand the new value to the presenter. The update methods at the bottom write a value to its
 * view and save the changed cached user info back as JSON, while nickname, gender and birthday
 * changes made elsewhere arrive through onMessageEvent.
 */
package com.zenvora.yxapp.modules.profile.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.core.profile.presenter.ProfilePresenter;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.modules.login.view.dialog.ChooseBirthDialog;
import com.zenvora.yxapp.modules.login.view.dialog.ChooseGenderDialog;
import com.zenvora.yxapp.modules.login.view.dialog.ChoosePhotoDialog;
import com.zenvora.yxapp.modules.login.LoginManager;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.utils.ActivityUtils;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.UriUtils;
import com.zenvora.yxapp.utils.UserManager;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.media.upload.FileUploader;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.widget.SweetAlertDialog;

import java.io.File;

import org.json.JSONObject;

public class MyProfileActivity extends BaseActivity {
    /**
     * Set to this activity in initView. The null checks in showProgress and toggleProgress cover
     * calls made before that.
     */
    private Context context;
    //--------------butterknife 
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
    LinearLayout mUserAgreement;
    LinearLayout mRegistPrivacy;
    LinearLayout mLogout;

    //----------------------------
    private ProfilePresenter profilePresenter;
    /**
     * One listener serves every clickable row, dispatched on view id, so a newly bound view needs
     * its id added to this switch. NoDoubleClickListener filters out repeated taps.
     */
    NoDoubleClickListener clickListener = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.white_iv_back:
                    finish();
                    break;
                case R.id.iv_avatar:
                    chooseAvatar();
                    break;
                case R.id.profile_ll_nickname:
                    EditNicknameActivity.start(MyProfileActivity.this);
                    break;
                case R.id.profile_ll_gender:
                    chooseGender();
                    break;
                case R.id.profile_ll_birth://生日
                    chooseBirth();
                    break;
                case R.id.user_agreement://用户协议
                    String rule = HttpManager.getH5Url(2);
                    H5Activity.start(context,rule,context.getResources().getString(R.string.activity_setting_rule));
                    break;
                case R.id.regist_tv_privacy://隐私政策
                    String privacy = HttpManager.getH5Url(1);
                    H5Activity.start(context,privacy,context.getResources().getString(R.string.activity_setting_privacy));
                    break;
                case R.id.logout:
                    // The confirm action dismisses the dialog before it sends the logout request.
                    // Only a response code of 0 clears the local login with
                    // LoginManager.logout(false) and closes this screen. The cancel action only
                    // dismisses.
                    new SweetAlertDialog(context, 1)

                            .setConfirmListener(new SweetAlertDialog.ActionListener() {
                                @Override
                                public void onAction(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    HttpManager.getInstance().logout(new HttpCallback() {
                                        @Override
                                        public void onSuccess(String tag, JSONObject response) {
                                            // A delivered response can still be a failure: any
                                            // code other than 0 is routed to onFailure, so the toast
                                            // shows the server message.
                                            int code = response.optInt("code");
                                            String msg = response.optString("message");
                                            if (code == 0){
                                                LoginManager.logout(false);
                                                finish();
                                            }else{
                                                onFailure(code,msg);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int code, String error) {
                                            ToastUtils.showToast(error);
                                        }

                                        @Override
                                        public void onStart() {

                                        }
                                    });
                                }
                            })
                            .setCancelListener(new SweetAlertDialog.ActionListener() {
                                @Override
                                public void onAction(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .setCancelText(getString(R.string.dialog_log_out_cancel))
                            .setConfirmText(getString(R.string.dialog_log_out_sure))
                            .setContentText(getString(R.string.dialog_log_out_content))
                            .show();
                    break;
            }
        }
    };
    /**
     * Only the avatar dialog is kept and reused across taps. The gender and birthday dialogs are
     * rebuilt on each tap so that they open on the user's current value.
     */
    private ChooseGenderDialog genderDialog;
    private ChooseBirthDialog birthDialog;
    private ChoosePhotoDialog avatarDialog;
    /**
     * A connection is required before the dialog opens. The pick listener is set again on every
     * call, and a picked uri dismisses the dialog and goes to uploadAvatar. The isAdded check
     * keeps a second tap from showing the same fragment twice.
     */
    private void chooseAvatar() {
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.showToast(context.getString(R.string.s_no_available_network));
            return;
        }

        if (null == avatarDialog) {
            avatarDialog = ChoosePhotoDialog.newInstance(getString(R.string.dlg_edit_avatar_title), true);
        }

        avatarDialog.setPhotoPickListener(new ChoosePhotoDialog.PhotoPickListener() {
            @Override
            public void onPicked(Uri uri) {
                avatarDialog.dismissDialog();
                uploadAvatar(uri);
            }
        });

        if (!avatarDialog.isAdded()) {
            if (null != getFragmentManager()) {
                avatarDialog.show(getSupportFragmentManager(), "chooseAvatar");
            }
        }
    }

    private void chooseBirth() {

        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.showToast(context.getString(R.string.s_no_available_network));
            return;
        }

        //Birthday
        birthDialog = ChooseBirthDialog.newInstance(UserManager.getInstance().getUserInfo().getUser().getBirthday());
        birthDialog.setOnBirthChosenListener(new ChooseBirthDialog.OnBirthChosenListener() {
            @Override
            public void onBirthChosen(long birth) {
                birthDialog.dismissDialog();
                if (profilePresenter != null) {
                    profilePresenter.updateBirthday(birth);
                }
            }
        });

        if (!birthDialog.isAdded()) {
            if (null != getFragmentManager()) {
                birthDialog.show(getSupportFragmentManager(), "Birthday");
            }
        }

    }

    private void chooseGender() {

        // Gender can be chosen only while it is 0, which showUserInfo displays as unset. A stored
        // value blocks the dialog with a toast, and this check runs before the network check, so a
        // set gender never reports a network problem.
        int gender = UserManager.getInstance().getUserInfo().getUser().getGender();
        if (gender != 0) {
            ToastUtils.showToast(getString(R.string.dlg_edit_unable));
            return;
        }

        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.showToast(context.getString(R.string.s_no_available_network));
            return;
        }

        genderDialog = ChooseGenderDialog.newInstance(gender);
        genderDialog.setOnGenderChosenListener(new ChooseGenderDialog.OnGenderChosenListener() {
            @Override
            public void onGenderChosen(int g) {
                genderDialog.dismissDialog();
                if (profilePresenter != null) {
                    profilePresenter.updateGender(g);
                }
            }
        });

        if (!genderDialog.isAdded()) {
            if (null != getFragmentManager()) {
                genderDialog.show(getSupportFragmentManager(), "gender");
            }
        }


    }

    /**
     * The uid row and the title's right-side views get no listener here, so they are display-only.
     */
    private void bindClickListeners() {
        whiteIvBack.setOnClickListener(clickListener);
        ivAvatar.setOnClickListener(clickListener);
        profileLlNickname.setOnClickListener(clickListener);
        profileLlGender.setOnClickListener(clickListener);
        profileLlBirth.setOnClickListener(clickListener);
        mUserAgreement.setOnClickListener(clickListener);
        mRegistPrivacy.setOnClickListener(clickListener);
        mLogout.setOnClickListener(clickListener);
    }

    private void initTitle(){
        whiteTvTitle.setText(getString(R.string.activity_profile_title));
    }
    /**
     * Hides the progress dialog before the failure toast so that a failed upload does not leave
     * the spinner up.
     */
    private void showUpdateFailed() {
        showProgress(false);
        ToastUtils.showToast(R.string.update_userinfo_failed);
    }
    /**
     * Gender 1 shows as male, 2 as female and any other value as unset. A birthday of 0 shows the
     * unset text rather than a formatted date. If the cached info or its user is null, the rows
     * keep their layout text, but the presenter is still created and attached.
     */
    @Override
    public void showUserInfo() {
        MyUserInfo userInfo = UserManager.getInstance().getUserInfo();

        if (null != userInfo) {
            if (null != userInfo.getUser()) {
                UserBean user = userInfo.getUser();
                GlideUtils.load(context,user.getAvatar(),ivAvatar);
                profileTvNickname.setText(user.getDisplayName());
                profileTvUid.setText(String.valueOf(user.getUid()));
                if (user.getGender() == 1) {
                    profileTvGender.setText(getString(R.string.dlg_gender_male));
                } else if (user.getGender() == 2){
                    profileTvGender.setText(getString(R.string.dlg_gender_female));
                }else{
                    profileTvGender.setText(getString(R.string.activity_regist_complete_unset));
                }

                if (user.getBirthday() == 0) {
                    profileTvBirth.setText(getString(R.string.activity_regist_complete_unset));
                }else{
                    profileTvBirth.setText(DateUtils.format(user.getBirthday()));
                }

            }

        }
        // A new presenter is created on each call. The edit methods reach a presenter only after
        // this has run at least once.
        profilePresenter = new ProfilePresenter(context);
        profilePresenter.attachView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Subscribe
    public void onMessageEvent(EventMessage messageEvent) {
        // Events that arrive while the activity is finishing are dropped. The instanceof checks
        // below also drop payloads of the wrong type, so a nickname sent as anything other than a
        // String is ignored.
        if (isFinishing()) {
            return;
        }
        switch (messageEvent.what) {

            case 32: // nickname changed
                if (messageEvent.payload instanceof String) {
                    final String nickname = (String) messageEvent.payload;
                    if (null != profileTvNickname) {
                        profileTvNickname.setText(nickname);
                    }
                }
                break;
            case 34: // gender changed
                if (messageEvent.payload instanceof String) {
                    final String gender = (String) messageEvent.payload;
                    if (null != profileTvGender) {
                        profileTvGender.setText(gender);
                    }
                }
                break;
            case 35: // birthday changed
                // Birthday payloads must be boxed Long values; an Integer fails this test and is
                // ignored.
                if (messageEvent.payload instanceof Long) {
                    final long birth = (Long) messageEvent.payload;
                    if (null != profileTvBirth) {
                        profileTvBirth.setText(DateUtils.format(birth));
                    }
                }
                break;
        }
    }

    /**
     * setContentView must come before ButterKnife.bind, because binding looks the views up in the
     * inflated layout. Registering on the bus lets onMessageEvent receive events, and
     * unregisterEventBus undoes it.
     */
    @Override
    public void initView(){
        //初始化布局
        setContentView(R.layout.activity_user_profile);
        ActivityUtils.setImmersiveStatusBar(this);
        context = this;
        ButterKnife.bind(this);

        RxBusHelper.register2(this);
        initTitle();
        bindClickListeners();
    }

    @Override
    public void unregisterEventBus(){
        RxBusHelper.unregister2(this);
    }

    /**
     * Takes the upload's result string and passes it on as the new avatar value. With no
     * connection the presenter is not called, and only a toast shows.
     */
    private void onAvatarUploaded(String url) {
        if (NetworkMonitor.getInstance().isConnected()) {
            // update userinfo
            if (null != profilePresenter) {
                profilePresenter.updateAvatar(url);
            }

        } else {
            ToastUtils.showToast(R.string.s_no_available_network);

        }
    }

    /**
     * Only 1 maps to male; any other value is shown as female. The cached user info is changed in
     * place and saved whole as JSON, so it must be non-null and carry a user.
     */
    public void updateGender(int gender) {
        if (gender == 1) {
            profileTvGender.setText(getString(R.string.dlg_gender_male));
        }else{
            profileTvGender.setText(getString(R.string.dlg_gender_female));
        }

        MyUserInfo myUserInfo = UserManager.getInstance().getUserInfo();
        myUserInfo.getUser().setGender(gender);
        UserManager.getInstance().saveUserInfo(JsonUtils.toJson(myUserInfo));
    }

    public static void start(BaseActivity baseActivity){
        Intent intent = new Intent(baseActivity,MyProfileActivity.class);
        baseActivity.startActivity(intent);
    }


    /**
     * Created on the first show and reused afterwards.
     */
    protected ProgressDialog progressDialog;
    public void showProgress(boolean show) {
        if (isFinishing()) {
            return;
        }
        if (null != context) {
            toggleProgress(show, context.getString(R.string.update_userinfo_ing), true);
        }
    }
    /**
     * The cancelable flag is applied only when the dialog is first created; later calls only
     * change the message. Showing a dialog that is already visible just updates its text, and
     * hiding does nothing when no dialog shows.
     */
    public void toggleProgress(boolean show, String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }

        if (null == context) {
            return;
        }

        if (show) {
            if (null == progressDialog) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setCancelable(cancelable);
            }

            progressDialog.setMessage(msg);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

        } else {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Resolves the picked uri to a local file. A null path or a missing file shows the failure
     * toast, while a uid of -1 returns with no message.
     */
    private void uploadAvatar(Uri uri) {
        String path = UriUtils.getFilePath(context, uri);
        if (null == path) {
            ToastUtils.showToast(R.string.update_userinfo_failed);
            return;
        }

        final File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showToast(R.string.update_userinfo_failed);
            return;
        }

        final long userid = UserManager.getInstance().getUid();
        if (-1 == userid) {
            return;
        }

        final FileUploader uploader = new FileUploader();

        // The callbacks drive the progress dialog: onStart shows it, and a failure or a null
        // result hides it with a toast. A non-null result is forwarded to onAvatarUploaded. Each
        // callback first returns if the activity is finishing, so no view or dialog is touched
        // while it closes.
        uploader.upload("1", userid, file, new HttpCallback() {
            @Override
            public void onSuccess(String result, JSONObject response) {
                if (isFinishing()) {
                    return;
                }

                if (null != result) {
                    onAvatarUploaded(result);
                } else {
                    showUpdateFailed();
                }
            }

            @Override
            public void onFailure(int errCode, String error) {
                if (isFinishing()) {
                    return;
                }

                showUpdateFailed();
            }

            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }

                showProgress(true);
            }
        });
    }

    /**
     * Shows the formatted date, then sets the birthday on the cached user and saves the whole info
     * as JSON, the same write-through as updateGender.
     */
    public void updateBirthday(long birth) {
        profileTvBirth.setText(DateUtils.format(birth));
        MyUserInfo myUserInfo = UserManager.getInstance().getUserInfo();
        myUserInfo.getUser().setBirthday(birth);
        UserManager.getInstance().saveUserInfo(JsonUtils.toJson(myUserInfo));
    }

    /**
     * Loads the given value into the avatar view, then stores it on the cached user and saves the
     * info the same way.
     */
    public void updateAvatar(String avatarUrl) {
        GlideUtils.load(context,avatarUrl,ivAvatar);
        MyUserInfo myUserInfo = UserManager.getInstance().getUserInfo();
        myUserInfo.getUser().setAvatar(avatarUrl);
        UserManager.getInstance().saveUserInfo(JsonUtils.toJson(myUserInfo));
    }
}
