/*
 * Floating bubble for an outgoing call that is still waiting for an answer, built on
 * MicFloatView's draggable bubble. showCall stores the call, draws the callee's ringed avatar and
 * starts a main-thread timer for the time still left. If that timer completes, the bubble is
 * destroyed, a no-reply toast shows and, when the call has a user, a no-reply chat message is sent
 * to that user. A tap stops the timer, works out the seconds left and reopens CallActivity with
 * them if any remain; MicFloatView's tap handling then destroys the bubble either way.
 */
package com.zenvora.yxapp.widget.floatview;

import android.content.Context;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.bean.VoiceCallBean;
import com.zenvora.yxapp.chat.presenter.CallPresenter;
import com.zenvora.yxapp.modules.im.view.activity.CallActivity;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.image.GlideUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.concurrent.TimeUnit;

public class CallFloatView extends MicFloatView {

    private VoiceCallBean callBean;
    /**
     * Pending no-reply timer. It is disposed on a tap, on a repeated showCall and on some
     * detaches, so at most one is live at a time.
     */
    private Disposable timeoutDisposable;

    public CallFloatView(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is kept while the manager still reports a current view, so the no-reply path
        // can still fire. It is dropped only once no float view is current.
        if (!FloatViewManager.getInstance().hasCurrentView()) {
            if (timeoutDisposable != null) {
                timeoutDisposable.dispose();
                timeoutDisposable = null;
            }
        }
    }

    @Override
    public VoiceCallBean getMatchChat() {
        return callBean;
    }

    public void showCall(final VoiceCallBean callBean, final long startTime) {
        if (callBean == null) {
            return;
        }
        this.callBean = callBean;
        final int expiredSeconds = callBean.getExpiredSeconds();
        clickAction = new Runnable() {
            @Override
            public void run() {
                // Disposing first keeps the no-reply toast and message from firing after the call
                // screen has been opened.
                if (timeoutDisposable != null) {
                    timeoutDisposable.dispose();
                    timeoutDisposable = null;
                }
                long now = System.currentTimeMillis();
                // 已等待的时间
                int waitSeconds = Math.round((now - startTime) / 1000F);
                // Elapsed time is rounded to whole seconds. For example, a 30 s expiry with 12.6 s
                // elapsed gives 13 waited and 17 left. That remainder is written back into the
                // bean, so CallActivity counts down from it rather than from the full expiry.
                int remainingSecond = expiredSeconds - waitSeconds;
                if (remainingSecond <= 0) {
                    FloatViewManager.getInstance().destroyCurrent();
                    // 超时了
                    return;
                }
                callBean.setExpiredSeconds(remainingSecond);
                CallActivity.start(getContext(), callBean);
            }
        };
        final UserBean user = callBean.getUser();
        if (user != null) {
            String avatar = user.getAvatar();
            int ringWidth = DensityUtils.dp2px(2F);
            GlideUtils.loadCircleBorder(getContext(), avatar, ivAvatar, ringWidth, getResources().getColor(R.color.color_user_avatar_ring));
        }
        if (tvDesc != null) {
            tvDesc.setText(R.string.str_call_float_desc);
        }
        // A repeated showCall replaces the old timer instead of leaving two running.
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
        long now = System.currentTimeMillis();
        long waitMills = now - startTime;
        // The delay is the expiry minus time already waited, e.g. 30 s expiry and 4000 ms waited
        // gives 26000 ms; a negative delay fires at once. The result is observed on the main thread.
        timeoutDisposable = Flowable.timer(callBean.getExpiredSeconds() * 1000 - waitMills, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        FloatViewManager.getInstance().destroyCurrent();
                        ToastUtils.show(R.string.str_call_no_reply);
                        if (user != null) {
                            CallPresenter.sendCallMessage(user,
                                    AppContext.getInstance().getContext().getString(R.string.str_im_call_no_reply));
                        }
                    }
                }).subscribe();
    }
}
