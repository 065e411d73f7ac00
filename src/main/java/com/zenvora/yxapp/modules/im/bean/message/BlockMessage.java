/*
 * Fills a notice row that offers to block the chat partner or to stop filtering them. The title
 * and content come from the message, and string resources fill in when either is empty. The
 * operation row is hidden when PrefsManager reports the message ID as blocked. The two buttons
 * open NoFilterDlg or UserBlackDlg with the chat ID as a string. Unlike the other message classes
 * here, it neither clears the view nor uses the bubble; it writes straight into the holder's
 * fields.
 */
package com.zenvora.yxapp.modules.im.bean.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.dialog.NoFilterDlg;
import com.zenvora.yxapp.modules.im.adapter.ChatAdapter;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.profile.view.dialog.UserBlackDlg;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;

public class BlockMessage extends GIMMessage {

    public BlockMessage(Messages message) {
        super(message);
    }

    /**
     * Gives the same result as the blocked branch of showMessage, for callers outside the binding.
     */
    public void hideOperations(ChatAdapter.ViewHolder holder) {
        holder.mOperateLl.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context) {
        String title = message.getTextContent();
        String content = message.getContent();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.str_message_block_default_title);
        }
        if (TextUtils.isEmpty(content)) {
            content = context.getString(R.string.str_message_block_default_content);
        }
        holder.mBlockTitleTv.setText(title);
        holder.mBlockContentTv.setText(content);

        // This lookup uses the message ID, while both dialogs below receive the chat ID.
        boolean isBlock = PrefsManager.getInstance().isConversationBlocked(message.getMsgID());
        if (isBlock) {
            holder.mOperateLl.setVisibility(View.GONE);
        } else {
            holder.mOperateLl.setVisibility(View.VISIBLE);
        }

        // The listeners are set again on every bind, replacing the earlier ones, so a reused
        // holder's buttons act on the message bound most recently.
        holder.mNotBlockTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                NoFilterDlg dlg = new NoFilterDlg(v.getContext(), String.valueOf(message.getChatId()));
                dlg.show();
            }
        });
        holder.mBlockTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                UserBlackDlg dlg = new UserBlackDlg(v.getContext(), message.getName(), String.valueOf(message.getChatId()));
                dlg.show();
            }
        });

    }

}
