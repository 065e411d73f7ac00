/*
 * Checks ShareDialog's copy-link action end to end. A fresh user is signed in, the dialog is shown
 * in a bare FragmentActivity, and after the copy control is clicked the test polls the clipboard
 * until the app has written the link it got from the server. The link must start with the server's
 * base URL, the share path, type 2 and the user's uid, and the dialog must then dismiss itself.
 */
package com.zenvora.yxapp.modules.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.share.view.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The share sheet: "copy link" asks the stand-in for the share info and puts its link on the clipboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class ShareDialogTest {

    @Test
    public void copyLinkPutsTheShareLinkOnTheClipboard() throws Exception {
        ApiServer api = StandInSession.start();
        MyUserInfo me = StandInSession.registerAndSignIn(api, "sharer" + System.nanoTime() % 100000);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        String uid = String.valueOf(me.getUser().getUid());
        ShareDialog dialog = ShareDialog.newInstance(2, uid, "title", "", "content", "");
        dialog.showDialog(host.getSupportFragmentManager(), "share");
        // executePendingTransactions commits the show at once, so getDialog() is non-null on the
        // next line.
        host.getSupportFragmentManager().executePendingTransactions();

        dialog.getDialog().findViewById(R.id.share_rl_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link only arrives after the share-info call is answered, so the clipboard is polled
        // instead of read straight away.
        StandInSession.waitFor(clipboard::hasText);
        String link = clipboard.getText().toString();
        // startsWith, not equals, lets the link carry more after the uid.
        assertTrue(link, link.startsWith(api.baseUrl() + "h5/share?type=2&key=" + uid));
        StandInSession.waitFor(() -> !dialog.isAdded());
        assertEquals(false, dialog.isAdded());
    }
}
