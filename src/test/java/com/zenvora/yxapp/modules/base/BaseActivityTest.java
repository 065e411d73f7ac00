/*
 * Drives a BaseActivity subclass through Robolectric's lifecycle and records which of its
 * overridden hooks run, and in what order. HookScreen appends each hook's name to its calls list.
 * The test checks the three start hooks after setup(), then the three finish hooks after finish()
 * followed by pause, stop and destroy.
 */
package com.zenvora.yxapp.modules.base;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A screen's start and finish run the hooks it overrides, in the order their names say. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.zenvora.yxapp.modules.mine.StandInSession.LocalApp.class)
public class BaseActivityTest {

    /**
     * Public and static so Robolectric can create it from its class alone.
     */
    public static class HookScreen extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public void initPresenter() {
            calls.add("initPresenter");
        }

        @Override
        public void initView() {
            // initData probes for this view, so if initData ran before initView, its entry would
            // read "initData-without-view" and the first assertion would fail.
            setContentView(new LinearLayout(this));
            calls.add("initView");
        }

        @Override
        public void initData() {
            // the view set in initView is there already
            calls.add(findViewById(android.R.id.content) != null ? "initData" : "initData-without-view");
        }

        @Override
        public void onFinishing() {
            calls.add("onFinishing");
        }

        @Override
        public void releaseResources() {
            calls.add("releaseResources");
        }

        @Override
        public void onDestroyed() {
            calls.add("onDestroyed");
        }
    }

    @Test
    public void startAndFinishRunTheOverriddenHooks() {
        ActivityController<HookScreen> controller = Robolectric.buildActivity(HookScreen.class).setup();
        HookScreen screen = controller.get();
        assertEquals(Arrays.asList("initPresenter", "initView", "initData"), screen.calls);

        // finish() comes before the lifecycle is driven down, so the screen is already finishing
        // when pause, stop and destroy run, which is what puts onFinishing into the expected list.
        screen.finish();
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("initPresenter", "initView", "initData",
                "onFinishing", "releaseResources", "onDestroyed"), screen.calls);
    }
}
