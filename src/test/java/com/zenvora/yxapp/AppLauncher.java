/*
 * Runs the whole app under Robolectric to launch it by hand. The test application starts local
 * ApiServer and ImServer instances and points the saved settings at them before the real
 * application start runs. launch() then builds the launcher activity (or SchemeActivity when a
 * link property is given) and follows every activity it starts. It prints the visible texts of the
 * last screen and its dialogs, and writes a PNG of that screen. The servers are static fields set
 * in onCreate and stopped in launch's finally block, so onCreate must run before launch.
 */
package com.zenvora.yxapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvora.stub.ApiServer;
import com.zenvora.stub.ImServer;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the stand-in servers, then the app as Android would (HepiApplication,
 * then the launcher activity, or SchemeActivity for -Dlink=hapiapp://...), prints the texts the screen
 * shows and saves a PNG of it (-Dshot=file, default target/screen.png); -DsignedIn=true starts it with a
 * signed-in user (see signedIn). start.sh picks native graphics where Robolectric has them. Not a test: surefire runs it only
 * when asked for by name (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppLauncher.LocalServersApplication.class)
public class AppLauncher {

    /**
     * HepiApplication on a device whose saved settings point the app at the stand-in servers on this
     * machine (the "local" server type), as a user would have chosen them before this start.
     */
    public static class LocalServersApplication extends HepiApplication {
        /**
         * Static so that launch() and signedIn(), which hold no reference to the application, can
         * reach the servers.
         */
        static ApiServer api;
        static ImServer im;

        @Override
        public void onCreate() {
            // Both servers start, and the settings are written, before super.onCreate. The app's
            // own start then already finds the local server type and address, as if they had been
            // saved earlier.
            api = ApiServer.start();
            // The IM server is started with the ApiServer it works alongside.
            im = ImServer.start(api);
            AppContext.init(this);
            PrefsManager.getInstance().setServerType("local");
            PrefsManager.getInstance().setLocalServer(api.hostPort());
            StandInSession.mediaLayer();
            // Boolean.getBoolean reads the system property and is true only for the text "true",
            // ignoring case. Any other value or no value leaves the device signed out.
            if (Boolean.getBoolean("signedIn")) {
                signedIn();
            }
            super.onCreate();
        }
    }

    /**
     * -DsignedIn=true: a device whose user signed in on an earlier start (consent given, guide done),
     * with a neighbour's posts on the stand-in for the home feed.
     */
    private static void signedIn() {
        try {
            // One user registers and publishes two posts. A second user then registers and signs
            // in, and that later sign-in is the one left on the device, so the home feed has
            // another user's posts to show.
            StandInSession.registerAndSignIn(LocalServersApplication.api, "Mira");
            StandInSession.publish("Morning swim at the old pier");
            StandInSession.publish("Fresh bread from the corner bakery");
            StandInSession.registerAndSignIn(LocalServersApplication.api, "Sam");
            StandInSession.pastTheGuides("Hello from Sam");
        } catch (Exception e) {
            // Wrapping the failure lets onCreate, which declares no checked exceptions, stop the
            // start with its cause attached.
            throw new IllegalStateException("could not sign in on the stand-in", e);
        }
    }

    @Test
    public void launch() throws Exception {
        try {
            // An empty link, which is the default, means a normal launcher start.
            String link = System.getProperty("link", "");
            Intent intent;
            if (link.isEmpty()) {
                // Uses the package manager's launch intent, which names the activity the manifest
                // marks as the launcher.
                intent = RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
                // The component is set explicitly, so intent.getComponent() below is never null on
                // the link path.
                intent.setClassName(RuntimeEnvironment.getApplication(), SchemeActivity.class.getName());
            }
            // Called before any activity is built.
            bindServices();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() drives the activity through create, start, postCreate and resume, and makes
            // it visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            settle();
            // a screen that starts another one hands over to it, as Android would show it
            Activity shown = controller.get();
            Intent next;
            // getNextStartedActivity removes each intent from the queue as it is read. The loop
            // therefore follows a chain of starts and stops at the first screen that starts
            // nothing, or at an intent with no explicit component.
            while ((next = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity()) != null
                    && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                System.out.println("-> " + nextCls.getName());
                shown = Robolectric.buildActivity(nextCls, next).setup().get();
                settle();
            }
            View root = shown.getWindow().getDecorView();
            System.out.println("== " + shown.getClass().getName());
            printTexts(root);
            // dialogs the screen shows over itself (the splash's consent), each its own window
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                android.content.Context owner = dialog.getContext();
                // A dialog's context can wrap the activity in one or more ContextWrappers, such as
                // a theme wrapper. Unwrapping down to the Activity makes the identity check with
                // the shown screen possible.
                while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                    owner = ((android.content.ContextWrapper) owner).getBaseContext();
                }
                if (dialog.isShowing() && owner == shown) {
                    System.out.println("== dialog");
                    printTexts(dialog.getWindow().getDecorView());
                }
            }
            File shot = new File(System.getProperty("shot", "target/screen.png"));
            shot.getAbsoluteFile().getParentFile().mkdirs();
            // At least 1x1, because Bitmap.createBitmap throws on a zero width or height, which
            // happens for a root that was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot " + shot.getAbsolutePath());
        } finally {
            // Runs even when the start fails, so the server threads and ports do not outlive the
            // run.
            LocalServersApplication.im.stop();
            LocalServersApplication.api.stop();
        }
    }

    /** The host's part of bindService, which Robolectric leaves to the test: the app's one service. */
    private static void bindServices() {
        StandInSession.bindPlayerService();
    }

    /**
     * Gives background work time to post back. Each of the 20 rounds advances the main looper's
     * clock by 100 ms and sleeps 50 ms of real time, about one second of real waiting in all. A
     * final idle then runs whatever is due.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.shadowMainLooper().idle();
        // The calling thread gets a Looper only if it has none, since Looper.prepare throws when
        // called twice on the same thread.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }

    /**
     * Walks the tree depth-first in child order and prints every non-empty text. Buttons and edit
     * fields are TextViews, so their texts print too. A view that is INVISIBLE or GONE is skipped
     * along with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
