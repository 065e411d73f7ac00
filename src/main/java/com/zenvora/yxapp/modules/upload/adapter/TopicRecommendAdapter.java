/*
 * Shows topics as "# " tag rows and passes a tapped ChildTopicListBean to a listener. setTopics
 * keeps the caller's list and redraws every row. Holders read their topic by position when they
 * are bound and attach a click handler for that topic.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ChildTopicListBean;

import java.util.ArrayList;

public class TopicRecommendAdapter extends RecyclerView.Adapter<TopicRecommendAdapter.TopicRecommendHolder> {

    private LayoutInflater inflater;
    /**
     * This is the caller's list, not a copy. It is null until setTopics, which gives a count of 0.
     */
    private ArrayList<ChildTopicListBean> topics;
    private OnTopicClickListener listener;

    public TopicRecommendAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    public void setTopics(ArrayList<ChildTopicListBean> topics) {
        // Later changes to the caller's list show only after the adapter is notified again. Null
        // empties the view.
        this.topics = topics;
        this.notifyDataSetChanged();
    }

    @Override
    public TopicRecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicRecommendHolder(inflater.inflate(R.layout.item_dynamic_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicRecommendHolder holder, int position) {
        holder.bindView(position);
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    public interface OnTopicClickListener {
        void onTopicClick(ChildTopicListBean topic);
    }

    public class TopicRecommendHolder extends RecyclerView.ViewHolder {
        ResizeTextView tvAddTag;

        public TopicRecommendHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(int position) {
            final ChildTopicListBean topic = topics.get(position);
            // The text is "# " followed by the topic's content. For example, content "travel"
            // shows "# travel".
            tvAddTag.setText("# " + topic.getContent());
            // The handler captures this bind's topic, so a recycled holder reports the topic it
            // now shows. If no listener is set, taps are ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onTopicClick(topic);
                    }
                }
            });
        }
    }
}
