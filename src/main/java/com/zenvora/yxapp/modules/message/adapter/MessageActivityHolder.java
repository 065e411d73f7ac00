/*
 * Shows one system message, with its text, time and picture, in a RecyclerView row; tapping the
 * row opens the item's URL in H5Activity.
 */
package com.zenvora.yxapp.modules.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.bean.SystemMessageBean;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.image.GlideUtils;

public class MessageActivityHolder extends RecyclerView.ViewHolder {
    TextView mTvContent;
    ImageView mIvPic;
    TextView mTvTime;
    RelativeLayout mRlParent;
    /**
     * Item from the latest bind, read by the click listener so that a recycled row opens its
     * current item.
     */
    SystemMessageBean.DataBean.ItemsBean item;
    private Context context;


    public MessageActivityHolder(View itemView, Context context) {
        super(itemView);
        // Binding must come before the listener setup, because mRlParent stays null until then.
        ButterKnife.bind(this, itemView);
        this.context = context;
        mRlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the first bind have no item and do nothing.
                if (item != null) {
                    H5Activity.start(MessageActivityHolder.this.context, item.getUrl(), "");
                }
            }
        });
    }

    public void bind(SystemMessageBean.DataBean.ItemsBean item) {
        this.item = item;
        mTvContent.setText(item.getContent());
        mTvTime.setText(DateUtils.formatDateTime(item.getCreatedTime()));
        GlideUtils.loadTransformed(context, item.getPic(), mIvPic, 6);
    }
}
