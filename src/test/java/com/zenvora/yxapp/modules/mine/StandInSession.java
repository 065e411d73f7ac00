/*
 * Shared plumbing for the mine and profile tests. It points the app's saved server setting at the
 * shared ApiServer, runs HttpManager calls to completion by spinning Robolectric's main looper,
 * and makes users through the same register and sign-in calls the app uses. Tests call start()
 * first, which also resets UI singletons left over by earlier tests, and then registerAndSignIn;
 * the tests sign a user in before the calls meant to be made as that user. Polling helpers stop at
 * a deadline measured in real wall time, and only await fails by itself when no answer came.
 */
package com.zenvora.yxapp.modules.mine;

import com.zenvora.yxapp.HepiApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * For the mine and settings tests: the app pointed at the stand-in API server, users registered
 * there through HttpManager, and one of them signed in the way the app keeps its user (PrefsManager).
 */
public final class StandInSession {

    /**
     * HepiApplication on a device whose saved server setting is the stand-in on this machine, and whose
     * media layer plays the stand-in's files (each decodes as a minute-long track).
     */
    public static class LocalApp extends HepiApplication {
        /**
         * AppContext and the server setting are written before super.onCreate runs, so the base
         * class's start-up already sees the local host and port.
         */
        @Override
        public void onCreate() {
            AppContext.init(this);
            PrefsManager.getInstance().setServerType("local");
            PrefsManager.getInstance().setLocalServer(ApiServer.shared().hostPort());
            mediaLayer();
            super.onCreate();
        }
    }

