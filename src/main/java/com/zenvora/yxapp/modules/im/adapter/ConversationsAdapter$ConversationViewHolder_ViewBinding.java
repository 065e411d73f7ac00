/*
 * Binds each view field of a ConversationsAdapter.ConversationViewHolder to its child view in a
 * conversation row, and clears those fields again on unbind. The constructor looks up every view
 * by resource id and casts it to the field's widget type. unbind drops the holder reference before
 * nulling the fields, so calling unbind a second time throws instead of repeating the work.
 */
package com.zenvora.yxapp.modules.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvora.yxapp.R;

public class ConversationsAdapter$ConversationViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields were filled; unbind uses it to reach them, and it is null once the
     * bindings are cleared.
     */
    private ConversationsAdapter.ConversationViewHolder holder;

    public ConversationsAdapter$ConversationViewHolder_ViewBinding(ConversationsAdapter.ConversationViewHolder holder, View source) {
        this.holder = holder;
        // findRequiredViewAsType throws if source has no view with this id or the view is of
        // another type; the quoted field name is used in that error message.
        holder.mMsgIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.msg_ft_icon, "field 'mMsgIcon'", ImageView.class);
        holder.ivGender = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
        holder.mMsgNickName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.msg_tv_name, "field 'mMsgNickName'", TextView.class);
        holder.mMsgContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.msg_tv_content, "field 'mMsgContent'", TextView.class);
        holder.mMsgTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.msg_tv_time, "field 'mMsgTime'", TextView.class);
        holder.mMsgUnReadCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.msg_tv_unreadcount, "field 'mMsgUnReadCount'", TextView.class);
        holder.mSwipeLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", RelativeLayout.class);
        holder.mSurfaceView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.msg_rl_surface, "field 'mSurfaceView'", LinearLayout.class);
        holder.mStickTopIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_stick_top, "field 'mStickTopIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        ConversationsAdapter.ConversationViewHolder target = this.holder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a repeated unbind finds null above and throws.
        this.holder = null;
        target.mMsgIcon = null;
        target.ivGender = null;
        target.mMsgNickName = null;
        target.mMsgContent = null;
        target.mMsgTime = null;
        target.mMsgUnReadCount = null;
        target.mSwipeLayout = null;
        target.mSurfaceView = null;
        target.mStickTopIv = null;
    }
}
