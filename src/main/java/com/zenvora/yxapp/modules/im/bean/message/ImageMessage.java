/*
 * Renders an image chat message: sizes the thumbnail box from the stored scale, picks which source
 * to show, loads it through GlideUtils and wires gestures to bus events. A tap posts event 92 with
 * the original and thumbnail addresses, but only after a load has succeeded; a long press posts
 * event 113 with the view's visible screen rectangle. Resend posts event 88 when the network is
 * connected. loadSuccess is per-instance state written by the Glide listener and read by the tap
 * handler.
 */
package com.zenvora.yxapp.modules.im.bean.message;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.im.adapter.ChatAdapter;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.ToastUtils;

/**
 * 消息类型为：图片
 */
public class ImageMessage extends GIMMessage {

    /**
     * 140dp in pixels, computed per instance; it is the long side of every thumbnail box and the
     * side of the square placeholder.
     */
    private final int IMAGE_MAX_WIDTH_HEIGHT = DensityUtils.dpToPx(140.0F);
    /**
     * Written only by the load listener; it stays false while loading, so early taps do nothing.
     */
    private boolean loadSuccess = false;

    public ImageMessage(Messages message) {
        super(message);
    }

    /**
     * 显示图片消息信息
     *
     * @param viewHolder 聊天气泡视图holder
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // The bubble is emptied first, because inflate attaches a fresh view_chat_iv into the
        // container on every bind.
        clearView(viewHolder, context);
        RelativeLayout container = getBubbleView(viewHolder);
        LayoutInflater.from(context).inflate(R.layout.view_chat_iv, container, true);
        ImageView iv = (ImageView) container.findViewById(R.id.iv);
        
        if (message == null) {
            return;
        }

        // Returning here or on a null record skips setLayoutParams and showStatus, leaving only
        // the inflated layout.
        if (message.getMsgType() != 1)
            return;

        // A scale above 1 gives a box wider than tall: width is the maximum and height is max /
        // min(2.5, scale); otherwise height is the maximum and width is max * max(0.4, scale).
        // With max 420px: scale 2 gives 420x210, scale 4 gives 420x168, scale 0.5 gives 210x420,
        // scale 0.2 gives 168x420.
        double imageScale = message.getImageScale();
        int layoutWidth, layoutHeight;
        if (imageScale > 1) {
            //横图（宽度固定，高度按比例缩放，比例最大按2.5计）
            layoutWidth = IMAGE_MAX_WIDTH_HEIGHT;
            layoutHeight = (int) (IMAGE_MAX_WIDTH_HEIGHT / Math.min(2.5,imageScale));
        } else {
            //竖图 ( 宽度按比例缩放,最大限定太胖 no more than 0.4x )
            layoutWidth = (int) (IMAGE_MAX_WIDTH_HEIGHT * Math.max(0.4, imageScale));
            layoutHeight = IMAGE_MAX_WIDTH_HEIGHT;
        }

        //非法敏感图片
        RelativeLayout rlParent = (RelativeLayout) container.findViewById(R.id.rl_parent);
        TextView tvPicViolation = (TextView) container.findViewById(R.id.tv_pic_violation);
        // The violation label shows only for code 1001.
        tvPicViolation.setVisibility(message.getCode() == 1001 ? View.VISIBLE : View.GONE);

        String thumb_url = message.getThumbUrl();
        String url = message.getUrl();
        String imagePath = message.getPath();//本地图片地址
        // Source order: an own message with no thumbnail but a local path shows the local file;
        // otherwise a url containing "gif" replaces the thumbnail so the animated original loads;
        // otherwise an empty thumbnail falls back to url.
        if (isSelf() && TextUtils.isEmpty(thumb_url) && !TextUtils.isEmpty(message.getPath())) {
            thumb_url = imagePath;
        } else if (!TextUtils.isEmpty(url) && url.contains("gif")) {
            thumb_url = url;
        } else if (TextUtils.isEmpty(thumb_url)) {
            thumb_url = url;
        }

        iv.setOnClickListener(null);
        // With no source at all the placeholder is shown as a 140dp square with no gesture
        // handlers, and setLayoutParams and showStatus are skipped.
        if (TextUtils.isEmpty(thumb_url)) {
            iv.setImageResource(R.drawable.iv_be_overdue);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            if (params != null) {
                params.width = params.height = IMAGE_MAX_WIDTH_HEIGHT;
            } else {
                params = new RelativeLayout.LayoutParams(IMAGE_MAX_WIDTH_HEIGHT, IMAGE_MAX_WIDTH_HEIGHT);
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setLayoutParams(params);
            return;

        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            if (params != null) {
                params.width = layoutWidth;
                params.height = layoutHeight;
            } else {
                params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(params);
            // Both callbacks return false, so Glide still does its own success or error handling
            // after the flag is set.
            GlideUtils.loadWithListener(context, thumb_url, iv, 6, layoutWidth, layoutHeight, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On failure the view takes the same placeholder and 140dp square as the
                    // empty-source case, and taps stay disabled.
                    loadSuccess = false;
                    iv.setImageResource(R.drawable.iv_be_overdue);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                    if (params != null) {
                        params.width = IMAGE_MAX_WIDTH_HEIGHT;
                        params.height = IMAGE_MAX_WIDTH_HEIGHT;
                    } else {
                        params = new RelativeLayout.LayoutParams(IMAGE_MAX_WIDTH_HEIGHT, IMAGE_MAX_WIDTH_HEIGHT);
                    }
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    iv.setLayoutParams(params);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    loadSuccess = true;
                    return false;
                }
            });

            // The original sent to the viewer is the local path first, then url, then the chosen
            // thumbnail; a record with only a thumbnail passes that thumbnail as both addresses.
            url = TextUtils.isEmpty(imagePath) ? url : imagePath;
            url = TextUtils.isEmpty(url) ? thumb_url : url;
            // Copied into final locals because url and thumb_url are reassigned, and the anonymous
            // listeners can only capture effectively final values.
            String finalOriginUrl = url;
            String finalThumbUrl = thumb_url;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!loadSuccess) return;
                    RxBusHelper.post2(new EventMessage(92, iv,
                            finalOriginUrl, finalThumbUrl, message));
                }
            });
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    RxBusHelper.post2(new EventMessage(113, rect, message));
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        setLayoutParams(viewHolder, context);
        showStatus(viewHolder);
    }

    @Override
    public void onResendMsg() {
        // Without a connection a no-network toast is shown and no resend event is posted.
        if(NetworkMonitor.getInstance().isConnected()){
            EventMessage msg = new EventMessage(88, message);
            RxBusHelper.post2(msg);
        }else{
            ToastUtils.show(AppContext.getContextHolder().getContext().getString(R.string.s_no_available_network));
        }
    }

}
