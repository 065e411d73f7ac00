/*
 * Feeds one page of emojis to a GridView and shows each ChatEmoji's drawable in a recycled item
 * view. getView reuses convertView together with the EmojiViewHolder stored in its tag.
 */
package com.zenvora.yxapp.modules.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.im.bean.ChatEmoji;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {

    private int count = 0;
    private List<ChatEmoji> emojis;
    private LayoutInflater inflater;

    public EmojiGridAdapter(Context ctx, List<ChatEmoji> emojis) {
        this.inflater = LayoutInflater.from(ctx);
        this.emojis = emojis;
        // The count is fixed here, so later changes to the list's size are not reflected in
        // getCount.
        this.count = emojis.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatEmoji emoji = emojis.get(position);
        EmojiViewHolder holder;
        if (convertView == null) {
            holder = new EmojiViewHolder();
            // Inflated with a null parent, so no parent layout params are applied to the root.
            convertView = inflater.inflate(R.layout.item_face_emoji, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_iv_face);
            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) convertView.getTag();
        }
        // Tagged with its emoji on every bind, so a recycled view always carries the emoji it
        // currently shows.
        holder.icon.setTag(emoji);
        // getId() is used as a drawable resource id.
        holder.icon.setImageResource(emoji.getId());
        return convertView;
    }

    class EmojiViewHolder {
        public ImageView icon;
    }

}
