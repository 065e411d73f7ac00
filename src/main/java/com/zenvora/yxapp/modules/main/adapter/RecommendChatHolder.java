/*
 * Shows one recommended room: its title, its user names, and either one avatar or a pair of
 * avatars, depending on how many avatar URLs the room has. bind stores the room for the click
 * listener, and a tap joins that room.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.RecommendRoomBean;
import com.zenvora.yxapp.modules.voice.VoiceGroupPresenter;
import com.zenvora.yxapp.image.GlideUtils;

import java.util.List;

public class RecommendChatHolder extends RecyclerView.ViewHolder {

    private RecommendRoomBean room;

    private Context context;
    private ImageView avatarSingle;
    private Group multiGroup;
    private ImageView avatarOne;
    private ImageView avatarTwo;
    private TextView titleView;
    private TextView userNameView;


    public RecommendChatHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        avatarOne = itemView.findViewById(R.id.recommend_avatar_one_iv);
        avatarTwo = itemView.findViewById(R.id.recommend_avatar_two_iv);
        avatarSingle = itemView.findViewById(R.id.recommend_avatar_single_iv);
        multiGroup = itemView.findViewById(R.id.multi_recommend_group);
        titleView = itemView.findViewById(R.id.recommend_title_tv);
        userNameView = itemView.findViewById(R.id.recommend_user_name_tv);
        ImageView iconView = itemView.findViewById(R.id.recommend_icon_iv);

        // The lambda reads the room stored by bind, so taps before the first bind are ignored.
        // Otherwise it joins with the room id, the subject id and 2.
        itemView.setOnClickListener(v -> {
            if (room != null)
                VoiceGroupPresenter.joinRoom(room.getRoomId(), room.getSubjectId(), 2);
        });
    }

    public static RecommendChatHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_recommend_chat, parent, false);
        return new RecommendChatHolder(view);
    }

    /**
     * The room is stored before the early return, so a tap still works even when there are no
     * avatars.
     */
    public void bind(RecommendRoomBean room) {
        this.room = room;
        List<String> list = room.getAvatarList();
        // With no avatars, both image views are hidden and only the title and user names are set.
        if (list == null || list.size() == 0) {
            multiGroup.setVisibility(View.GONE);
            avatarSingle.setVisibility(View.GONE);
            titleView.setText(room.getTitle());
            userNameView.setText(room.getUsernames());
            return;
        }
        // With exactly one URL, only the single avatar is shown. With two or more, the group that
        // toggles the paired views is shown and only the first two URLs load; for example, a list
        // of 3 shows entries 0 and 1 and drops the third.
        if (list.size() == 1) {
            multiGroup.setVisibility(View.GONE);
            avatarSingle.setVisibility(View.VISIBLE);
            // Each avatar shows def_avatar while loading through GlideUtils.loadWithPlaceholderId.
            GlideUtils.loadWithPlaceholderId(context, list.get(0), avatarSingle, R.drawable.def_avatar);
        } else {
            multiGroup.setVisibility(View.VISIBLE);
            avatarSingle.setVisibility(View.GONE);
            GlideUtils.loadWithPlaceholderId(context, list.get(0), avatarOne, R.drawable.def_avatar);
            GlideUtils.loadWithPlaceholderId(context, list.get(1), avatarTwo, R.drawable.def_avatar);
        }
        // Title and user names are set on both avatar paths, just as in the no-avatar branch
        // above.
        titleView.setText(room.getTitle());
        userNameView.setText(room.getUsernames());
    }
}
