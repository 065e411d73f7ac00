/*
 * Merges recommended rooms and group chats into one list, with every recommended room placed
 * before any chat. setData refreshes either source, getItemViewType picks the row kind by
 * position, and the two holder classes build and bind the rows.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.bean.ChatListBean;
import com.zenvora.yxapp.bean.RecommendRoomBean;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChatListBean> chatList = new ArrayList<>();
    private List<RecommendRoomBean> recommendList = new ArrayList<>();

    public void setData(List<ChatListBean> chatList, List<RecommendRoomBean> recommendList) {
        // A null argument leaves that source's previous rows in place, while the other source can
        // still be replaced.
        if (chatList != null) {
            this.chatList.clear();
            this.chatList.addAll(chatList);
        }
        if (recommendList != null) {
            this.recommendList.clear();
            this.recommendList.addAll(recommendList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return chatList.size() + recommendList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Recommended rooms fill positions 0 to recommendList.size() - 1, and chats come after
        // them.
        if (position < recommendList.size())
            return Type_Recommend;
        return Type_Group;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chat rows are offset by the recommend count: with 2 recommended rooms and 3 chats,
        // position 4 maps to chatList index 2.
        if (holder instanceof GroupChatHolder) {
            ((GroupChatHolder) holder).bind(chatList.get(position - recommendList.size()));
        } else if (holder instanceof RecommendChatHolder) {
            ((RecommendChatHolder) holder).bind(recommendList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Type_Recommend) {
            return RecommendChatHolder.create(parent);
        }
        return GroupChatHolder.create(parent);
    }

    /**
     * Only used to tell the two holder kinds apart; the values just need to differ.
     */
    private static final int Type_Group = 0x2;
    private static final int Type_Recommend = 0x1;
}
