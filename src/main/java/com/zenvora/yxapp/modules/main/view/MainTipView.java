/*
 * Plays an animated match notice inside the main screen. Two avatars slide in from opposite edges,
 * then the pair fades in, shrinks and moves to a given tab view. After that the pager jumps to its
 * last page and a text banner pops in, stays and fades out. playMatchTip locks pager swiping for
 * the whole sequence and waits one layout pass if the avatar row has not been measured yet. While
 * a sequence runs, the animating flag rejects new requests. Animator sets are kept in
 * runningAnimators so cancelAnimations can stop them.
 */
package com.zenvora.yxapp.modules.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.socket.MatchChatBean;
import com.zenvora.yxapp.util.DisplayUtils;
import com.zenvora.yxapp.util.SessionManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.image.GlideUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Inflates its own layout into itself, so it can be placed in XML or built in code with any of the
 * three constructors.
 */
public class MainTipView extends RelativeLayout {

    @BindView(R.id.rl_user_bit)
    RelativeLayout rlUserBit;
    @BindView(R.id.tv_user_bit)
    TextView tvUserBit;
    @BindView(R.id.tv_user_bit_content)
    TextView tvUserBitContent;
    @BindView(R.id.ll_user_icon_bit)
    LinearLayout llUserIconBit;
    @BindView(R.id.iv_mine_icon)
    ImageView ivMineIcon;
    @BindView(R.id.iv_chat_icon)
    ImageView ivChatIcon;

    /**
     * True from the start of the avatar sequence until its end listener runs. playMatchTip returns
     * early while it is set.
     */
    private boolean animating = false;

    /**
     * Both playMatchTip and showUserBit add their sets here. Entries leave only when
     * cancelAnimations clears the whole set.
     */
    private Set<Animator> runningAnimators = new HashSet<>();

    public MainTipView(Context context) {
        this(context, null);
    }

    public MainTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this view before
        // ButterKnife binds them.
        LayoutInflater.from(context).inflate(R.layout.view_main_tip, this, true);
        ButterKnife.bind(this);
        // Lets animated children draw outside their own bounds while they are translated or scaled
        // up.
        setClipChildren(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        MainViewHelper.attach(this);
    }

    /**
     * Cancelling an Animator also fires its end listener. Cancelling the main sequence therefore
     * runs the same reset steps as a normal finish.
     */
    public void cancelAnimations() {
        for (Animator animator : runningAnimators) {
            animator.cancel();
        }
        runningAnimators.clear();
    }

