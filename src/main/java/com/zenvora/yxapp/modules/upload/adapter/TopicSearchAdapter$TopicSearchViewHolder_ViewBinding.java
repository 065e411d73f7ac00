/*
 * Wires the three views of a topic search row into the holder's fields by resource id, and clears
 * them again on unbind. The constructor throws through Utils.findRequiredViewAsType if a required
 * view is missing or has the wrong type.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class TopicSearchAdapter$TopicSearchViewHolder_ViewBinding implements Unbinder {
    private TopicSearchAdapter.TopicSearchViewHolder target;

    public TopicSearchAdapter$TopicSearchViewHolder_ViewBinding(TopicSearchAdapter.TopicSearchViewHolder target, View source) {
        this.target = target;

        target.ivTopic = Utils.findRequiredViewAsType(source, R.id.iv_topic, "field 'ivTopic'", ImageView.class);
        target.tvTopicName = Utils.findRequiredViewAsType(source, R.id.tv_topic_name, "field 'tvTopicName'", TextView.class);
        target.tvTopicJoin = Utils.findRequiredViewAsType(source, R.id.tv_topic_join, "field 'tvTopicJoin'", TextView.class);
    }

    @Override
    public void unbind() {
        TopicSearchAdapter.TopicSearchViewHolder target = this.target;
        // Unbinding works once only: the first call nulls target, so a second call finds null and
        // throws instead of clearing fields that are already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTopic = null;
        target.tvTopicName = null;
        target.tvTopicJoin = null;
    }
}