    /** The device's media layer: every stand-in file decodes as a minute-long track. */
    public static void mediaLayer() {
        // The provider ignores the data source and gives every file a duration of 60000 ms with a
        // preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }


    private StandInSession() {
    }

    /**
     * Re-inits AppContext with the current test's Application, clears UI statics and rewrites the
     * server setting. Calling it again within a test only repeats the same writes and returns the
     * same shared server.
     */
    public static ApiServer start() {
        AppContext.init(RuntimeEnvironment.getApplication());
        resetUiStatics();
        ApiServer api = ApiServer.shared();
        PrefsManager.getInstance().setServerType("local");
        PrefsManager.getInstance().setLocalServer(api.hostPort());
        return api;
    }

    /** Runs the main looper, where HttpManager delivers its answers, until the answer is there. */
    public static JSONObject await(AtomicReference<JSONObject> result) {
        // The 10-second deadline is wall time. Each pass runs whatever is queued on the main
        // looper, then sleeps 5 ms so HttpManager's worker threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is restored rather than swallowed; the loop still runs until
                // the answer arrives or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // A missing answer fails here with a clear message, instead of a NullPointerException
        // further on.
        assertNotNull("no answer from the stand-in", result.get());
        return result.get();
    }

    /** A finger put down and lifted at the view's centre, through the screen's window; the click it posts runs. */
    public static void touch(android.app.Activity screen, android.view.View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Centre in window coordinates: a 100x40 view placed at (20, 300) is touched at (70, 320).
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        android.view.View window = screen.getWindow().getDecorView();
        // Both events go through the decor view's dispatch, so they reach whatever view is on top
        // at that point, not necessarily target. The up event is stamped 50 ms after the down,
        // which makes a short tap.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // The click that the up event posts runs during this idle.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (answers of calls the screens made). */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        // Unlike await, this does not fail on timeout, so callers assert the condition again
        // afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Runs the main looper with its clock going on with real time (timers and delayed posts, such as the splash's
     * second) until the condition holds, at most millis.
     */
    public static void waitOnTheClock(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass advances the looper's clock by 20 ms while the thread sleeps 20 ms,
            // keeping delayed posts roughly in step with real time; a post delayed by 1000 ms runs
            // after about 50 passes.
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The first view of the type in view's tree (view itself included), or null. */
    public static <T extends android.view.View> T first(android.view.View view, Class<T> type) {
        // Depth-first, with the view tested before its children and children visited in index
        // order; the first match found wins.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = first(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Both outcomes set the reference, a failure with an empty JSONObject, so await never waits
     * out a server error. Callers see a failure as a missing "code" or "data" key.
     */
    public static ApiCallback into(final AtomicReference<JSONObject> result) {
        return new ApiCallback() {
            @Override
            public void onSuccess(String message, JSONObject data) {
                result.set(data);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                result.set(new JSONObject());
            }
        };
    }

    /** Registers a new phone number with its SMS code and a nickname, and signs that user in. */
    public static MyUserInfo registerAndSignIn(ApiServer api, String nickname) throws Exception {
        // Eleven characters: "138" followed by eight digits from 10000000 to 99999998, chosen at
        // random so each test's user is new on the shared server.
        String phone = "138" + (10000000 + (int) (Math.random() * 89999999));
        AtomicReference<JSONObject> sms = new AtomicReference<>();
        // The code is not read from the SMS but taken from api.lastSmsCode for this phone, so
        // register must come after sendSms has been answered for the same number.
        HttpManager.getInstance().sendSms(into(sms), 1, phone);
        assertEquals(0, await(sms).getInt("code"));
        AtomicReference<JSONObject> reg = new AtomicReference<>();
        HttpManager.getInstance().register(into(reg), phone, "", api.lastSmsCode(phone));
        JSONObject answer = await(reg);
        assertEquals(answer.toString(), 0, answer.getInt("code"));
        // The register answer's data is parsed as the whole MyUserInfo, and it is signed in before
        // updateNickname so the rename is made as this user.
        MyUserInfo user = JsonUtils.fromJson(answer.getJSONObject("data").toString(), MyUserInfo.class);
        signIn(user);
        AtomicReference<JSONObject> named = new AtomicReference<>();
        HttpManager.getInstance().updateNickname(into(named), nickname);
        assertEquals(0, await(named).getInt("code"));
        // The local copy is patched and saved again, because the user object was parsed before the
        // rename.
        user.getUser().setNickname(nickname);
        signIn(user);
        return user;
    }

    /** A plain text post by the signed-in user. */
    public static void publish(String content) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpManager.getInstance().publishTimelineShort(into(answer), 1, content, -1, null, null, null);
        // optInt with a default of -1 makes a failure's empty object fail the assertion instead of
        // throwing.
        assertEquals(0, await(answer).optInt("code", -1));
    }

    /**
     * The signed-in user chose interests and posted once on an earlier start, and has seen the guides:
     * the home screen shows none. Signs in again with the profile the server now gives.
     */
    public static void pastTheGuides(String firstPost) throws Exception {
        AtomicReference<JSONObject> done = new AtomicReference<>();
        HttpManager.getInstance().saveInterests(into(done), "1");
        await(done);
        publish(firstPost);
        // await stops as soon as the reference is non-null, so without clearing it the
        // saveInterests answer would be returned again in place of verifyToken's.
        done.set(null);
        HttpManager.getInstance().verifyToken(into(done));
        // verifyToken's data is the profile as the server now holds it, after the interest and the
        // post, and it replaces the saved user.
        signIn(JsonUtils.fromJson(await(done).getJSONObject("data").toString(), MyUserInfo.class));
        PrefsManager.getInstance().setProtectGuideVersion(0);
        PrefsManager.getInstance().markRecordShowFlip();
    }

    /** The host's part of bindService, which Robolectric leaves to the test: binds a created PlayerService. */
    public static com.zenvora.yxapp.modules.main.music.PlayerService bindPlayerService() {
        // The service is created but not started. Its onBind binder is registered under
        // PlayerService's ComponentName, so Robolectric answers a later bindService with it.
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent(app, com.zenvora.yxapp.modules.main.music.PlayerService.class);
        com.zenvora.yxapp.modules.main.music.PlayerService service = org.robolectric.Robolectric
                .buildService(com.zenvora.yxapp.modules.main.music.PlayerService.class, intent).create().get();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.zenvora.yxapp.modules.main.music.PlayerService.class),
                service.onBind(intent));
        return service;
    }

    /**
     * UI statics that outlive a test: the float views follow the activities of the Application they
     * were first made in (each test has a new one), and ButterKnife's click guard stays off when a
     * test ended before the main looper ran the task that turns it on again.
     */
    public static void resetUiStatics() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.zenvora.yxapp.widget.floatview.FloatViewManager floats = com.zenvora.yxapp.widget.floatview.FloatViewManager.getInstance();
        // Unregistering before registering keeps FloatViewManager from being registered twice when
        // start() runs more than once with the same Application.
        app.unregisterActivityLifecycleCallbacks(floats);
        app.registerActivityLifecycleCallbacks(floats);
        enableBoundClicks();
    }

    /**
     * ButterKnife's debounced click listeners re-enable themselves through a message on the main
     * looper; one dropped when an earlier test ended leaves every bound click off. Turns them back on.
     */
    public static void enableBoundClicks() {
        try {
            // The field is static, so setBoolean takes null as its target. If the field is not
            // there, the AssertionError fails the test at once instead of leaving clicks off.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signing in here means only saving the user in PrefsManager.
     */
    public static void signIn(MyUserInfo user) {
        PrefsManager.getInstance().setUserInfo(user);
    }
}
