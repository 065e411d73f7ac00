/*
 * Blocks one user through HttpManager, opens the blacklist screen, removes the entry through its
 * confirm dialog, and checks both the empty view and the server. The block is placed before the
 * screen is built, so the list has one entry to show. The server check runs only after the empty
 * view appears.
 */
package com.zenvora.yxapp.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.stub.ApiServer;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.modules.mine.StandInSession;
import com.zenvora.yxapp.modules.setting.view.activity.BlacklistActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** The blacklist lists whom the user blocked; removing one (after the confirm dialog) unblocks on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSession.LocalApp.class)
public class BlacklistActivityTest {

    @Test
    public void removingAnEntryUnblocks() throws Exception {
        ApiServer api = StandInSession.start();
        MyUserInfo other = StandInSession.registerAndSignIn(api, "pest" + System.nanoTime() % 100000);
        StandInSession.registerAndSignIn(api, "quiet" + System.nanoTime() % 100000);
        AtomicReference<JSONObject> block = new AtomicReference<>();
        // The block is made by the user signed in last, and a reply code of 0 is taken as success.
        HttpManager.getInstance().addBlock(StandInSession.into(block), String.valueOf(other.getUser().getUid()), "");
        assertEquals(0, StandInSession.await(block).getInt("code"));

        BlacklistActivity activity = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        // blacklist_rv may be the list itself or a view around it, so the search starts from it.
        RecyclerView list = findList(activity.findViewById(R.id.blacklist_rv));
        assertNotNull(list);
        StandInSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Measuring and laying out at a fixed 1080x1920 binds the first row. Without this,
        // findViewHolderForAdapterPosition(0) has no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_remove_blacklist).performClick();

        // The remove tap shows a confirm dialog, and tv_del in that dialog confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_del).performClick();
        View empty = activity.findViewById(R.id.ll_empty_view);
        // ll_empty_view turns visible once the only entry is gone.
        StandInSession.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        AtomicReference<JSONObject> left = new AtomicReference<>();
        // Reads back the block list: no items means the unblock reached the server.
        HttpManager.getInstance().listBlock("", 20, StandInSession.into(left));
        assertEquals(0, StandInSession.await(left).getJSONObject("data").getJSONArray("items").length());
    }

    /**
     * Returns the view itself if it is a RecyclerView. Otherwise it returns the first one found
     * depth-first among its children in order, or null.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
