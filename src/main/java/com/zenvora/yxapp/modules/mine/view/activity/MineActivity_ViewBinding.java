/*
 * Looks up the seven MineActivity title-bar and list views from the given root view and writes
 * them into the activity's package-private fields; it keeps no reference to the activity.
 */
package com.zenvora.yxapp.modules.mine.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.widget.recycleview.SwipRefreshRecyclerView;

public class MineActivity_ViewBinding implements Unbinder {
    /**
     * Each lookup is required: a missing id or a view of another type makes findRequiredViewAsType
     * throw with the field name in its message, so the layout must contain all seven views.
     */
    public MineActivity_ViewBinding(MineActivity minActivity, View view) {
        minActivity.mineIvBack = Utils.findRequiredViewAsType(view, R.id.mine_iv_back, "field 'mineIvBack'", ImageView.class);
        minActivity.mineIvMessage = Utils.findRequiredViewAsType(view, R.id.mine_iv_message, "field 'mineIvMessage'", ImageView.class);
        minActivity.mineIvMessageRedDot = Utils.findRequiredViewAsType(view, R.id.mine_iv_message_red_dot, "field 'mineIvMessageRedDot'", ImageView.class);
        minActivity.mineIvSetting = Utils.findRequiredViewAsType(view, R.id.mine_iv_setting, "field 'mineIvSetting'", ImageView.class);
        minActivity.mineRlTitle = Utils.findRequiredViewAsType(view, R.id.mine_rl_title, "field 'mineRlTitle'", RelativeLayout.class);
        minActivity.mineRvTimeline = Utils.findRequiredViewAsType(view, R.id.mine_rv_timeline, "field 'mineRvTimeline'", SwipRefreshRecyclerView.class);
        minActivity.mineIvPush = Utils.findRequiredViewAsType(view, R.id.mine_iv_push, "field 'mineIvPush'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
