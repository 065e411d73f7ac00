/*
 * Shows selected local media as preview images and tells a listener which preview to select after
 * a removal. setPreviews keeps the caller's list itself, so removeAt also removes items from the
 * caller's list. Each holder loads the original file path of its MediaBean through GlideUtils when
 * it is bound.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;

import java.util.ArrayList;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the caller's list, not a copy. It is null until setPreviews, which gives a count of
     * 0.
     */
    private ArrayList<MediaBean> previews;
    private OnPreviewListener listener;

    public PreviewAdapter(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemCount() {
        return previews == null ? 0 : previews.size();
    }

    public void setPreviews(ArrayList<MediaBean> previews) {
        this.previews = previews;
        this.notifyDataSetChanged();
    }

    /**
     * Positions at or beyond the size are ignored. After a removal the same index now holds the
     * next item, so that index is selected again, unless the last item was removed.
     */
    public void removeAt(int position) {
        if (previews != null && previews.size() > position) {
            previews.remove(position);
            if (previews.size() > 0) {
                notifyDataSetChanged();
                // With 3 previews, removing position 2 leaves size 2, which equals the position,
                // so 0 is selected. Removing position 1 leaves 2 items, so 1 is selected.
                if (previews.size() == position) {
                    if (null != listener) listener.onPreviewSelected(0);
                } else {
                    if (null != listener) listener.onPreviewSelected(position);
                }
            } else {
                // When the list is now empty, no redraw is done here and the listener gets
                // onRemoveEmpty instead of a selection.
                if (null != listener) listener.onRemoveEmpty();
            }
        }
    }


    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreviewHolder(inflater.inflate(R.layout.item_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position) {
        holder.bindView(position);

    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        this.listener = listener;
    }


    public class PreviewHolder extends RecyclerView.ViewHolder {
        ImageView ivPreviewImage;

        public PreviewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(int position) {
            MediaBean mediaBean = previews.get(position);
            // The image is loaded from the media's local original path, not from a URL.
            GlideUtils.loadLocalImage(context, mediaBean.getOriginalPath(), ivPreviewImage);
        }
    }

    /**
     * The listener gets either a position to select after a removal, or a signal that the last
     * preview was removed.
     */
    public interface OnPreviewListener {
        void onPreviewSelected(int position);

        void onRemoveEmpty();
    }
}
