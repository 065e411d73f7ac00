/*
 * RecyclerView item that lets the user mark a recommendation as liked or disliked, once. bindData
 * redraws the buttons from the TimelineWrapper's mark flags, and a click, filtered through
 * NoDoubleClickListener, disables both buttons, highlights the chosen one, plays the shared
 * animator on its icon, writes the choice back to the wrapper and sends it through HttpManager.
 * onShown separately shows the slide indicators unless the wrapper reports the end. The stored
 * wrapper is the state shared by bindData, the click listener and loadSlideInstruct, and each of
 * them does nothing while it is null.
 */
package com.zenvora.yxapp.modules.main.adapter.holder;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.TimelineWrapper;
import com.zenvora.yxapp.util.NoDoubleClickListener;

/**
 * <p>
 * 推荐选项
 */

public class RecommendMarkHolder extends RecyclerView.ViewHolder {

    /**
     * The casts fail if an id is missing or has another view type, so the layout must provide all
     * seven views.
     */
    public RecommendMarkHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        likeContainer = (ConstraintLayout) itemView.findViewById(R.id.like_container);
        dislikeContainer = (ConstraintLayout) itemView.findViewById(R.id.dislike_container);
        likeIcon = (ImageView) itemView.findViewById(R.id.icon_like_iv);
        dislikeIcon = (ImageView) itemView.findViewById(R.id.icon_dislike_iv);
        nextPageGroup = (Group) itemView.findViewById(R.id.next_page_group);
        leftIndicator = (SVGAImageView) itemView.findViewById(R.id.slide_indicate_left);
        rightIndicator = (SVGAImageView) itemView.findViewById(R.id.slide_indicate_right);

        // Inflated once and reused for both icons by changing its target on each click.
        markAnimator = AnimatorInflater.loadAnimator(context, R.animator.recommend_mark_animator);

        // One listener serves both containers and tells them apart by view id.
        MarkClickListener listener = new MarkClickListener();
        likeContainer.setOnClickListener(listener);
        dislikeContainer.setOnClickListener(listener);

        svgaParser = new SVGAParser(context);
    }

    private Context context;

    private Animator markAnimator;
    private ConstraintLayout likeContainer;
    private ConstraintLayout dislikeContainer;

    private ImageView likeIcon;
    private ImageView dislikeIcon;

    private Group nextPageGroup;

    private SVGAImageView leftIndicator;
    private SVGAImageView rightIndicator;
    private final SVGAParser svgaParser;
    private SVGADrawable leftIndicatorDrawable;
    private SVGADrawable rightIndicatorDrawable;
    /**
     * Null until bindData is called with a wrapper.
     */
    private TimelineWrapper timelineWrapper;

    private void loadSlideInstruct() {
        if (timelineWrapper == null) {
            return;
        }
        // A wrapper at its end hides the indicators; any other wrapper shows them and starts an
        // asynchronous decode of the slide animation.
        if (timelineWrapper.isEnd()) {
            nextPageGroup.setVisibility(View.GONE);
        }else {
            nextPageGroup.setVisibility(View.VISIBLE);
            svgaParser.decodeFromAssets("slide_instruct.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // Each side gets its own drawable built from the same parsed entity.
                    leftIndicatorDrawable = new SVGADrawable(videoItem);
                    rightIndicatorDrawable = new SVGADrawable(videoItem);
                    leftIndicator.setImageDrawable(leftIndicatorDrawable);
                    leftIndicator.startAnimation();
                    rightIndicator.setImageDrawable(rightIndicatorDrawable);
                    rightIndicator.startAnimation();
                }

                // A failed decode leaves the group visible with no animation in it.
                @Override
                public void onError() {

                }

            });
        }
    }

    public void onShown() {
        loadSlideInstruct();
    }

    /**
     * Empty, like onRecycled; only onShown has any effect.
     */
    public void onHidden() {

    }

    public void onRecycled() {

    }

    /**
     * A null wrapper is stored but leaves the buttons as they were. Otherwise every branch sets
     * both enabled flags and both backgrounds, which resets state left over from a recycled item.
     */
    public void bindData(TimelineWrapper timelineWrapper, int position) {
        this.timelineWrapper = timelineWrapper;
        if (this.timelineWrapper != null) {
            if (this.timelineWrapper.isMark()) {
                likeContainer.setEnabled(false);
                dislikeContainer.setEnabled(false);
                // For a marked like, the like button is filled and the dislike button is outlined;
                // a marked dislike gets the reverse.
                if (this.timelineWrapper.isMarkLike()) {
                    likeContainer.setBackgroundResource(R.drawable.bg_8dp_trans_10_shape);
                    dislikeContainer.setBackgroundResource(R.drawable.bg_8dp_4dp_stroke);
                } else {
                    dislikeContainer.setBackgroundResource(R.drawable.bg_8dp_trans_10_shape);
                    likeContainer.setBackgroundResource(R.drawable.bg_8dp_4dp_stroke);
                }
            } else {
                likeContainer.setEnabled(true);
                dislikeContainer.setEnabled(true);
                likeContainer.setBackgroundResource(R.drawable.bg_8dp_4dp_stroke);
                dislikeContainer.setBackgroundResource(R.drawable.bg_8dp_4dp_stroke);
            }
        }

    }

    /**
     * Clicks are possible only while the buttons are enabled, which means the item is unmarked, so
     * the other button already has the outline from bindData and is left as it is.
     */
    private class MarkClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View view) {
            if (timelineWrapper == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.like_container:
                    // Disables both buttons at once, so only one choice can be made per item.
                    likeContainer.setEnabled(false);
                    dislikeContainer.setEnabled(false);
                    likeContainer.setBackgroundResource(R.drawable.bg_8dp_trans_10_shape);
                    // The same animator is pointed at the icon of the clicked button before it
                    // starts.
                    markAnimator.setTarget(likeIcon);
                    markAnimator.start();
                    // Recording the choice on the wrapper lets bindData redraw the marked look
                    // after the view is recycled or rebound.
                    timelineWrapper.setMark(true);
                    timelineWrapper.setMarkLike(true);
                    // Sends the recommend id with true for a like; the dislike branch sends false.
                    HttpManager.getInstance().feedbackRecommend(timelineWrapper.getRecommendId(), true, null);
                    break;
                case R.id.dislike_container:
                    likeContainer.setEnabled(false);
                    dislikeContainer.setEnabled(false);
                    dislikeContainer.setBackgroundResource(R.drawable.bg_8dp_trans_10_shape);
                    markAnimator.setTarget(dislikeIcon);
                    markAnimator.start();
                    timelineWrapper.setMark(true);
                    timelineWrapper.setMarkLike(false);
                    HttpManager.getInstance().feedbackRecommend(timelineWrapper.getRecommendId(), false, null);
                    break;

            }
        }
    }

}
