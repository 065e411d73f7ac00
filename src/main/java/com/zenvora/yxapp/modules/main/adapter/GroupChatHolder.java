/*
 * Holds one group-chat row: a title, a description, an opening time, an animated topic GIF and a
 * horizontal strip of audience avatars. bind stores the chat and fills the views. The click
 * listener set up in the constructor reads that stored chat, so a tap joins whichever chat was
 * bound last.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ChatListBean;
import com.zenvora.yxapp.modules.voice.VoiceGroupPresenter;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.widget.recycleview.decoration.SpaceItemDecoration3;

import java.util.List;

public class GroupChatHolder extends RecyclerView.ViewHolder {

    /**
     * Set by bind and read by the click listener, so it stays null until the first bind.
     */
    private ChatListBean chat;

    private Context context;
    private TextView titleView;
    private ImageView gifView;
    private TextView detailView;
    private TextView openTimeView;
    private RecyclerView avatarList;
    private AudienceAvatarAdapter avatarAdapter;

    public GroupChatHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        titleView = itemView.findViewById(R.id.chat_title_tv);
        detailView = itemView.findViewById(R.id.chat_detail_tv);
        gifView = itemView.findViewById(R.id.chat_gif_iv);
        openTimeView = itemView.findViewById(R.id.chat_open_time_tv);
        avatarList = itemView.findViewById(R.id.chat_user_avatar_rv);

        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Taps before any bind do nothing; otherwise the room is joined by the chat id
                // with 0 as the second argument.
                if (chat != null) VoiceGroupPresenter.joinRoom(chat.getId(), 0);
            }
        });

        // Each holder gets its own avatar adapter and layout manager. These are created once here,
        // so rebinding a recycled holder reuses them.
        avatarAdapter = new AudienceAvatarAdapter();
        avatarList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        avatarList.addItemDecoration(new SpaceItemDecoration3());
        avatarList.setAdapter(avatarAdapter);
    }

    public static GroupChatHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_group_chat_list, parent, false);
        return new GroupChatHolder(view);
    }

    public void bind(ChatListBean bean) {
        this.chat = bean;
        titleView.setText(bean.getTitle());
        // The GIF is loaded again on every bind, which restarts the same topic animation for each
        // row.
        Glide.with(context).asGif()
                .load(Integer.valueOf(R.drawable.gif_group_topic))
                .into(gifView);
        detailView.setText(bean.getDescription());
        openTimeView.setText(bean.getOpenTime());

        List<String> avatars = bean.getAvatarList();
        // The strip is hidden rather than emptied, because AudienceAvatarAdapter.setAvatars
        // ignores an empty list and would keep the previous row's avatars.
        if (avatars == null || avatars.isEmpty()) {
            avatarList.setVisibility(View.GONE);
        } else {
            avatarList.setVisibility(View.VISIBLE);
            avatarAdapter.setAvatars(avatars);
        }
    }
}
