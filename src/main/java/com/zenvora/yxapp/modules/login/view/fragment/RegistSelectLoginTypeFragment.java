/*
 * Shows the login-type choice screen: one-key login through the JVerification SDK, a fallback to
 * phone verification, links to the privacy policy and user agreement, and an agreement checkbox.
 * Both login paths are gated by the agreed flag. Tapping either one before ticking the box shakes
 * the agreement row and shows a notice for about three seconds. One-key login checks SDK
 * availability and styles the SDK's authorization page. It hands a received token to the presenter
 * and falls back to the phone-verification fragment on failure. ButterKnife binds the views in
 * inflateView, and the host activity is cast to RegistActivity.
 */
package com.zenvora.yxapp.modules.login.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.login.presenter.LoginTypePresenter;
import com.zenvora.yxapp.modules.login.view.activity.RegistActivity;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.ToastUtils;

/**
 * @Description 选择登录方式的Fragment
 */
public class RegistSelectLoginTypeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These package-private view fields are assigned by the view-binding class and set back to
     * null by its unbind.
     */
    ImageView reigstIvIcon;
    ImageView ivLogo;
    TextView tvOneKeyLogin;
    TextView tvOtherLogin;

    LinearLayout mLlPrivacy;
    TextView mTvPrivacy;
    TextView mTvAgree;
    TextView mTvNotify;
    ImageView mIvRead;

    private LoginTypePresenter presenter;

    // 震动反馈
    private Animation shakeAnimation;

    /**
     * True from the start of a shake until the notice is hidden, so repeat taps in that window do
     * nothing.
     */
    private boolean isShaking;

    /**
     * Created once and reused, so onDestroyView can remove the same pending callback by reference.
     */
    private Runnable hideNotifyTask;

    // 同意隐私协议
    private boolean agreed = false;

    /**
     * Attaches an empty argument bundle; no arguments are read.
     */
    public static RegistSelectLoginTypeFragment newInstance() {
        RegistSelectLoginTypeFragment fragment = new RegistSelectLoginTypeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        // The view fields below are dereferenced directly, so they must already be bound when init
        // runs.
        presenter = new LoginTypePresenter();
        presenter.attachView(this);
        // 点击登录（防重点击）
        tvOneKeyLogin.setOnClickListener(new NoDoubleClickListener() {
            // One-key login uses a NoDoubleClickListener instead of the shared onClick; it is
            // likewise refused until agreed is true.
            @Override
            public void onNoDoubleClick(View v) {
                if (!agreed) {
                    shakeNotify();
                    return;
                }
                loginWithOneKey();
            }
        });
        // 点击使用其他方式登录
        tvOtherLogin.setOnClickListener(this);
        // 阅读、同意服务条款
        mTvAgree.setOnClickListener(this);
        // 阅读、同意隐私条款
        mTvPrivacy.setOnClickListener(this);
        // 勾选同意
        mIvRead.setOnClickListener(this);
        // Syncs the checkbox image with agreed, which starts false and is reset to false in
        // onDestroyView.
        mIvRead.setImageResource(agreed ? R.drawable.check_box_re_p : R.drawable.check_box_re_n);
    }

    /**
     * 注册页 使用极光提供一键登录接口
     */
    private void loginWithOneKey() {
        // When the SDK reports one-key login unavailable, the user goes straight to phone
        // verification and the authorization page is never opened.
        if (!JVerificationInterface.checkVerifyEnable(getActivity())) {
            ToastUtils.show(getString(R.string.dialog_one_key_login_fail));
            if (getActivity() != null) {
                ((RegistActivity) getActivity()).showVerifyPhoneFragment();
            }
            return;
        }
        // 设置授权界面样式
        JVerificationInterface.setCustomUIWithConfig(buildAuthUiConfig());
        // 发起授权登录
        JVerificationInterface.loginAuth(getActivity(), false, new VerifyListener() {

            // 6000 passes the token in result to the presenter, and 6002 does nothing. Any other
            // code closes the auth page and falls back to phone verification. If presenter is
            // null, a 6000 result also takes the failure branch, because 6000 is not 6002.
            @Override
            public void onResult(final int code, final String result, final String operator) {
                // 6000：获取登录token成功；6002：用户取消登录
                if (code == 6000 && presenter != null) {
                    presenter.loadUserInfo(result);
                } else if (code != 6002) {
                    // 登录失败，显示验证码登录页面
                    ToastUtils.showRes(R.string.dialog_one_key_login_fail);
                    if (getActivity() != null) {
                        dismissAuthPage();
                        ((RegistActivity) getActivity()).showVerifyPhoneFragment();
                    }
                }
            }
        });
    }

    /**
     * 自定义授权界面样式
     **/
    private JVerifyUIConfig buildAuthUiConfig() {
        // Images are given to the SDK builder as resource names in strings, and the offsets and
        // sizes are plain numbers. The privacy text passes empty strings for the extra arguments.
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        builder.setStatusBarTransparent(true);
        builder.setNavHidden(false);
        builder.setNavReturnImgPath("title_view_black_back_icon");
        builder.setNavText("");
        builder.setNavReturnBtnOffsetX(0);
        builder.setNavTransparent(true);
        builder.setAuthBGImgPath("bg_regist");
        builder.setLogoImgPath("ic_one_key_logo");
        builder.setLogoHeight(48);
        builder.setLogoWidth(48);
        builder.setLogoOffsetY(140);
        builder.setNumberColor(getResources().getColor(R.color.app_text_dark));
        builder.setNumberSize(30);
        builder.setNumFieldOffsetY(218);
        builder.setNumberTextBold(true);
        builder.setSloganTextColor(getResources().getColor(R.color.app_text_dark3));
        builder.setSloganOffsetY(257);
        builder.setSloganTextSize(12);
        builder.setLogBtnImgPath("common_btn_selector");
        builder.setLogBtnTextColor(getResources().getColor(R.color.register_text_btn));
        builder.setLogBtnText(getString(R.string.dialog_one_key_login_login));
        builder.setLogBtnOffsetY(334);
        builder.setLogBtnWidth(295);
        builder.setLogBtnHeight(44);
        builder.setLogBtnTextSize(16);
        builder.setCheckedImgPath("icon_contract_select");
        builder.setUncheckedImgPath("icon_contract_unselect");
        // The SDK page's own privacy checkbox starts unticked, separate from this fragment's
        // agreed flag.
        builder.setPrivacyState(false);
        builder.setPrivacyTopOffsetY(470);
        builder.setPrivacyTextWidth(295);
        builder.setAppPrivacyColor(getResources().getColor(R.color.app_text_dark), getResources().getColor(R.color.app_theme));
        builder.setPrivacyWithBookTitleMark(true);
        builder.setPrivacyText(getString(R.string.dialog_one_key_login_privacy_content), "", "", "");
        builder.setPrivacyCheckboxHidden(false);
        builder.setPrivacyCheckboxSize(14);
        builder.setPrivacyCheckboxInCenter(false);
        // Supplies the toast the SDK uses as its hint, built from the un-checked message.
        builder.enableHintToast(true, Toast.makeText(getContext(), R.string.activity_regist_un_check, Toast.LENGTH_SHORT));
        builder.setPrivacyTextSize(12);
        // 自定义实现返回按钮
        ImageView returnButton = new ImageView(context);
        // A 28dp back icon, centered vertically with a 12dp left margin, is given to the SDK as
        // the privacy page's return button.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dp(28.0F), DensityUtils.dp(28.0F));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.leftMargin = DensityUtils.dp(12.0F);
        returnButton.setLayoutParams(lp);
        returnButton.setImageResource(R.drawable.title_view_black_back_icon);
        builder.setPrivacyNavReturnBtn(returnButton);
        // 隐私页导航栏颜色
        builder.setPrivacyNavColor(getResources().getColor(R.color.normal_black));

        return builder.build();
    }

    /**
     * 关闭一键登录授权页面
     */
    public void dismissAuthPage() {
        // Public so code outside this method can close the SDK's authorization page; the failure
        // branch in loginWithOneKey also calls it.
        JVerificationInterface.dismissLoginAuthActivity();
    }

    /**
     * 震动提示必须选择协议的对话框
     */
    private void shakeNotify() {
        // 正在提示中
        if (isShaking) {
            // Ignores calls while a shake or its trailing notice is still running.
            return;
        }

        // The animation and its listener are built once and reused on later shakes.
        if (null == shakeAnimation) {
            // 震动五次 持续1秒
            shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
            // CycleInterpolator(5) swings the 10px horizontal offset back and forth five times
            // over the 1000ms duration.
            shakeAnimation.setInterpolator(new CycleInterpolator(5));
            shakeAnimation.setDuration(1000);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The notice appears when the shake starts, and isShaking blocks new shakes
                    // from this point.
                    isShaking = true;
                    mTvNotify.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 再显示两秒 消失
                    if (null == hideNotifyTask) {
                        hideNotifyTask = new Runnable() {
                            @Override
                            public void run() {
                                // The null check covers the view being unbound before the delayed
                                // task runs; isShaking is cleared only together with hiding the
                                // notice.
                                if (mTvNotify != null) {
                                    mTvNotify.setVisibility(View.GONE);
                                    isShaking = false;
                                }
                            }
                        };
                    }

                    // The notice stays 2000ms after the 1-second shake, so a full prompt lasts
                    // about 3 seconds before isShaking clears.
                    mTvNotify.postDelayed(hideNotifyTask, 2000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // The shake runs on the whole agreement row, not only on the checkbox.
        if (null != mLlPrivacy) {
            mLlPrivacy.startAnimation(shakeAnimation);
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; ButterKnife.bind fills the view fields that init and the
        // listeners rely on.
        View rootView = inflater.inflate(R.layout.fragment_selete_login, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the shake and removing the pending hide task keep either from touching views
        // after the view is destroyed. Resetting agreed makes a recreated view start unticked.
        if (shakeAnimation != null) {
            shakeAnimation.cancel();
            shakeAnimation = null;
        }
        if (mTvNotify != null) {
            mTvNotify.removeCallbacks(hideNotifyTask);
        }
        isShaking = false;
        agreed = false;
    }

    @Override
    public void onClick(View v) {
        // Other-login is gated on agreed, while the privacy and agreement links open regardless;
        // tapping the checkbox flips agreed and its image together.
        switch (v.getId()) {
            case R.id.tv_other_login:
                if (!agreed) {
                    shakeNotify();
                } else {
                    if (getActivity() != null) {
                        ((RegistActivity) getActivity()).showVerifyPhoneFragment();
                    }
                }
                break;
            case R.id.regist_tv_privacy:
                if (getActivity() != null) {
                    ((RegistActivity) getActivity()).openPrivacyPolicy();
                }
                break;
            case R.id.user_agreement:
                if (getActivity() != null) {
                    ((RegistActivity) getActivity()).openUserAgreement();
                }
                break;
            case R.id.regist_iv_read:
                agreed = !agreed;
                mIvRead.setImageResource(agreed ? R.drawable.check_box_re_p : R.drawable.check_box_re_n);
                break;
            default:
                break;
        }
    }

    /**
     * 注册成功，获得到的用户信息
     */
    public void onUserInfo(MyUserInfo userInfo) {
        // Forwards the user info to the host activity; nothing happens if the fragment is
        // detached.
        if (getActivity() != null) {
            ((RegistActivity) getActivity()).onRegistSuccess(userInfo);
        }
    }

}
