/*
 * Shows one row per like, with avatar, name, gender icon and relative time, and opens the liker's
 * post list on tap. The data only grows: DynamicLikeListActivity hands in the first batch and
 * later pages through appendLikes, which notifies only the inserted range so existing rows stay in
 * place.
 */
package com.zenvora.yxapp.modules.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.LinkupBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.modules.profile.activity.DynamicListActivity;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.image.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表
 */
public class DynamicLikeAdapter extends RecyclerView.Adapter<DynamicLikeAdapter.ViewHolder> {
    /**
     * Created empty in the constructor and never reassigned, so it is not null inside this class.
     */
    private List<LinkupBean> likes;

    public DynamicLikeAdapter() {
        this.likes = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(likes.get(position));
    }

    @Override
    public int getItemCount() {
        return likes != null ? likes.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_like_list, parent, false));
    }

    /**
     * New rows go at the old end. Example: 12 rows plus a page of 10 notifies positions 12 to 21.
     * Null or empty pages notify nothing.
     */
    public void appendLikes(List<LinkupBean> likes) {
        if (likes != null && !likes.isEmpty()) {
            int start = this.likes.size();
            int count = likes.size();
            this.likes.addAll(likes);
            notifyItemRangeInserted(start, count);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivAvatar;
        ImageView ivGender;
        ResizeTextView tvName;
        TextView tvTime;

        /**
         * Set by bind and read by onClick, so a tap acts on the like the row currently shows.
         */
        LinkupBean like;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(LinkupBean like) {
            this.like = like;
            Context context = itemView.getContext();
            UserBean user = like.getUser();
            GlideUtils.loadAvatar(context,
                    TextUtils.isEmpty(user.getThumbnail()) ? user.getAvatar() : user.getThumbnail(), ivAvatar);

            tvName.setText(user.getDisplayName());
            // 2: 女
            ivGender.setImageResource(user.getGender() == 2 ? R.drawable.ic_female_border : R.drawable.ic_male_border);
            tvTime.setText(DateUtils.formatRelativeTime(like.getCreatedTime()));
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing unless the bound like has a user with a positive uid.
            if (like != null && like.getUser() != null && like.getUser().getUid() > 0L)
                DynamicListActivity.start(itemView.getContext(), like.getUser().getUid());
        }
    }
}
