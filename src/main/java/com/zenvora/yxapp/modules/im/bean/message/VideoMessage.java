/*
 * Renders a video bubble. showMessage inflates item_message_video into the bubble, sizes the card
 * by the video's orientation, taken from width and height in the extra JSON, and loads the cover
 * and duration. It then wires a tap to event 96 and a long press to event 113. The showStatus
 * override switches between the play icon, the transcoding animation and the upload progress ring
 * for own messages. It defers to the base status only for statuses 1003 and 1004 and for incoming
 * messages.
 */
package com.zenvora.yxapp.modules.im.bean.message;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.im.adapter.ChatAdapter;
import com.zenvora.yxapp.modules.im.bean.IMExtraBean;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.upload.view.widget.CircleBar;
import com.zenvora.yxapp.widget.animation.BufferView;

public class VideoMessage extends GIMMessage {

    /**
     * 140dp converted to pixels once, when the class loads.
     */
    public static final int VIDEO_SIZE_BIG = DensityUtils.dp2px(140.0F);

    public VideoMessage(Messages message) {
        super(message);
    }

    @Override
    public void onResendMsg() {
        if (NetworkMonitor.getInstance().isNetworkAvailable()) {
            RxBusHelper.post2(new EventMessage(88, message));
        } else {
            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.s_no_available_network));
        }
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder, context);
        RelativeLayout bubbleLayout = getBubbleView(viewHolder);
        LayoutInflater.from(bubbleLayout.getContext()).inflate(R.layout.item_message_video, bubbleLayout, true);

        CardView cardView = bubbleLayout.findViewById(R.id.cv_new_video);
        final ImageView vCover = bubbleLayout.findViewById(R.id.iv_new_video_cover);
        // The sending indicator is hidden before showStatus runs.
        viewHolder.sending.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
        if (params == null) {
            // The zero sizes are placeholders only; both dimensions are overwritten below.
            params = new ConstraintLayout.LayoutParams(0, 0);
        }
        String msgBody = message.getExtra();
        // Defaults of 1280x720 apply when the extra is empty or does not parse, so such videos lay
        // out as landscape.
        int width = 1280;
        int height = 720;
        String imgPath = null;
        if (!TextUtils.isEmpty(msgBody)) {
            IMExtraBean bean = JsonUtils.fromJson(msgBody, IMExtraBean.class);
            if (bean != null) {
                width = bean.width;
                height = bean.height;
                imgPath = bean.thumbPath;
            }
        }
        // Square videos count as landscape. For landscape, the width is fixed at 140dp and the
        // ratio gives a height of 105dp. For example, 720x1280 is portrait and gets 105dp wide by
        // 140dp high.
        if (width >= height) {
            params.width = VIDEO_SIZE_BIG;
            params.height = 0;
            params.dimensionRatio = "140:105";
        } else {
            params.width = 0;
            params.height = VIDEO_SIZE_BIG;
            params.dimensionRatio = "105:140";
        }
        cardView.setLayoutParams(params);

        // The server thumbnail URL is preferred, with the thumbPath from the extra as the
        // fallback.
        GlideUtils.loadUrlRounded(context, message.getThumbUrl() != null ? message.getThumbUrl() : imgPath, R.drawable.bg_placeholder_default, vCover, 6);

        TextView tvDuration = bubbleLayout.findViewById(R.id.tv_duration);
        tvDuration.setText(DateUtils.formatDuration(message.getDuration()));

        bubbleLayout.setOnClickListener(view -> {
            // Taps are ignored while the status is 0 or 1005.
            if (message.getStatus() != 0 &&
                    message.getStatus() != 1005) {
                RxBusHelper.post2(new EventMessage(96, message, vCover, cardView));
            }
        });

        bubbleLayout.setOnLongClickListener(v -> {
            // For status 0 the long press returns false, so the press is not consumed and no event
            // is posted.
            if (message.getStatus() == 0) {
                return false;
            }

            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            RxBusHelper.post2(new EventMessage(113, rect, message));
            return true;
        });

        setLayoutParams(viewHolder, context);

        // showStatus finds the transcoding, play and progress views by id, so it must run after
        // the inflate above.
        showStatus(viewHolder);
    }

    @Override
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        RelativeLayout bubbleLayout = getBubbleView(viewHolder);
        BufferView iv_transcoding = bubbleLayout.findViewById(R.id.iv_transcoding);
        ImageView ivPlay = bubbleLayout.findViewById(R.id.iv_play);
        RelativeLayout layout_progress = bubbleLayout.findViewById(R.id.layout_progress);

        if (isSelf()) {
            // Statuses 1003 and 1004 show the play icon and then fall through to super.showStatus.
            if (message.getStatus() == 1003
                    || message.getStatus() == 1004) {
                ivPlay.setVisibility(View.VISIBLE);
                iv_transcoding.setVisibility(View.GONE);
                layout_progress.setVisibility(View.GONE);
            } else if (message.getStatus() == 1005) {
                viewHolder.error.setVisibility(View.GONE);
                iv_transcoding.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.GONE);
                layout_progress.setVisibility(View.INVISIBLE);
                return;
            } else {
                CircleBar mProgressbar = bubbleLayout.findViewById(R.id.bar_progress);
                // Progress is clamped to 0..100, so 130 shows as 100 and -5 as 0.
                int realProgress = message.getProgress();
                if (realProgress < 0) {
                    realProgress = 0;
                } else if (realProgress > 100) {
                    realProgress = 100;
                }
                mProgressbar.setProgress(realProgress);
                viewHolder.error.setVisibility(View.GONE);
                iv_transcoding.setVisibility(View.GONE);
                ivPlay.setVisibility(View.GONE);
                layout_progress.setVisibility(View.VISIBLE);
                // Every other own status shows the progress ring and returns without calling
                // super.
                return;
            }
        } else {
            // Incoming videos always show the play icon, whatever their status.
            iv_transcoding.setVisibility(View.GONE);
            ivPlay.setVisibility(View.VISIBLE);
            layout_progress.setVisibility(View.GONE);
        }

        super.showStatus(viewHolder);
    }
}
