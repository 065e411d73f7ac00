/*
 * Checks RxBusHelper delivery to a @Subscribe method. A registered handler records each
 * EventMessage with its code, its payload and whether it ran on the main thread. The test idles
 * the main looper before counting, because delivery is posted there. Neither a post of another
 * type nor a post after unregistering may add an entry.
 */
package com.zenvora.yxapp.eventbus;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** An event code posted through RxBusHelper reaches the registered handler on the main thread, until it unregisters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.zenvora.yxapp.modules.mine.StandInSession.LocalApp.class)
public class RxBusHelperTest {

    public static class Handler {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onMessageEvent(EventMessage msg) {
            // Encoded as what:payload:onMain, so one string checks all three values. For example,
            // new EventMessage(11, true) delivered on the main thread gives "11:true:true".
            received.add(msg.what + ":" + msg.payload + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        }
    }

    @Test
    public void postedEventReachesHandlerUntilUnregistered() {
        Handler handler = new Handler();
        RxBusHelper.register2(handler);
        RxBusHelper.post(new EventMessage(11, true));
        // The handler takes only EventMessage, so a String post must not reach it.
        RxBusHelper.post2("not an EventMessage");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, handler.received.size());
        assertEquals("11:true:true", handler.received.get(0));

        RxBusHelper.unregister2(handler);
        // Sent after unregister2, so it must not arrive and the count stays at 1.
        RxBusHelper.post2(new EventMessage(36));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, handler.received.size());
    }
}
