/*
 * Shows one-time onboarding overlays on top of a given root ViewGroup and removes them again. Each
 * show method inflates a layout, adds it to the root and records it in one of two static sets:
 * guideViews for overlays the user dismisses, functionGuideViews for tips that remove themselves
 * after a delay. PrefsManager first-run records decide whether the upload, flip and publish guides
 * appear at all, and are written before the view is added. Static flags keep a second flip or main
 * guide from being added while one is up. reset() and release() remove the recorded views and
 * clear the flags when the screen goes away.
 */
package com.zenvora.yxapp.modules.main;

import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ChildTopicListBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ThreadUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 导航tips
 */

public class GuideManager {

    /**
     * Static sets hold views strongly; each entry must leave on dismissal or through
     * reset()/release(), or it keeps its view alive.
     */
    private static Set<View> guideViews = new HashSet<>();
    private static Set<View> functionGuideViews = new HashSet<>();

    static {
        new LinkedList<>();
    }

    /**
     * Public so other code can see whether the flip overlay is up; cleared by an upward swipe on
     * it or by release().
     */
    public static boolean flipGuideShowing = false;
    private static boolean mainGuideShowing = false;


    /**
     * Has no thread check of its own, so it must be called on the main thread.
     */
    private static void removeGuideViews() {
        for (View guideView : guideViews) {
            ViewParent parent = guideView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(guideView);
            }
        }
        guideViews.clear();
    }

    public static void removeFunctionGuides() {
        if (functionGuideViews.isEmpty()) {
            return;
        }
        // The empty check runs first, so a call with nothing to remove never posts to the main
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.runOnMainThread(() -> removeFunctionGuides());
            return;
        }
        for (View guideView : functionGuideViews) {
            ViewParent parent = guideView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(guideView);
            }
        }
        functionGuideViews.clear();
    }

    /**
     * Full teardown: also clears the flip flag that reset() leaves alone and cancels ThreadUtils
     * work before removing views.
     */
    public static void release() {
        flipGuideShowing = false;
        ThreadUtils.cancelAll();
        reset();
        removeGuideViews();
    }

    public static void reset() {
        mainGuideShowing = false;
        removeGuideViews();
        removeFunctionGuides();
    }

    public static void showUploadGuide(ViewGroup rootView) {
        // The record is written before the view is added, so this guide appears at most once even
        // if OK is never tapped.
        if (PrefsManager.getInstance().isFirstRecord("record_publish")) {
            PrefsManager.getInstance().addFirstRecord("record_publish");
            View guideView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_guide_upload, rootView, false);
            rootView.addView(guideView);
            ((Button) guideView.findViewById(R.id.btn_ok)).setOnClickListener(v -> {
                rootView.removeView(guideView);
                guideViews.remove(guideView);
            });
            guideViews.add(guideView);
        }
    }

    public static void showFlipGuide(ViewGroup rootView) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.runOnMainThread(() -> showFlipGuide(rootView));
            return;
        }
        // Stops repeated calls from stacking a second flip overlay.
        if (flipGuideShowing) {
            return;
        }

        flipGuideShowing = true;
        // When the preference already marks the flip guide as shown, no view is added but
        // flipGuideShowing stays true until release().
        if (!PrefsManager.getInstance().isRecordShowFlip()) {
            if (rootView != null) {
                PrefsManager.getInstance().markRecordShowFlip();
                View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_guide_flip, rootView, false);
                view.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.transparent_50_black));
                rootView.addView(view);
                // Minimum finger travel in pixels before movement counts as a swipe.
                int touchSlop = ViewConfiguration.get(rootView.getContext()).getScaledTouchSlop();
                view.setOnTouchListener(new View.OnTouchListener() {
                    float lastY = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                lastY = event.getY();

                                break;
                            case MotionEvent.ACTION_UP:
                                // Example: down at y=800, up at y=700, slop 24 → 100 > 24, so the
                                // overlay is removed and event 44 is posted; a tap or downward
                                // swipe leaves it showing.
                                if (lastY - event.getY() > touchSlop) {
                                    flipGuideShowing = false;
                                    rootView.removeView(view);
                                    guideViews.remove(view);
                                    flipGuideShowing = false;
                                    RxBusHelper.post2(new EventMessage(44));
                                }
                                break;
                        }
                        // Consumes every touch, so nothing beneath the overlay receives input
                        // while it shows.
                        return true;
                    }
                });
                guideViews.add(view);
            }
        }
    }

    // guide specific
    private static View createMainGuide(FragmentActivity activity, final ViewGroup rootView, String title, String desc) {
        // Unlike the other entry points, returns null off the main thread instead of re-posting,
        // so showMainGuide does nothing there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return null;
        }
        if (mainGuideShowing) {
            return null;
        }
        // Cleared only by a click on the overlay or by reset().
        mainGuideShowing = true;

        View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_guide_main, rootView, false);
        rootView.addView(view);
        ViewInsetHelper.applyTopPadding(view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDesc = view.findViewById(R.id.tv_content);

        tvTitle.setText(title);
        tvDesc.setText(desc);
        view.setOnClickListener(v -> {
            mainGuideShowing = false;
            rootView.removeView(view);
            guideViews.remove(view);
        });
        RelativeLayout rlPublish = view.findViewById(R.id.rl_guide_publish);
        rlPublish.setOnClickListener(v -> {
            DynamicUploadActivity.startWithTopic(activity, (ChildTopicListBean) null);
            // performClick runs the overlay's own click listener, reusing its dismissal after the
            // upload screen is started.
            view.performClick();
        });
        guideViews.add(view);
        return view;

    }

    public static void showMainGuide(FragmentActivity activity, ViewGroup rootView) {
        createMainGuideView(activity, rootView);
    }

    public static void showPublishGuide(ViewGroup rootView) {

        // Checked before the thread switch; the re-posted call checks again, and the record is
        // written only on the main thread just before showing.
        boolean isFirst = PrefsManager.getInstance().isFirstRecord("record_fun_publish");
        if (rootView != null && isFirst) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ThreadUtils.runOnMainThread(() -> showPublishGuide(rootView));
                return;
            }
            PrefsManager.getInstance().addFirstRecord("record_fun_publish");
            View anchor = rootView.findViewById(R.id.main_content_rl_like);
            String text = rootView.getResources().getString(R.string.guide_main_content_tip_publish);
            showFunctionGuide(rootView, anchor, text, 3000L);
        }
    }

    // shows a tip beside the anchor view and removes it after the given delay
    private static void showFunctionGuide(final ViewGroup root, View anchor, String text, long dur) {
        if (root == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (anchor == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.runOnMainThread(() -> showFunctionGuide(root, anchor, text, dur));
            return;
        }

        // Inflated with root for layout params but not attached, then added explicitly.
        View guideView = LayoutInflater.from(root.getContext()).inflate(R.layout.view_guide_function, root, false);
        root.addView(guideView);
        TextView tvText = guideView.findViewById(R.id.tv_content);
        tvText.setText(text);
        // Kept invisible until the first layout pass supplies measured sizes, so it never appears
        // in the wrong place.
        guideView.setVisibility(View.INVISIBLE);
        guideView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so positioning and the removal timer run only once, not on every
                // later layout.
                guideView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup layoutContent = root.findViewById(R.id.layout_content);
                int bottomPadding = 0;
                if (layoutContent != null) {
                    bottomPadding = layoutContent.getPaddingBottom();
                }
                // Example on a screen where 1 dp is 3 px: anchor 120 px wide, 120 px high, top 40,
                // no bottom padding → x = 120+60 = 180, y = 120−40+90 = 170, so the tip moves 180
                // px left and 170 px up.
                int x = anchor.getMeasuredWidth() + DensityUtils.dp2px(20.0F);
                int y = anchor.getMeasuredHeight() - anchor.getTop() + DensityUtils.dp2px(30.0F) + bottomPadding;

                guideView.setTranslationX(-x);
                guideView.setTranslationY(-y);
                guideView.setVisibility(View.VISIBLE);
                // The delay counts from the first layout, not from the call to showFunctionGuide.
                root.postDelayed(() -> {
                    functionGuideViews.remove(guideView);
                    root.removeView(guideView);
                }, dur);
            }
        });

        // Recorded right away, so removeFunctionGuides can take it down even before its layout
        // pass.
        functionGuideViews.add(guideView);
    }

    /**
     * 创建首页的引导图
     */
    public static View createMainGuideView(FragmentActivity activity, ViewGroup rootView) {
        String title1 = rootView.getResources().getString(R.string.main_guide_title1);
        String desc1 = rootView.getResources().getString(R.string.main_guide_content1);
        return createMainGuide(activity, rootView, title1, desc1);
    }
}
