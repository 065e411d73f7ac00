/*
 * Lists child topics in a RecyclerView. Each row shows the topic's content after "# ", its picture
 * loaded through GlideUtils, and its participation count, which is capped at "10000+". Tapping a
 * row passes that topic to an optional listener and always records a tracking event. setTopics
 * replaces the list and redraws it. Row binding goes through the inner holder, which reads the
 * adapter's current list, context and listener.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TopicBean;
import com.zenvora.yxapp.util.EventTracker;
import com.zenvora.yxapp.image.GlideUtils;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicHolder> {

    private List<TopicBean.DataBean.ChildTopicListBean> topics;
    private LayoutInflater inflater;
    private Context context;


    private OnTopicClickListener listener;


    public TopicAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits to that list need another call or
     * notify before rows show them.
     */
    public void setTopics(List<TopicBean.DataBean.ChildTopicListBean> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_topic, parent, false);
        return new TopicHolder(view);
    }

    @Override
    public void onBindViewHolder(final TopicHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Before setTopics runs, or after it is given null, the list shows no rows.
        return topics == null ? 0 : topics.size();
    }

    /**
     * Non-static, so bind reads the adapter's fields at the moment each row is bound.
     */
    public class TopicHolder extends RecyclerView.ViewHolder {


        ImageView ivTopic;
        TextView tvTopicName;

        TextView tvTopicJoin;


        public TopicHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(final int position) {
            // The position comes from RecyclerView and must be within the list currently set.
            final TopicBean.DataBean.ChildTopicListBean topic = topics.get(position);
            tvTopicName.setText("# " + topic.getContent());
            //加载图片
            GlideUtils.load(context, topic.getPic(), ivTopic, 8);

            // For example, 9999 shows as "9999", and 10000 or 25000 both show as "10000+".
            String num = topic.getParticipateCount() > 9999 ? "10000+" : String.valueOf(topic.getParticipateCount());

            tvTopicJoin.setText(context.getString(R.string.activity_topic_join, num));

            // A new listener is set on every bind, replacing the old one, so a recycled row
            // reports the topic it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is optional; the tracking event below is sent even when none is
                    // set.
                    if (listener != null) {
                        listener.onTopicClick(topic);
                    }
                    EventTracker.onEvent("umevent_topic_list_click", "topic", topic.getContent());
                }
            });

        }
    }


    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }


    public interface OnTopicClickListener {
        void onTopicClick(TopicBean.DataBean.ChildTopicListBean topicBean);
    }

}
