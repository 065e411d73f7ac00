/*
 * Connects a chat ViewHolder to the views in its item layout, and later releases them. The
 * constructor looks up each view by resource id under the given root view and stores it,
 * type-checked, in the matching public field of the holder. unbind nulls those same fields and
 * forgets the holder. One binding therefore serves one holder, from construction until its first
 * unbind, and any later unbind is refused.
 */
package com.zenvora.yxapp.modules.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class ChatAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The bound holder. The constructor sets it and unbind clears it, and unbind uses a null value
     * here to detect a repeated call.
     */
    private ChatAdapter.ViewHolder viewHolder;

    /**
     * Must run on the main thread. Every lookup is required: if an id is missing from source,
     * ButterKnife throws an IllegalStateException whose message uses the quoted field description.
     * A view of another class fails the type check instead. Either way, a layout that lacks one of
     * these views fails here, at bind time.
     */
    @UiThread
    public ChatAdapter$ViewHolder_ViewBinding(ChatAdapter.ViewHolder target, View source) {
        super();
        this.viewHolder = target;
        target.rlNormalMessage = Utils.findRequiredViewAsType(source, R.id.rl_normal_message, "field \'rlNormalMessage\'",
                RelativeLayout.class);
        target.leftMessage = Utils.findRequiredViewAsType(source, R.id.leftMessage, "field \'leftMessage\'", RelativeLayout.class);
        // leftPlayed is looked up without a type argument because its field is declared as a plain
        // View.
        target.leftPlayed = Utils.findRequiredView(source, R.id.left_played, "field \'leftPlayed\'");
        target.rightMessage = Utils.findRequiredViewAsType(source, R.id.rightMessage, "field \'rightMessage\'", RelativeLayout.class);
        target.rightMessage_r = Utils.findRequiredViewAsType(source, R.id.rightMessage_r, "field \'rightMessage_r\'",
                RelativeLayout.class);
        target.leftPanel = Utils.findRequiredViewAsType(source, R.id.leftPanel, "field \'leftPanel\'", RelativeLayout.class);
        target.rightPanel = Utils.findRequiredViewAsType(source, R.id.rightPanel, "field \'rightPanel\'", RelativeLayout.class);
        target.sending = Utils.findRequiredViewAsType(source, R.id.sending, "field \'sending\'", ProgressBar.class);
        // Here the id and the field name differ: the view with id sendError goes into the field
        // called error, so search for both names when changing the layout.
        target.error = Utils.findRequiredViewAsType(source, R.id.sendError, "field \'error\'", ImageView.class);
        target.leftSender = Utils.findRequiredViewAsType(source, R.id.leftSender, "field \'leftSender\'", TextView.class);
        target.leftRole = Utils.findRequiredViewAsType(source, R.id.leftRole, "field \'leftRole\'", ImageView.class);
        target.rightSender = Utils.findRequiredViewAsType(source, R.id.rightSender, "field \'rightSender\'", TextView.class);
        target.systemMessage = Utils.findRequiredViewAsType(source, R.id.systemMessage, "field \'systemMessage\'", TextView.class);
        target.systemMessageTime = Utils.findRequiredViewAsType(source, R.id.systemMessageTime, "field \'systemMessageTime\'", TextView.class);
        target.leftAvatar = Utils.findRequiredViewAsType(source, R.id.leftAvatar, "field \'leftAvatar\'", ImageView.class);
        target.rightAvatar = Utils.findRequiredViewAsType(source, R.id.rightAvatar, "field \'rightAvatar\'", ImageView.class);
        target.leftLevelAvatar = Utils.findRequiredViewAsType(source, R.id.leftLevelAvatar, "field \'leftLevelAvatar\'", ImageView.class);
        target.rightLevelAvatar = Utils.findRequiredViewAsType(source, R.id.rightLevelAvatar, "field \'rightLevelAvatar\'", ImageView.class);
        target.leftLevelMedal = Utils.findRequiredViewAsType(source, R.id.leftLevelMedal, "field \'leftLevelMedal\'", ImageView.class);
        target.rightLevelMedal = Utils.findRequiredViewAsType(source, R.id.rightLevelMedal, "field \'rightLevelMedal\'", ImageView.class);
        // The last six views make up the block-message container, which
        // ChatAdapter.ViewHolder.bind shows in place of rlNormalMessage for type 6 messages.
        target.mBlockContainerLl = Utils.findRequiredViewAsType(source, R.id.ll_block_message, "field \'mBlockContainerLl\'", LinearLayout.class);
        target.mBlockTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_block_type, "field \'mBlockTitleTv\'", TextView.class);
        target.mBlockContentTv = Utils.findRequiredViewAsType(source, R.id.tv_block_content, "field \'mBlockContentTv\'", TextView.class);
        target.mOperateLl = Utils.findRequiredViewAsType(source, R.id.ll_operation, "field \'mOperateLl\'", LinearLayout.class);
        target.mNotBlockTv = Utils.findRequiredViewAsType(source, R.id.tv_not_block, "field \'mNotBlockTv\'", TextView.class);
        target.mBlockTv = Utils.findRequiredViewAsType(source, R.id.tv_block_user, "field \'mBlockTv\'", TextView.class);
    }

    /**
     * Drops every view reference so the holder no longer points at the layout. A second call
     * throws IllegalStateException instead of clearing again.
     */
    @Override  // butterknife.Unbinder
    public void unbind() {
        ChatAdapter.ViewHolder viewHolder = this.viewHolder;
        if(viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The binding's own reference is cleared before the fields, so any later unbind finds null
        // and throws.
        this.viewHolder = null;
        viewHolder.rlNormalMessage = null;
        viewHolder.leftMessage = null;
        viewHolder.leftPlayed = null;
        viewHolder.rightMessage = null;
        viewHolder.rightMessage_r = null;
        viewHolder.leftPanel = null;
        viewHolder.rightPanel = null;
        viewHolder.sending = null;
        viewHolder.error = null;
        viewHolder.leftSender = null;
        viewHolder.leftRole = null;
        viewHolder.rightSender = null;
        viewHolder.systemMessage = null;
        viewHolder.systemMessageTime = null;
        viewHolder.leftAvatar = null;
        viewHolder.rightAvatar = null;
        viewHolder.leftLevelAvatar = null;
        viewHolder.rightLevelAvatar = null;
        viewHolder.leftLevelMedal = null;
        viewHolder.rightLevelMedal = null;
        viewHolder.mBlockContainerLl = null;
        viewHolder.mBlockTitleTv = null;
        viewHolder.mBlockContentTv = null;
        viewHolder.mOperateLl = null;
        viewHolder.mNotBlockTv = null;
        viewHolder.mBlockTv = null;
    }
}
