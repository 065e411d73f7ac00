/*
 * Shows a voice message bubble. A message of one's own shows its speaker icon and seconds label on
 * the right; others show them on the left, with a marker that stays visible until the message is
 * played. The bar width grows linearly with duration. Taps, long presses and resends are not
 * handled here: each posts an EventMessage through RxBusHelper with code 91, 113 or 88, carrying
 * the message, and the long press also carries the bubble's on-screen rectangle. The public
 * showPlaying switches the speaker icon between a frame animation and a still frame.
 */
package com.zenvora.yxapp.modules.im.bean.message;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.im.adapter.ChatAdapter;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.util.DensityUtils;

public class AudioMessage extends GIMMessage {
    /**
     * The width per second is 32/12 dp, about 2.67 dp, converted to pixels once when the class
     * loads. So 12 seconds comes to about 32 dp, depending on how dp2px rounds the one-second
     * width.
     */
    private static final int SEC_WIDTH = DensityUtils.dp2px(32f/12);


    public AudioMessage(Messages message) {
        super(message);
    }

    @Override
    public void onResendMsg() {
        // While offline the resend is dropped silently, and no event is posted.
        if (!NetworkMonitor.getInstance().isConnected()) {
            return;
        }
        RxBusHelper.post2(new EventMessage(88, message));
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder holder, Context context) {
        clearView(holder, context);
        RelativeLayout vContent = getBubbleView(holder);
        LayoutInflater.from(context).inflate(R.layout.view_chat_audio, vContent, true);

        final View llLeftIcon = vContent.findViewById(R.id.ll_left_icon);

        final View llRightIcon = vContent.findViewById(R.id.ll_right_icon);
        final View viewSec = vContent.findViewById(R.id.view_sec);
        TextView tvLeftSec = vContent.findViewById(R.id.tv_left_sec);
        TextView tvRightSec = vContent.findViewById(R.id.tv_right_sec);

        // message type 4: audio message
        if (message.getMsgType() == 4) {

            final Messages msg = message;

            if (isSelf()) {
                llLeftIcon.setVisibility(View.GONE);
                llRightIcon.setVisibility(View.VISIBLE);
                tvLeftSec.setVisibility(View.GONE);
                tvRightSec.setVisibility(View.VISIBLE);
            } else {
                llLeftIcon.setVisibility(View.VISIBLE);
                llRightIcon.setVisibility(View.GONE);
                tvLeftSec.setVisibility(View.VISIBLE);
                tvRightSec.setVisibility(View.GONE);
                // 是否播放过，等于true不显示
                holder.leftPlayed.setVisibility(message.getPlayed() ? View.GONE : View.VISIBLE);
            }
            viewSec.setVisibility(View.VISIBLE);
            // The duration is cast to int and followed by a double quote in the label, so 15 shows
            // as 15".
            int sec =(int) msg.getDuration();
            String dec = sec + "\"";
            tvLeftSec.setText(dec);
            tvRightSec.setText(dec);

            // The width is proportional with no upper bound in this code. For example, 60 seconds
            // is five times as wide as 12 seconds.
            int curWidth = SEC_WIDTH * sec;
            ViewGroup.LayoutParams params = viewSec.getLayoutParams();
            // A view that has no layout params yet gets new ones with height 0 before the width is
            // applied.
            if (params == null) {
                params = new ViewGroup.LayoutParams(curWidth, 0);
            }
            params.width = curWidth;
            viewSec.setLayoutParams(params);
            // Every bind starts in the not-playing state. Any animation left from an earlier bind
            // is stopped, and the still icon is shown.
            showPlaying(holder, false);

            vContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBusHelper.post2(new EventMessage(91, message));
                }
            });

            vContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Rect rect = new Rect();
                    v.getGlobalVisibleRect(rect);
                    RxBusHelper.post2(new EventMessage(113, rect, message));
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for it.
                    return true;
                }
            });
        } else {
            // For any other message type the icons and the bar are hidden, and no listeners are
            // set here.
            llLeftIcon.setVisibility(View.GONE);
            llRightIcon.setVisibility(View.GONE);
            viewSec.setVisibility(View.GONE);
        }

        setLayoutParams(holder, context);

        // 显示消息发送状态
        showStatus(holder);
    }

    /**
     * Chooses the right-side icon and drawables for the user's own messages and the left-side ones
     * for others. It returns quietly if that view is not in the layout. Any running frame
     * animation is stopped before the drawable is replaced.
     */
    public void showPlaying(ChatAdapter.ViewHolder holder, Boolean playing) {
        View view = holder.itemView;
        ImageView ivRightAudio = view.findViewById(R.id.iv_right_audio);
        int anim = R.drawable.msg_audio_anim_right;
        int mate = R.drawable.ic_audio_msg_right3;
        if (!isSelf()) {
            ivRightAudio = view.findViewById(R.id.iv_left_audio);
            anim = R.drawable.msg_audio_anim_left;
            mate = R.drawable.ic_audio_msg_left3;
        }
        if (ivRightAudio == null) {
            return;
        }
        Drawable background = ivRightAudio.getDrawable();
        if (background instanceof AnimationDrawable) {
            AnimationDrawable frameAnimation = (AnimationDrawable)background;
            frameAnimation.stop();
        }
        if (playing) {
            ivRightAudio.setImageResource(anim);
            // This cast relies on the animation resource set on the line above, which yields an
            // AnimationDrawable.
            AnimationDrawable frameAnimation = (AnimationDrawable)ivRightAudio.getDrawable();
            frameAnimation.start();
            // Playing a received message hides its unplayed marker at once, without waiting for a
            // rebind.
            if (!isSelf()) { holder.leftPlayed.setVisibility(View.GONE); }
        } else {
            ivRightAudio.setImageResource(mate);
        }
    }
}
