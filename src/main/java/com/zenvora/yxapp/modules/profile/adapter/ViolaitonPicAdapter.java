/*
 * Lays out picked pictures as image cells followed by one add cell, and drops the add cell once
 * the count reaches maxCount. View type 1 is a picture bound from picList by position, and type 2
 * is the add button. Clicks go through the two listener fields, each forwarding the adapter
 * position, and setPicList swaps the list and redraws everything; a null list counts as empty.
 */
package com.zenvora.yxapp.modules.profile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.base.BaseRecyclerAdapter;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.widget.recycleview.listener.OnItemClickListener;

import java.util.List;

public class ViolaitonPicAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private int maxCount;
    private List<MediaBean> picList;
    private com.zenvora.yxapp.widget.recycleview.listener.OnItemClickListener addClickListener;
    private com.zenvora.yxapp.widget.recycleview.listener.OnItemClickListener itemClickListener;

    public ViolaitonPicAdapter(Context context, int maxCount) {
        super(context);
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        int count = picList != null ? picList.size() : 0;
        // one extra slot for the "add" item while below the limit
        if (count < maxCount) {
            count++;
        }
        return count;

    }

    /**
     * With maxCount 3 and two pictures, positions 0 and 1 are type 1 and position 2 is type 2.
     * With three pictures all three are type 1 and there is no add cell.
     */
    @Override
    public int getItemViewType(int position) {
        int count = picList != null ? picList.size() : 0;
        if (count < maxCount) {
            return position < count ? 1 : 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only picture holders are bound, since the add cell has nothing to bind. Because the add
        // cell sits last, every picture position falls inside picList.
        if (holder instanceof ViolationPicViewHolder) {
            ((ViolationPicViewHolder) holder).bind(picList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new ViolationPicViewHolder(
                        getInflater().inflate(R.layout.item_square_pic, parent, false));
            case 2:
                return new AddPicViewHolder(
                        getInflater().inflate(R.layout.item_pic_add, parent, false));
            default:
                break;
        }
        return null;
    }

    public void setPicList(List<MediaBean> list) {
        // The list is kept by reference, and notifyDataSetChanged recomputes whether the add cell
        // appears along with the pictures.
        picList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(com.zenvora.yxapp.widget.recycleview.listener.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAddClickListener(com.zenvora.yxapp.widget.recycleview.listener.OnItemClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    /**
     * Clicking the add cell reports its current adapter position, which is the picture count while
     * the cell is shown.
     */
    public class AddPicViewHolder extends RecyclerView.ViewHolder {
        public AddPicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setBackgroundResource(R.drawable.bg_upload_add_item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }


    class ViolationPicViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvPic;

        public ViolationPicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(MediaBean mediaBean) {
            GlideUtils.loadTransformed(getContext(), mediaBean.getOriginalPath(), mIvPic, 4);
        }


        /**
         * The generated binding wires both the image and the delete button to this method. The
         * clicked view is passed on so the listener can compare which one was pressed, and
         * getAdapterPosition is read at click time.
         */
        public void onViewClickListener(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
