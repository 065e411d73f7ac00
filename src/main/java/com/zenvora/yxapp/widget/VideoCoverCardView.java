/*
 * A card that shows a video's cover image and sizes itself by the video's shape. Each constructor
 * inflates the cover layout and keeps its image view. bindVideo then sets the card's size and
 * loads the cover through GlideUtils.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.hitomi.tilibrary.view.video.DynamicPlayerView;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineVideoBean;
import com.zenvora.yxapp.image.GlideUtils;

public class VideoCoverCardView extends CardView {

    private ImageView coverView;

    public VideoCoverCardView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot true adds the inflated layout directly to this card, so the lookup below
        // finds the image inside it.
        LayoutInflater.from(context)
                .inflate(R.layout.view_video_cover, this, true);
        coverView = findViewById(R.id.video_cover_iv);
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public VideoCoverCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoCoverCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void bindVideo(TimelineVideoBean video) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Without layout params, for example before the card has a parent, the size stays
        // unchanged and only the cover loads.
        if (lp != null) {
            // Landscape or square videos get DEFAULT_WIDTH by DEFAULT_HEIGHT, and portrait ones
            // get the two values swapped. For example, 1920 by 1080 takes the first branch and 720
            // by 1280 the second.
            if (video.getVideoWidth() >= video.getVideoHeight()) {
                lp.width = DynamicPlayerView.DEFAULT_WIDTH;
                lp.height = DynamicPlayerView.DEFAULT_HEIGHT;
            } else {
                lp.width = DynamicPlayerView.DEFAULT_HEIGHT;
                lp.height = DynamicPlayerView.DEFAULT_WIDTH;
            }
            setLayoutParams(lp);
        }
        // icon_dynamic_not_support is passed as the placeholder drawable.
        GlideUtils.loadWithPlaceholderId(getContext(), video.getCoverUrl(), coverView, R.drawable.icon_dynamic_not_support);
    }
}
