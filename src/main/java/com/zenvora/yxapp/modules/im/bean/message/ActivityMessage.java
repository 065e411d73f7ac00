/*
 * Shows an activity card inside a chat bubble. It clears the holder, inflates the card layout into
 * the bubble, then sets the title and picture, and a tap opens the message URL in H5Activity. Any
 * other message type gets an empty title and a fixed placeholder picture, and no tap handler is
 * set here. Layout params and send status are applied last.
 */
package com.zenvora.yxapp.modules.im.bean.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.modules.im.adapter.ChatAdapter;
import com.zenvora.yxapp.modules.im.database.bean.Messages;

public class ActivityMessage extends GIMMessage {

    public ActivityMessage(Messages message) {
        super(message);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context) {
        clearView(holder, context);
        RelativeLayout vContent = getBubbleView(holder);
        LayoutInflater.from(context).inflate(R.layout.view_chat_activity, vContent, true);
        TextView tvTitle = (TextView) vContent.findViewById(R.id.tv_title);
        CardView cardView = vContent.findViewById(R.id.cv_pic);
        ImageView imageView = vContent.findViewById(R.id.iv_pic);
        // message type 5: activity (H5) message
        if (message.getMsgType() == 5) {
            // Holding the message and the title in locals lets the anonymous listener use them.
            // The page then opens with the same title shown on the card.
            Messages msg = message;
            String title = msg.getTitle();
            tvTitle.setText(title);
            GlideUtils.loadAny(context, msg.getPic(), imageView);
            vContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    H5Activity.start(context, msg.getUrl(), title);
                }
            });
        } else {
            // Setting null text empties the title, so no title from an earlier bind stays on the
            // view.
            tvTitle.setText(null);
            GlideUtils.loadAny(context, R.drawable.ic_chat_admin_avatar, imageView);
        }

        setLayoutParams(holder, context);

        // 显示消息发送状态
        showStatus(holder);
    }

}
