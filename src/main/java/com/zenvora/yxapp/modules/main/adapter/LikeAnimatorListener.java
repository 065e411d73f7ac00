/*
 * Handles a like animation on a feed row. On its first start for a timeline not yet liked, it
 * marks the timeline liked, redraws the like icon, sends the wantMeet request, plays a sound and
 * posts event 84. When the animation ends, it removes the animated image from the row's root view
 * and detaches itself from the animator.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.animation.Animator;
import android.widget.ImageView;

import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.main.music.SoundEffectPlayer;

class LikeAnimatorListener implements Animator.AnimatorListener {
    final MainContentHolder holder;
    final ImageView view;
    final Animator animator;

    LikeAnimatorListener(MainContentHolder holder, ImageView view, Animator animator) {
        this.holder = holder;
        this.view = view;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        holder.mRootView.removeView(view);
        // Removing itself ends this listener's hold on the holder and the view once the image is
        // gone.
        animator.removeListener(this);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The hasLike check limits the request, sound and event to the first like; later
        // animations on an already liked timeline only play.
        if (!holder.timeline.isHasLike()) {
            holder.timeline.setHasLike(true);
            holder.refreshLikeSvg();

            // The fourth argument is 3 when the holder reports video disabled and 1 otherwise.
            HttpManager.getInstance().wantMeet(null, holder.timeline.getUid(), holder.timeline.getId(),
                    holder.isVideoDisabled() ? 3 : 1, 0L);
            SoundEffectPlayer.play();
            RxBusHelper.post(new EventMessage(84, null));
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
