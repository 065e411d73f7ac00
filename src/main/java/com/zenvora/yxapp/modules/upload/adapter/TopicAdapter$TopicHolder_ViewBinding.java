/*
 * Connects each view field of a topic row's holder to its view in the row layout: every lookup is
 * required, so a missing or wrongly typed view fails at bind time, not later.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class TopicAdapter$TopicHolder_ViewBinding implements Unbinder {

    public TopicAdapter$TopicHolder_ViewBinding(TopicAdapter.TopicHolder target, View source) {
        target.ivTopic = Utils.findRequiredViewAsType(source, R.id.iv_topic, "field 'ivTopic'", ImageView.class);
        target.tvTopicName = Utils.findRequiredViewAsType(source, R.id.tv_topic_name, "field 'tvTopicName'", TextView.class);
        target.tvTopicJoin = Utils.findRequiredViewAsType(source, R.id.tv_topic_join, "field 'tvTopicJoin'", TextView.class);
    }

    /**
     * Does nothing, so the holder's view fields stay set after unbinding.
     */
    @Override
    public void unbind() {
    }
}
