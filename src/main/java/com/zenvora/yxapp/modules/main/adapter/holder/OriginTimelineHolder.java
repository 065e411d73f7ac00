package com.zenvora.yxapp.modules.main.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineWrapper;

/**
 * Uses timelineWrapper2 in reportTimelineClick without a null check, so bind must run before
 * registerEventBus.
 */
public class OriginTimelineHolder extends NormalTimelineHolder {

    public OriginTimelineHolder(View itemView) {
        super(itemView);
        // Relies on context having been set by super(itemView); the parser is created once and
        // reused for every decode in this holder.
        svgaParser = new SVGAParser(context);
    }

    /**
     * This field and the other view fields declared here without modifiers are filled in by
     * OriginTimelineHolder_ViewBinding.
     */
    SVGAImageView mIndicatorLeft;

    SVGAImageView mIndicatorRight;

    private final SVGAParser svgaParser;

    /**
     * Replaced each time the slide animation finishes decoding; the two sides never share one
     * drawable.
     */
    private SVGADrawable leftIndicatorDrawable;

    private SVGADrawable rightIndicatorDrawable;

    SVGAImageView mLoadingSvga;

    TextView mResonanceNumberTv;

    Group mContentGroup;

    Group mNextGroup;

    CardView mLoadingCv;

    LinearLayout mEmptyView;

    /**
     * Does nothing in the loading or error state; otherwise a recommend count of 3 shows the next
     * group and plays the slide animation on both sides, while a count of 0 hides the group.
     */
    private void reportTimelineClick() {
        if (timelineWrapper2.isShowLoading() || timelineWrapper2.isShowError()) {
            return;
        }
        if (timelineWrapper2.getRecommendCount() > 0) {
            mNextGroup.setVisibility(View.VISIBLE);
            // Decoding finishes through a callback; if it fails, onError does nothing, so the
            // group stays visible with no animation in it.
            svgaParser.decodeFromAssets("slide_instruct.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // One parsed entity feeds two SVGADrawable objects, so each side has its own
                    // drawable to play.
                    leftIndicatorDrawable = new SVGADrawable(videoItem);
                    rightIndicatorDrawable = new SVGADrawable(videoItem);
                    mIndicatorLeft.setImageDrawable(leftIndicatorDrawable);
                    mIndicatorLeft.startAnimation();
                    mIndicatorRight.setImageDrawable(rightIndicatorDrawable);
                    mIndicatorRight.startAnimation();
                }

                @Override
                public void onError() {

                }

            });
        } else {
            mNextGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void unregisterEventBus() {
        super.unregisterEventBus();
    }

    @Override
    public void registerEventBus() {
        super.registerEventBus();
        // Runs after the base registration and uses whatever wrapper the most recent bind stored.
        reportTimelineClick();
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
    }


    /**
     * Set on every bind, including the loading and error states, so reportTimelineClick can tell
     * which state is shown.
     */
    private TimelineWrapper timelineWrapper2;

    @Override
    public void bind(TimelineWrapper wrapper, int position) {
        timelineWrapper2 = wrapper;
        // Loading state: the card and its animation are shown, while the content and the empty
        // view are hidden.
        if (wrapper.isShowLoading()) {
            mLoadingCv.setVisibility(View.VISIBLE);
            mLoadingSvga.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mContentGroup.setVisibility(View.GONE);
            svgaParser.decodeFromAssets("empty_loading.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    mLoadingSvga.setImageDrawable(drawable);
                    mLoadingSvga.startAnimation();
                }

                @Override
                public void onError() {

                }

            });
        } else if (wrapper.isShowError()) {
            // Error state: the card stays visible but swaps its animation for the empty view.
            mLoadingCv.setVisibility(View.VISIBLE);
            mLoadingSvga.setVisibility(View.GONE);
            mContentGroup.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);

        } else {
            // Only this branch calls super.bind, so the base-class views are not refreshed while
            // loading or in error.
            mLoadingCv.setVisibility(View.GONE);
            mContentGroup.setVisibility(View.VISIBLE);
            super.bind(wrapper, position);
            // Formats the recommend count into the resonance tip string; a count of 5 is passed as
            // the format argument 5.
            mResonanceNumberTv.setText(context.getString(R.string.text_resonance_tip_number, wrapper.getRecommendCount()));
        }
    }

    @Override
    protected boolean isLikeEnabled() {
        // Always false for this holder.
        return false;
    }

    @Override
    protected boolean isAvatarVisible() {
        // Always false for this holder.
        return false;
    }
}
