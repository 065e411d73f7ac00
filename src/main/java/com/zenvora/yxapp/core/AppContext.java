/*
 * Keeps the Application and a list of its created activities, fed by the lifecycle callbacks that
 * init registers. init must run before any getter: until then getInstance returns null, and the
 * instance getters read application. The list answers which activity is on top or of a given class
 * and lets exitApp finish them all. The started and resumed counters tell whether any activity is
 * visible or in front. The list and counters are guarded by the instance's lock.
 */
package com.zenvora.yxapp.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The application context and the stack of live activities, kept from Application.onCreate on through
 * activity lifecycle callbacks. It also serves as the activity and context holder.
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {

    /** PrefsManager's file; its "init_debug" flag is the settings screen's debug switch. */
    private static final String PREFS_NAME = "com_zenvora_hepi_prefs";

    /**
     * Volatile so that a thread which never takes the class lock still sees the instance set by
     * init.
     */
    private static volatile AppContext instance;

    private Application application;
    /** Created activities, oldest first. */
    private final List<Activity> activities = new ArrayList<>();
    private int startedCount;
    private int resumedCount;

    public static synchronized void init(Application app) {
        // Calling init again with the same Application keeps the current instance and its
        // registration.
        if (instance != null && instance.application == app) {
            return;
        }
        // A different Application gets a fresh instance. The old callbacks are removed first, so
        // events are not counted by both.
        if (instance != null && instance.application != null) {
            instance.application.unregisterActivityLifecycleCallbacks(instance);
        }
        // Activities created before this instance is registered are missing from its list, and its
        // counters start at zero.
        AppContext ctx = new AppContext();
        ctx.application = app;
        app.registerActivityLifecycleCallbacks(ctx);
        instance = ctx;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext getActivityHolder() {
        return instance;
    }

    public static AppContext getContextHolder() {
        return instance;
    }

    /** True for a build that is not debuggable. */
    public static boolean isRelease() {
        return !isDebug();
    }

    public static boolean isDebug() {
        // FLAG_DEBUGGABLE follows the manifest's debuggable attribute. Before init this returns
        // false, so isRelease returns true.
        return instance != null && instance.application != null
                && (instance.application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** A debuggable build, or the debug switch of the settings screen turned on. */
    public static boolean isDebugMode() {
        // The preference is read on every call, so turning the switch takes effect without a
        // restart. Before init both parts give false.
        return isDebug() || (instance != null && instance.application != null
                && instance.application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean("init_debug", false));
    }

    public Context getContext() {
        return application;
    }

    public Context getAppContext() {
        return application;
    }

    public Context getResContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public Resources getResources() {
        return application.getResources();
    }

    /** The most recently created activity still alive, or null. */
    public synchronized Activity getTopActivity() {
        // Walks from newest to oldest and passes over an activity that has called finish but is
        // not yet destroyed.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public Activity getActivity() {
        return getTopActivity();
    }

    /** The newest live activity of the given class, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Activity> T findActivity(Class<T> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            // Compares exact classes, so a subclass of cls does not match.
            if (a.getClass() == cls && !a.isFinishing()) {
                return (T) a;
            }
        }
        return null;
    }

    public <T extends Activity> T getActivity(Class<T> cls) {
        return findActivity(cls);
    }

    public synchronized void finishActivity(Class<? extends Activity> cls) {
        // Iterates over a copy, so list changes made while activities finish cannot disturb the
        // loop. Every live instance of the class is finished, not just the newest.
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass() == cls && !a.isFinishing()) {
                a.finish();
            }
        }
    }

    /** True while one of the app's activities is started (visible). */
    public synchronized boolean isForeground() {
        // Counts starts minus stops. For example, if A is started and B starts before A stops, the
        // count goes 2 then 1, so the app stays in the foreground through the switch.
        return startedCount > 0;
    }

    /** True while one of the app's activities is resumed (in front). */
    public synchronized boolean isFront() {
        return resumedCount > 0;
    }

    /** Finishes every activity, then ends the process. */
    public void exitApp() {
        List<Activity> all;
        synchronized (this) {
            // Copies under the lock and finishes outside it, so the lock is not held while
            // activities finish.
            all = new ArrayList<>(activities);
        }
        // Finishes the newest first, the reverse of creation order.
        for (int i = all.size() - 1; i >= 0; i--) {
            all.get(i).finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        resumedCount++;
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        // Floored at zero, so an unbalanced pause, such as one for an activity resumed before
        // registration, cannot make the count negative.
        resumedCount = Math.max(0, resumedCount - 1);
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        startedCount = Math.max(0, startedCount - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Removes that exact object; an activity that was never added is ignored.
        activities.remove(activity);
    }
}
