/*
 * Supplies one avatar image per row to a horizontal list of audience avatars, loading each string
 * through GlideUtils.loadAvatar. setAvatars replaces the held list and redraws it; a null or empty
 * list is ignored.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.image.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class AudienceAvatarAdapter extends RecyclerView.Adapter<AudienceAvatarAdapter.AudienceAvatarHolder> {

    /**
     * Owned by the adapter; setAvatars copies the caller's elements into it rather than keeping
     * the caller's list.
     */
    private List<String> avatars = new ArrayList<>();

    public void setAvatars(List<String> list) {
        // An empty or null input keeps the previous avatars, so callers that need the list cleared
        // must hide the view instead, as GroupChatHolder does.
        if (list == null || list.isEmpty()) return;
        avatars.clear();
        avatars.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    @Override
    public AudienceAvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_audience_avatar, parent, false);
        return new AudienceAvatarHolder(view);
    }

    @Override
    public void onBindViewHolder(AudienceAvatarHolder holder, int position) {
        holder.bindAvatar(avatars.get(position));
    }

    static class AudienceAvatarHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;

        public AudienceAvatarHolder(View itemView) {
            super(itemView);
            // The cast needs the root of item_audience_avatar to be an ImageView, or view creation
            // fails with a ClassCastException.
            avatarView = (ImageView) itemView;
        }

        public void bindAvatar(String avatar) {
            GlideUtils.loadAvatar(avatarView.getContext(), avatar, avatarView);
        }
    }
}
