/*
 * Lists the media picked for upload as thumbnails that can be deleted, clicked and reordered by
 * dragging. The adapter keeps the caller's list itself, so deletes and swaps change that list
 * directly, and OnUploadActionListener.onDataChanged tells the owner after each one. Drag events
 * arrive through ItemTouchAdapter: onItemMove swaps items step by step while the drag runs, and
 * onItemClear rebinds the rows the drag passed over.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.util.ItemTouchAdapter;

import java.util.Collections;
import java.util.List;

public class UploadAdapter extends RecyclerView.Adapter<UploadAdapter.UploadHolder> implements ItemTouchAdapter {

    private LayoutInflater inflater;
    private Context context;
    private OnUploadActionListener actionListener;
    /**
     * Set through setMedias; null counts as zero items.
     */
    private List<MediaBean> medias;
    //拖动对应的起始位置和结束位置
    private int dragFromPosition;
    private int dragToPosition;
    //拖动标识
    private boolean dragging = true;

    public UploadAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return medias == null ? 0 : medias.size();
    }

    public void setMedias(List<MediaBean> medias) {
        this.medias = medias;
        UploadAdapter.this.notifyDataSetChanged();
    }

    @Override
    public UploadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UploadHolder(inflater.inflate(R.layout.item_upload_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(UploadHolder holder, int position) {
        holder.bindView(position);
    }

    public void setActionListener(OnUploadActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        // Positions at or past the end of the list are ignored, with no swap and no callback.
        if (fromPosition < medias.size() && toPosition < medias.size()) {
            // Only the first move of a drag records its start; later moves only update the end.
            if (dragging) {
                dragFromPosition = fromPosition;
                dragging = false;
            }
            dragToPosition = toPosition;
            Collections.swap(medias, fromPosition, toPosition);
            UploadAdapter.this.notifyItemMoved(fromPosition, toPosition);
            if (actionListener != null) {
                actionListener.onDataChanged();
            }
        }
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder itemHolder, int position) {
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder itemHolder) {
        dragging = true;
        // Rebinds every row from the drag's start to its end, both ends included. For example, a
        // drag from 1 to 4 refreshes 4 rows starting at 1. This is needed because each row's
        // listeners hold the position they were bound with.
        UploadAdapter.this.notifyItemRangeChanged(
                Math.min(dragFromPosition, dragToPosition),
                Math.abs(dragFromPosition - dragToPosition) + 1);
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder srcHolder, int position) {
    }

    public class UploadHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_del)
        ImageView ivDel;
        @BindView(R.id.iv_pic)
        ImageView ivPic;

        public UploadHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Both listeners below capture this position, so the row must be rebound whenever items
         * before it shift.
         */
        public void bindView(int position) {
            MediaBean bean = medias.get(position);
            ivDel.setVisibility(View.VISIBLE);
            GlideUtils.loadTransformed(context, bean.getOriginalPath(), ivPic, 4);

            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除点击事件
                    if (medias != null) {
                        medias.remove(position);
                        UploadAdapter.this.notifyItemRemoved(position);
                        // After removing any row but the last, the rows after it are rebound so
                        // their captured positions drop by one. For example, removing position 1
                        // of 4 leaves 3 items and rebinds 2 rows starting at 1.
                        if (position != medias.size()) {
                            UploadAdapter.this.notifyItemRangeChanged(position, medias.size() - position);
                        }
                    }
                    if (actionListener != null) {
                        actionListener.onDataChanged();
                    }

                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemClick(position);
                    }
                }
            });
        }

    }

    /**
     * Callbacks to the owner: onItemClick receives the row's bound position, and onDataChanged
     * fires after each delete or move.
     */
    public interface OnUploadActionListener {
        void onItemClick(int position);

        void onDataChanged();
    }

}
