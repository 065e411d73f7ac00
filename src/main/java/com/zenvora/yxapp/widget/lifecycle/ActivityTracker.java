/*
 * Activity lifecycle callbacks that track started activities as a stack of weak references, so
 * views that outlive a single screen can follow whichever activity is on top. A started activity
 * is pushed, unless it is already on top, and passed to onActivityEvent. A stopped activity is
 * removed, together with any cleared references, and passed to onActivityHidden. onActivityEvent,
 * onActivityHidden and onCleared are empty hooks for subclasses to override. The static helpers
 * act directly on the FloatViewManager and DialogManager singletons.
 */
package com.zenvora.yxapp.widget.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenvora.yxapp.widget.dialog.DialogManager;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供给 Application 可跨界显示和隐藏的 View活动
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Started activities, oldest first; the last live reference is the current activity. Cleared
     * references are pruned by getCurrentActivity and cleanupActivity.
     */
    private List<WeakReference<Activity>> activities = new ArrayList<>();

    /**
     * Starts the trackers of the views shown across activities (the float views), so they follow
     * every activity from the app's start.
     */
    public static void init() {
        FloatViewManager.getInstance();
    }

    /**
     * 隐藏可跨界显示的对象
     */
    public static void hideFloatViews() {
        FloatViewManager.getInstance().destroyCurrent();
        DialogManager.getInstance().destroyCurrent();
    }

    /**
     * 发送消息到当前显示的 Activity
     */
    public void dispatchToCurrent(Object... args) {
        Activity act = getCurrentActivity();
        if (act == null) {
            return;
        }
        onActivityEvent(act, args);
    }

    /**
     * 当前的 Activity
     */
    protected Activity getCurrentActivity() {
        if (activities == null || activities.isEmpty()) {
            return null;
        }
        // Scans from the end and removes each cleared reference it passes, so the result is the
        // most recently started activity that is still alive, or null.
        for (int i = activities.size() - 1; i >= 0; i--) {
            WeakReference<Activity> weakReference = activities.get(i);
            if (weakReference != null && weakReference.get() != null) {
                return weakReference.get();
            } else {
                // 应该是不存在的
                activities.remove(i);
                continue;
            }
        }
        return null;
    }

    /**
     * 当前 Activity 执行 onStop
     */
    public void dispatchStopToCurrent() {
        Activity act = getCurrentActivity();
        if (act == null) {
            return;
        }
        onActivityHidden(act);
    }

    /**
     * 当前跨界显示的对象都会关闭
     */
    public void destroyCurrent() {
        // The current activity receives the hidden hook before the onCleared hook runs.
        dispatchStopToCurrent();
        onCleared();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == null) {
            return;
        }
        // Only the top entry is compared. An activity restarted beneath another is pushed again,
        // so A, B, then A again gives A, B, A, and stopping A later removes both of its entries.
        if (getCurrentActivity() != activity) {
            activities.add(new WeakReference<>(activity));
        }
        onActivityEvent(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        cleanupActivity(activity);
    }

    private void cleanupActivity(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            WeakReference<Activity> weakReference = activities.get(i);
            if (weakReference == null || weakReference.get() == null
                    || weakReference.get() == activity) {
                activities.remove(i);
            }
        }
        // The hidden hook receives a single 0 argument here, while dispatchStopToCurrent passes
        // none.
        onActivityHidden(activity, 0);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


    /**
     * 此方法只需要关注需要可跨界显示的对象
     */
    protected void onCleared() {
    }

    /**
     * 需要显示可跨界对象的 Activity
     */
    public void onActivityEvent(Activity activity, Object... args) {

    }

    /**
     * 不在展示跨界对象的 Activity
     */
    public void onActivityHidden(Activity activity, Object... args) {

    }
}