    public void playMatchTip(ViewPager2 viewPager, View tabContent, MatchChatBean chat) {
        // Missing arguments, or a sequence already running, make the call do nothing.
        if (viewPager == null || tabContent == null || chat == null || animating) {
            return;
        }

        int tabPosition = viewPager.getCurrentItem();
        // On the first pager page (position 0 or lower) no animation plays. A toast with the other
        // user's display name is shown instead.
        if (tabPosition <= 0) {
            ToastUtils.show(getResources().getString(R.string.activity_main_content_chat_bit2, chat.getUser().getDisplayName()));
            return;
        }

        // Swiping stays off until the sequence's end listener turns it back on.
        viewPager.setUserInputEnabled(false);

        llUserIconBit.setVisibility(VISIBLE);
        rlUserBit.setVisibility(GONE);

        // A zero width means the row has not been laid out yet. The listener removes itself after
        // one layout pass and calls this method again, so every guard is checked again with real
        // sizes.
        if (llUserIconBit.getMeasuredWidth() == 0) {
            llUserIconBit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    llUserIconBit.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    playMatchTip(viewPager, tabContent, chat);
                }
            });

            return;
        }

        // Any earlier sets are stopped before the new sequence is marked as running.
        cancelAnimations();
        animating = true;

        Context context = getContext();
        // 头像
        GlideUtils.load(context, SessionManager.getInstance().getUserInfo().getData().getUser().getAvatar(), ivMineIcon, DisplayUtils.dp(4f), Color.WHITE);
        GlideUtils.load(context, chat.getUser().getAvatar(), ivChatIcon, DisplayUtils.dp(4f), Color.WHITE);

        // An empty common text falls back to a formatted string holding the matched user's display
        // name.
        if (TextUtils.isEmpty(chat.getCommon())) {
            tvUserBit.setText(getResources().getString(R.string.activity_main_content_chat_bit, chat.getUser().getDisplayName()));
        } else {
            tvUserBit.setText(chat.getCommon());
        }

        int parentWidth = getMeasuredWidth();

        int left = llUserIconBit.getLeft();
        int right = llUserIconBit.getRight();
        int moveWidth = ivMineIcon.getMeasuredWidth();
        // Each avatar starts just past its screen edge. With left 100, right 980, parent width
        // 1080 and icon width 60, the left icon starts 160px left of its place and the right icon
        // starts 160px right of its place.
        ObjectAnimator move1 = ObjectAnimator.ofFloat(ivMineIcon, "translationX", -(left + moveWidth), 0f);
        ObjectAnimator move2 = ObjectAnimator.ofFloat(ivChatIcon, "translationX", parentWidth - right + moveWidth, 0f);
        AnimatorSet moveSet = new AnimatorSet();
        moveSet.setInterpolator(new AccelerateDecelerateInterpolator());
        moveSet.playTogether(move1, move2);
        moveSet.setDuration(240);

        // With one value, the fade animates from the row's current alpha to 1.
        ObjectAnimator fade = ObjectAnimator.ofFloat(llUserIconBit, "alpha", 1f);
        fade.setDuration(280);

        int top = llUserIconBit.getTop();
        int viewWidth = llUserIconBit.getMeasuredWidth();
        int iconHeight = tabContent.getTop();
        int iconLeft = tabContent.getLeft();

        // Scaling is about the row's center, so the left edge moves in by viewWidth × (1 − scale)
        // / 2, and 0.6363636 is 1 − scale. With left 200, tab left 40 and width 330, translationX
        // is −(160 + 105) = −265. The scaled left edge then lands at 200 + 105 − 265 = 40.
        float scale = 0.36363637f;
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                llUserIconBit,
                PropertyValuesHolder.ofFloat("translationX", 0f, -(left - iconLeft + viewWidth * 0.6363636f / 2f)),
                PropertyValuesHolder.ofFloat("translationY", 0f, -(top - iconHeight)),
                PropertyValuesHolder.ofFloat("scaleX", 1f, scale),
                PropertyValuesHolder.ofFloat("scaleY", 1f, scale)
        );
        scaleDown.setInterpolator(new LinearInterpolator());
        scaleDown.setDuration(280);


        AnimatorSet animatorSet = new AnimatorSet();
        // Slide, fade and shrink run one after another, 240 + 280 + 280 = 800ms in total.
        animatorSet.playSequentially(moveSet, fade, scaleDown);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                viewPager.setUserInputEnabled(true);

                // Jumps to the last page, or stays on the current one if that is higher. With 3
                // pages and current page 1, it moves to page 2.
                RecyclerView.Adapter adapter = viewPager.getAdapter();
                if (adapter != null) {
                    viewPager.setCurrentItem(Math.max(adapter.getItemCount() - 1, viewPager.getCurrentItem()));
                }

                // Resets the row's scale and translation so the next play measures and animates
                // from its layout position.
                animating = false;
                llUserIconBit.setVisibility(GONE);
                llUserIconBit.setScaleX(1f);
                llUserIconBit.setScaleY(1f);
                llUserIconBit.setTranslationX(0f);
                llUserIconBit.setTranslationY(0f);

                // The banner starts only after the avatar sequence has ended or been cancelled.
                showUserBit();
            }
        });
        animatorSet.start();

        runningAnimators.add(animatorSet);
    }

    /**
     * Makes the banner visible, then runs in order: fade to 0, pop in from 3× scale at alpha 0.2
     * to normal size at alpha 1 over 200ms, a hold, and a fade to 0.
     */
    public void showUserBit() {
        rlUserBit.setVisibility(VISIBLE);

        // 第一段消失动画
        ObjectAnimator hide = ObjectAnimator.ofFloat(rlUserBit, "alpha", 0f);
        hide.setDuration(80);

        ObjectAnimator show = ObjectAnimator.ofPropertyValuesHolder(
                rlUserBit,
                PropertyValuesHolder.ofFloat("scaleX", 3f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 3f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0.2f, 1f)
        );
        show.setInterpolator(new LinearInterpolator());
        show.setDuration(200);

        // Animating alpha to 1 while it is already 1 acts as a 2080ms pause between the pop-in and
        // the fade-out.
        ObjectAnimator stay = ObjectAnimator.ofFloat(rlUserBit, "alpha", 1f);
        stay.setDuration(2080);

        ObjectAnimator stick = ObjectAnimator.ofFloat(rlUserBit, "alpha", 1f, 0f);
        stick.setInterpolator(new LinearInterpolator());
        hide.setDuration(160);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(hide, show, stay, stick);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The banner is hidden again once its sequence ends or is cancelled.
                rlUserBit.setVisibility(GONE);
            }
        });
        animatorSet.start();

        runningAnimators.add(animatorSet);
    }

}
