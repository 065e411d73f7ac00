/*
 * Checks the application start with the manifest's HepiApplication. It confirms that the app
 * context, the message database and the API host are set up, and that the third-party step runs
 * only after consent. settle polls a condition while draining the main looper, because some
 * results are produced on background threads and posted back.
 */
package com.zenvora.yxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.im.database.DBManager;
import com.zenvora.yxapp.util.CommonParams;
import com.zenvora.yxapp.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The process start as Android runs it: the manifest's HepiApplication. */
@RunWith(RobolectricTestRunner.class)
public class HepiApplicationTest {

    private static boolean settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The default wait for a condition expected to come true is five seconds.
        return settle(done, 5000);
    }

    /**
     * Returns the condition's final value instead of throwing on timeout. A test can thus assert
     * that something happened, or, with a short wait, that it did not.
     */
    private static boolean settle(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    @Test
    public void startSetsUpTheAppAndWaitsForConsentBeforeThirdPartySdks() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HepiApplication);
        assertEquals(RuntimeEnvironment.getApplication(), AppContext.getInstance().getApplication());
        assertTrue(settle(() -> DBManager.getInstance().isOpened()));
        assertNotNull(HttpManager.apiHost);

        // the privacy guide was not accepted yet: the emulator check of the third-party step
        // (its result comes back on the main thread) was not started
        assertFalse(PrefsManager.getInstance().isProtectGuideShown());
        // Removing "fs" first means a value left over from an earlier step cannot satisfy the
        // checks below.
        CommonParams.params.remove("fs");
        // Half a second with no "fs" is taken as proof that the check never started.
        assertFalse(settle(() -> CommonParams.params.containsKey("fs"), 500));

        // accepting it runs the step: device parameters and the emulator check's result
        PrefsManager.getInstance().setAgreementAccepted();
        // Called directly once the agreement is recorded. The result then has up to five seconds
        // to come back through the main looper.
        HepiApplication.initThirdPartySdks();
        assertTrue(settle(() -> CommonParams.params.containsKey("fs"), 5000));
        assertTrue(CommonParams.params.containsKey("device_model"));
    }
}
