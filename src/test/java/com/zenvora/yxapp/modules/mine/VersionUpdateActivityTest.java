package com.zenvora.yxapp.modules.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.VersionUpdateBean;
import com.zenvora.yxapp.modules.versionupdate.VersionUpdateActivity;
import com.zenvora.yxapp.modules.versionupdate.VersionUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Version update: the stand-in's build is the app's own, so nothing opens; a newer one shows its dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VersionUpdateActivityTest {

    @Test
    public void sameVersionShowsNothing() {
        StandInSession.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        VersionUpdateActivity.checkUpdate();
        long end = System.currentTimeMillis() + 1500;
        StandInSession.waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void newerVersionShowsTheDialog() {
        StandInSession.start();
        VersionUpdateBean.DataBean info = new VersionUpdateBean.DataBean();
        info.setApk_versionCode("143");
        info.setApk_version("0.8.0");
        info.setApk_updateTitle("New version");
        info.setApk_updateDesc("Faster feed");
        Intent start = new Intent().putExtra("versionCode", 143).putExtra("updateInfo", info);
        VersionUpdateActivity activity = Robolectric.buildActivity(VersionUpdateActivity.class, start).setup().get();
        activity.getSupportFragmentManager().executePendingTransactions();

        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("update");
        assertTrue(dialog instanceof VersionUpdateDialog);
        assertEquals("New version",
                ((TextView) dialog.getView().findViewById(R.id.update_tv_title)).getText().toString());
    }
}
