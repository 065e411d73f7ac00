/*
 * Shows a call screen for the VoiceCallBean passed in the "data" extra: the other user's avatar, a
 * blurred background, a gender icon and the name, plus a one-second countdown that starts at the
 * bean's expiry seconds. The static starters launch it in a new task and stop music playback.
 * initView binds the views that initData then fills, and initData starts the countdown last. Each
 * tick writes the remaining seconds back into the bean and stamps lastTickTime, and both are what
 * onBackPressed hands to a CallFloatView. Cancel hangs up, and when the countdown runs out a
 * no-reply message is sent; in both cases disposeAndFinish closes the screen.
 */
package com.zenvora.yxapp.modules.im.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.bean.VoiceCallBean;
import com.zenvora.yxapp.chat.presenter.CallPresenter;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.widget.floatview.CallFloatView;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CallActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-private so that CallActivity_ViewBinding can assign them when ButterKnife.bind runs
     * in initView.
     */
    ImageView ivBg;
    ImageButton btnShrink;
    ImageView ivBgAvatar;
    ImageView ivAvatar;
    ImageView ivGender;
    TextView tvName;
    TextView tvTip;
    TextView tvCountDown;
    ResizeTextView btnCancel;

    /**
     * Set by startCountDown and cleared by disposeAndFinish and onFinishing; null means no
     * countdown is running or it was already released.
     */
    private Disposable countDownDisposable;
    private CallPresenter presenter;

    /**
     * The early return makes a second call a no-op, for example a cancel click racing the
     * countdown's completion. The countdown is disposed before finish so no later tick touches the
     * views.
     */
    private void disposeAndFinish() {
        if (isFinishing()) {
            return;
        }
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
        finish();
    }

    /**
     * Wall-clock milliseconds of the latest tick, or of the countdown start; it goes to the float
     * view together with the bean's remaining seconds.
     */
    private long lastTickTime;

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Finishing here happens before the presenter exists, which is why onFinishing checks
        // presenter for null.
        if (intent == null || !intent.hasExtra("data")) {
            finish();
            return;
        }
        presenter = new CallPresenter();
        presenter.attachView(this);
        callBean = intent.getParcelableExtra("data");
        if (callBean == null) {
            finish();
            return;
        }
        // A negative expiry falls back to 15 seconds. Zero is kept: intervalRange with a count of
        // 0 emits nothing and completes at once, so the no-reply path runs immediately.
        int expiredSeconds = callBean.getExpiredSeconds();
        if (expiredSeconds < 0) {
            expiredSeconds = 15;
        }
        UserBean user = callBean.getUser();
        String avatar = user.getAvatar();
        DensityUtils.dpToPx(3.0F);
        GlideUtils.loadAvatar(this, avatar, ivAvatar);
        // The background prefers the thumbnail and falls back to the avatar; when both are empty,
        // ivBg keeps its layout image.
        String blurImg = user.getThumbnail();
        if (TextUtils.isEmpty(blurImg)) {
            blurImg = avatar;
        }
        if (!TextUtils.isEmpty(blurImg)) {
            GlideUtils.loadBlurred(this, blurImg, ivBg);
        }
        // Only gender values 1 and 2 set a bordered drawable; any other value leaves the icon from
        // the layout.
        int gender = user.getGender();
        if (gender == 1) {
            ivGender.setImageResource(R.drawable.ic_male_border);
        } else if (gender == 2) {
            ivGender.setImageResource(R.drawable.ic_female_border);
        }

        tvName.setText(user.getDisplayName());
        // Started after the views are filled, so the first tick writes into a fully populated
        // screen.
        startCountDown(expiredSeconds);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_call);
        StatusBarUtils.makeStatusBarTransparent(this);
        ButterKnife.bind(this);
        ViewInsetHelper.applyTopMargin(btnShrink);

        btnShrink.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onFinishing() {
        // Runs on finish, and also through releaseResources on a destroy without finishing, so the
        // countdown never outlives the activity.
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * A destroy without finishing (a configuration change) skips onFinishing, which only
     * releases; it runs here then.
     */
    @Override
    public void releaseResources() {
        if (!isFinishing()) {
            onFinishing();
        }
    }

    private VoiceCallBean callBean;

    public VoiceCallBean getVoiceCall() {
        return callBean;
    }


    /**
     * Moves the call into a floating view that gets the bean, already updated by the ticks, and
     * the last tick time, then finishes; finishing disposes this screen's countdown.
     */
    @Override
    public void onBackPressed() {
        // The application context is used because the float view is kept by FloatViewManager after
        // this activity is gone.
        CallFloatView floatView = new CallFloatView(getApplicationContext());
        floatView.showCall(callBean, lastTickTime);
        FloatViewManager.getInstance().setCurrentView(floatView);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shrink:
                onBackPressed();
                break;
            case R.id.btn_cancel:
                // The hang-up is issued before the screen closes, whatever state the countdown is
                // in.
                CallPresenter.hangUp(callBean);
                disposeAndFinish();
                break;
        }
    }


    public static void start(Context context, VoiceCallBean callBean) {
        startCallActivity(context, callBean);

    }

    public static void startCall(Context context, VoiceCallBean callBean) {
        startCallActivity(context, callBean);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a non-activity context; music is
     * stopped once the start has been requested.
     */
    private static void startCallActivity(Context context, VoiceCallBean callBean) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("data", callBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
        PlayerService.stopPlayMusicOnce();
    }

    /**
     * Example with seconds = 15: values 0 to 14 arrive one second apart starting at once, so the
     * text shows 15 down to 1, and completion follows right after the tick that shows 1.
     */
    public void startCountDown(int seconds) {

        lastTickTime = System.currentTimeMillis();
        // observeOn moves ticks and completion to the main thread, where they update views and
        // call finish.
        countDownDisposable = Flowable.intervalRange(0L, seconds, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<Long>) countdown -> {
                    int secondsToGo = (int) (seconds - countdown);
                    // Keeping the bean's remaining seconds current is what lets a later float view
                    // continue from the right value.
                    callBean.setExpiredSeconds(secondsToGo);
                    tvCountDown.setText(String.valueOf(secondsToGo));
                    lastTickTime = System.currentTimeMillis();
                }).doOnComplete((Action) () -> {
                    // Completion shows a toast, sends the no-reply text to the other user when the
                    // bean and user are present, and then closes through the guarded finish.
                    ToastUtils.showToastRes(R.string.str_call_no_reply);
                    if (callBean != null && callBean.getUser() != null) {
                        CallPresenter.sendCallMessage(callBean.getUser(), AppContext.getInstance().getContext().getString(R.string.str_im_call_no_reply));
                    }
                    disposeAndFinish();
                }).subscribe();

    }
}
