/*
 * Shows the chosen media items as thumbnails in a RecyclerView and tracks which one is
 * highlighted. initSelectData seeds the list, changeSelectData toggles one item in or out, and
 * updateCheckPos or a tap on a row moves the highlight. Each path updates mSelectPos and asks the
 * RecyclerView to redraw. bindView then shows the highlight background only on the row whose index
 * equals mSelectPos. The listener hears about taps and about the list being emptied.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class MediaPreviewThumbAdapter extends RecyclerView.Adapter<MediaPreviewThumbAdapter.PreviewThumbHolder> {


    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private ArrayList<MediaBean> mSelectData;
    private MediaPreviewListener mListener;
    /**
     * Index into mSelectData of the highlighted thumbnail, or -1 when none is highlighted.
     */
    private int mSelectPos;

    public MediaPreviewThumbAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mSelectData = new ArrayList<>();
        this.mSelectPos = -1;
    }

    public void setMediaPreviewListener(MediaPreviewListener listener) {
        this.mListener = listener;
    }


    public void changeSelectData(MediaBean mediaBean) {
        if (mSelectData != null) {
            // remove returns true only when the item was present, so one call both tests
            // membership and removes it. A new item is appended, highlighted and announced at the
            // last index; with two items, adding a third sets mSelectPos to 2.
            if (!mSelectData.remove(mediaBean)) {
                mSelectData.add(mediaBean);
                mSelectPos = mSelectData.size() - 1;
                notifyItemInserted(mSelectData.size() - 1);
            } else {
                // After any removal nothing is highlighted. Once the list is empty the listener is
                // told, in place of a redraw.
                mSelectPos = -1;
                if (mSelectData.size() == 0) {
                    if (mListener != null) {
                        mListener.onRemoveEmpty();
                    }
                } else {
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void updateCheckPos(MediaBean mediaBean) {
        // An empty list, or an item that is not in it, clears the highlight.
        if (mSelectData == null || mSelectData.size() == 0 || !mSelectData.contains(mediaBean)) {
            mSelectPos = -1;
            notifyDataSetChanged();
            return;
        }


        // Matching uses MediaBean.equals and the loop does not stop at a match, so with duplicates
        // the last equal item becomes highlighted.
        for (int i = 0; i < mSelectData.size(); i++) {
            MediaBean bean = mSelectData.get(i);
            if (mediaBean.equals(bean)) {
                mSelectPos = i;
                notifyDataSetChanged();
            }
        }

    }

    @Override
    public PreviewThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreviewThumbHolder(mLayoutInflater.inflate(R.layout.item_preview_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(PreviewThumbHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mSelectData == null ? 0 : mSelectData.size();
    }

    public class PreviewThumbHolder extends RecyclerView.ViewHolder {

        ImageView ivPreviewImage;

        ImageView ivSelectBg;

        CardView cvCover;


        public PreviewThumbHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The click handler captures this position and bean, so a tap highlights that index and
         * passes that bean to the listener.
         */
        public void bindView(final int position) {
            final MediaBean mediaBean = mSelectData.get(position);
            if (mSelectPos == position) {
                ivSelectBg.setVisibility(View.VISIBLE);
            } else {
                ivSelectBg.setVisibility(View.GONE);
            }
            GlideUtils.loadNoAnimate(mContext, mediaBean.getOriginalPath(), ivPreviewImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redrawing every row hides the old highlight and shows the new one.
                    mSelectPos = position;
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onItemClick(mediaBean);
                    }
                }
            });
        }
    }

    /**
     * Appends to any items already held rather than replacing them; null or empty input changes
     * nothing.
     */
    public void initSelectData(List<MediaBean> data) {
        if (data != null && data.size() > 0) {
            mSelectData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * onItemClick fires on a row tap with the tapped bean; onRemoveEmpty fires when
     * changeSelectData removes the last item.
     */
    public interface MediaPreviewListener {
        void onItemClick(MediaBean mediaBean);

        void onRemoveEmpty();
    }
}
