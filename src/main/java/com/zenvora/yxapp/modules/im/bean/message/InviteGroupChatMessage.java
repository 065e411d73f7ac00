/*
 * Renders a group voice-chat invite bubble with an animated icon, a rounded group logo and the
 * record's text, and turns a tap into joining a room. While a call float view is showing the tap
 * only shows a toast; otherwise the raw JSON is parsed into ChatMessageBean, and when it has extra
 * data, event 103 is posted and VoiceGroupPresenter.joinRoom gets the room, subject and sender
 * uid. A long press on the bubble posts event 113 with the bubble's visible screen rectangle.
 */
package com.zenvora.yxapp.modules.im.bean.message;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ExtraBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.im.adapter.ChatAdapter;
import com.zenvora.yxapp.modules.im.bean.ChatMessageBean;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.voice.VoiceGroupPresenter;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;

public class InviteGroupChatMessage extends GIMMessage {

    public InviteGroupChatMessage(Messages message) {
        super(message);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder, context);

        showStatus(viewHolder);
        RelativeLayout bubbleView = getBubbleView(viewHolder);

        View rootView = LayoutInflater.from(context).inflate(R.layout.item_invite_group_chat, bubbleView, true);
        ImageView groupLogoIv = (ImageView) rootView.findViewById(R.id.group_logo_iv);
        TextView inviteMsgTv = (TextView) rootView.findViewById(R.id.invite_msg_tv);

        ImageView groupGifIv = (ImageView) rootView.findViewById(R.id.group_gif_iv);
        // asGif with the resource's Integer id makes Glide decode and animate the GIF drawable.
        Glide.with(inviteMsgTv.getContext()).asGif().load(Integer.valueOf(R.drawable.gif_group_chat_msg)).into(groupGifIv);
        GlideUtils.loadRounded(groupLogoIv.getContext(), R.drawable.icon_float_view_group, groupLogoIv, 12);
        inviteMsgTv.setText(message.getTextContent());
        setLayoutParams(viewHolder, context);

        // The tap handler sits on the inflated item, while the long press sits on the bubble
        // container.
        rootView.setOnClickListener((View v)->{
            if (FloatViewManager.getInstance().isCallShowing()) {
                ToastUtils.show(context.getString(R.string.text_disallow_group_request));
                return;
            }

            // The raw JSON is parsed on each tap, not at bind time.
            ChatMessageBean bean = JsonUtils.fromJson(message.getRawData(), ChatMessageBean.class);
            ExtraBean extraBean = bean.getExtra();

            if (extraBean != null) {
                RxBusHelper.post2(new EventMessage(103));
                // The sender uid comes from fromUid, falling back to from.uid when fromUid is 0 or
                // negative; if from is null the non-positive value is passed on.
                long uid = bean.getFromUid();
                if (uid <= 0 && bean.getFrom() != null) {
                    uid = bean.getFrom().getUid();
                }
                VoiceGroupPresenter.joinRoom(extraBean.getRoomId(), extraBean.getSubjectId(), uid, 3);
            }
        });

        bubbleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                RxBusHelper.post2(new EventMessage(113,
                        rect, message));
                return true;
            }
        });
    }
}
