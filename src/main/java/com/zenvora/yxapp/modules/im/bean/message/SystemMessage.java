/*
 * Shows a message as a centered system line: both side panels are hidden, the timestamp appears
 * only when hasTime is set, and getSummary fills in the text.
 */
package com.zenvora.yxapp.modules.im.bean.message;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.modules.im.adapter.ChatAdapter;
import com.zenvora.yxapp.modules.im.database.bean.Messages;

public class SystemMessage extends GIMMessage {

    public SystemMessage(Messages message) {
        super(message);
    }

    public void getSummary(Context context, TextView textView) {
        // Only msgType -3, 3 and 8 set text; any other type leaves the TextView unchanged.
        switch (message.getMsgType()) {
            case -3:
            case 3:
            case 8:
                textView.setText(message.getTextContent());
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        LogUtils.d(TAG, "content = " + message.getTextContent());
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        // The time string is formatted even when hasTime hides the timestamp view.
        viewHolder.systemMessageTime.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        getChatTimeStr(viewHolder.systemMessageTime, message.getTime());
        getSummary(context, viewHolder.systemMessage);
    }
}
