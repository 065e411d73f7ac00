/*
 * Shows topic search results in a RecyclerView and colours the first place where the search
 * keyword appears in each topic name. setItems stores the keyword and replaces the list together,
 * and every bind reads that shared keyword, so rows always match the latest search. A custom topic
 * entry shows a placeholder image and an "add custom topic" label in place of its picture and
 * participation count. Row clicks pass through NoDoubleClickListener to the adapter's
 * OnItemClickListener along with the holder's current adapter position.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ChildTopicListBean;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.widget.recycleview.listener.OnItemClickListener;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchAdapter extends RecyclerView.Adapter<TopicSearchAdapter.TopicSearchViewHolder> {

    private List<ChildTopicListBean> items = new ArrayList<>();


    /**
     * Any position outside the list returns null, for example the -1 that RecyclerView reports for
     * a row no longer in the adapter, so callers must check the result.
     */
    public ChildTopicListBean getItem(int pos) {
        if (pos >= 0 && pos < items.size()) {
            return items.get(pos);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Old rows are announced as removed before the new ones are announced as inserted at 0. For
     * example, 3 old items and 5 new ones give notifyItemRangeRemoved(0, 3) and then
     * notifyItemRangeInserted(0, 5). The given items are added to the adapter's own list, and a
     * null or empty list leaves the adapter empty.
     */
    public void setItems(String keyword, List<ChildTopicListBean> items) {
        this.keyword = keyword;
        int oc = this.items.size();
        if (oc > 0) {
            this.items.clear();
            notifyItemRangeRemoved(0, oc);
        }
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            notifyItemRangeInserted(0, this.items.size());
        }
    }


    @Override
    public TopicSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicSearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicSearchViewHolder holder, int position) {
        holder.bind(items.get(position));
    }


    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Keyword from the last setItems call. When it is null or empty, no text is highlighted and
     * the join label uses the theme colour.
     */
    private String keyword;

    class TopicSearchViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_topic)
        ImageView ivTopic;
        @BindView(R.id.tv_topic_name)
        TextView tvTopicName;
        @BindView(R.id.tv_topic_join)
        TextView tvTopicJoin;

        public TopicSearchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read at click time rather than bind time, so it stays
                        // correct after rows above have moved.
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }


        public void bind(ChildTopicListBean item) {
            Context context = itemView.getContext();

            boolean isCustomTopic = item.isCustomizeTopic();

            if (isCustomTopic) {
                //自定义的话
                GlideUtils.loadTransformed(context, R.drawable.ic_topic_plac, ivTopic, 8);
                tvTopicJoin.setText(context.getString(R.string.str_add_custom_topic));
            } else {
                GlideUtils.loadTransformed(context, item.getPic(), ivTopic, 8);
                tvTopicJoin.setText(context.getString(R.string.activity_topic_join, item.getParticipateCount()));
            }
            String content = item.getContent();

            SpannableBuilder spannableBuilder = new SpannableBuilder();
            spannableBuilder.append("# ");
            boolean contains = false;
            // Only the first match is coloured, and indexOf matches case-sensitively. With keyword
            // "ca" and content "cat cafe", the text becomes "# " followed by a coloured "ca" and
            // then "t cafe".
            int klen = keyword != null ? keyword.length() : 0;
            if (klen > 0) {
                int s = content.indexOf(keyword);
                if (s >= 0) {
                    int e = s + keyword.length();
                    String ben = content.substring(0, s);
                    String mid = content.substring(s, e);
                    String aft = content.substring(e);
                    spannableBuilder.append(ben);
                    spannableBuilder.appendSpan(mid, new ForegroundColorSpan(ContextCompat.getColor(context, R.color.app_theme)));
                    spannableBuilder.append(aft);
                    contains = true;
                }
            }
            // With no keyword, or no match, the plain content follows the "# " prefix.
            if (!contains) {
                spannableBuilder.append(content);
            }
            this.tvTopicName.setText(spannableBuilder);

            // The join label uses the theme colour when there is no keyword and a darker text
            // colour during a search.
            this.tvTopicJoin.setTextColor(TextUtils.isEmpty(keyword) ?
                    ContextCompat.getColor(context, R.color.app_theme) :
                    ContextCompat.getColor(context, R.color.app_text_dark3));
        }
    }
}
