/*
 * Floating bubble shown while a match is being searched. It reuses MicFloatView's draggable layout
 * with a waiting text, an empty ringed avatar and an animated voice-group image, and a tap opens
 * MatchActivity before the parent closes the bubble.
 */
package com.zenvora.yxapp.widget.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.im.view.activity.MatchActivity;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.image.GlideUtils;

public class MatchFloatView extends MicFloatView {

    public MatchFloatView(Context context) {
        this(context, null);
    }

    public MatchFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupViews();
    }

    private void setupViews() {
        // tvDesc and ivAvatar are already bound because the parent constructor runs first. The
        // avatar gets no URL, only the transparent round placeholder and a 1 dp ring.
        tvDesc.setText(R.string.text_wait_match);
        int ringWidth = DensityUtils.dp2px(1F);
        GlideUtils.loadCircleBorderWithPlaceholder(getContext(), null, ivAvatar,
                ringWidth,
                getResources().getColor(R.color.color_user_avatar_ring), R.drawable.bg_round_transparent);
        ImageView ivGif = findViewById(R.id.iv_gif);
        ivGif.setVisibility(VISIBLE);
        GlideUtils.loadAny(getContext(), R.drawable.icon_voice_group_float, ivGif);
        clickAction = new Runnable() {
            @Override
            public void run() {
                MatchActivity.start(getContext());
            }
        };
    }
}
