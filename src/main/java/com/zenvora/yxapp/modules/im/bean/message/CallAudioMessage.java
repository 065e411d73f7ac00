/*
 * Shows a voice call record as a text bubble with uneven side margins. If the stored text is
 * empty, it parses the raw JSON into a ChatMessageBean and writes the content back to the message,
 * so later binds can skip parsing. A long press posts event 113 with the bubble's on-screen
 * rectangle and the message, as AudioMessage does.
 */
package com.zenvora.yxapp.modules.im.bean.message;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.im.adapter.ChatAdapter;
import com.zenvora.yxapp.modules.im.bean.ChatMessageBean;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.JsonUtils;

/**
 * 语音通话消息
 */
public class CallAudioMessage  extends GIMMessage{

    /**
     * The margins are converted from dp to pixels once for each instance.
     */
    final int MIN_MARGIN = DensityUtils.dp2px(8);
    final int MAX_MARGIN = DensityUtils.dp2px(15);


    public CallAudioMessage(Messages message) {
        super(message);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context) {
        clearView(holder, context);
        RelativeLayout vContent = getBubbleView(holder);
        LayoutInflater.from(context).inflate(R.layout.view_chat_call_audio, vContent, true);
        TextView tvContent = vContent.findViewById(R.id.tv_content);

        String content = message.getTextContent();

        // Parsing runs only when the text is empty and raw data exists. If fromJson returns null,
        // the content stays empty.
        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(message.getRawData())){
            ChatMessageBean messageBean=JsonUtils.fromJson(message.getRawData(), ChatMessageBean.class);
            if (messageBean != null) {
                // The content is cached on the message. If the parsed content is itself empty, the
                // next bind parses again.
                message.setTextContent(messageBean.getContent());
                content = messageBean.getContent();
            }
        }
        tvContent.setText(content);
        setLayoutParams(holder, context);
        // 显示消息发送状态
        showStatus(holder);

        // The cast assumes that the text view's parent gives it margin params. For one's own
        // messages the left margin is 8 dp and the right is 15 dp; other users' messages get the
        // mirror image.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvContent.getLayoutParams();
        if (isSelf()){
            layoutParams.setMargins(MIN_MARGIN, 0, MAX_MARGIN, 0);
        }else {
            layoutParams.setMargins(MAX_MARGIN, 0, MIN_MARGIN, 0);
        }
        tvContent.setLayoutParams(layoutParams);

        vContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                // This is the same event code and payload shape that AudioMessage posts on a long
                // press.
                RxBusHelper.post2(new EventMessage(113, rect, message));
                return true;
            }
        });

    }
}
