/*
 * Shows a picture-only system message row with its time, and reports taps to an optional
 * OnItemClickListener set after construction.
 */
package com.zenvora.yxapp.modules.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.bean.SystemMessageBean;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.widget.recycleview.listener.OnItemClickListener;

public class MessagePicHolder extends RecyclerView.ViewHolder {
    ImageView mIvPic;
    TextView mTvTime;

    private Context context;
    /**
     * Null until setClickListener is called, and taps are ignored while it is null.
     */
    private OnItemClickListener clickListener;


    public MessagePicHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // Passes the image view and the adapter position, which RecyclerView gives as
                    // NO_POSITION (-1) if the row was just removed.
                    clickListener.onItemClick(mIvPic, getAdapterPosition());
                }
            }
        });
    }

    /**
     * Unlike MessageActivityHolder, keeps no reference to the item, so the click reports only the
     * position.
     */
    public void bind(SystemMessageBean.DataBean.ItemsBean item) {
        GlideUtils.loadTransformed(context, item.getPic(), mIvPic, 6);
        mTvTime.setText(DateUtils.formatDateTime(item.getCreatedTime()));
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }
}
