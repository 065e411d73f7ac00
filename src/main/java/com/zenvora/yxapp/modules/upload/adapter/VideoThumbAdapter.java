/*
 * Shows video frame bitmaps added one at a time, each drawn at a fixed width. setThumbWidth must
 * be called before any holder is created, because each holder applies the width only once, in its
 * constructor.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;

import java.util.ArrayList;
import java.util.List;

public class VideoThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<Bitmap> bitmaps = new ArrayList<>();
    private int thumbWidth;

    public VideoThumbAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbHolder thumbHolder = (ThumbHolder) holder;
        thumbHolder.thumb.setImageBitmap(bitmaps.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(inflater.inflate(R.layout.video_thumb_item_layout, parent, false));
    }

    public void addBitmap(Bitmap bitmap) {
        // The new bitmap goes at the end, so its index is the list size before adding.
        int location = bitmaps.size();
        bitmaps.add(bitmap);
        notifyItemInserted(location);
    }

    /**
     * Frees each bitmap's pixel memory; the list still holds the recycled bitmaps afterwards.
     */
    public void recycleBitmaps() {
        for (int i = 0; i < bitmaps.size(); i++)
            bitmaps.get(i).recycle();
    }

    private final class ThumbHolder extends RecyclerView.ViewHolder {

        ImageView thumb;

        ThumbHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.thumb);
            // The cast requires the thumb's parent in the layout to be a LinearLayout. The width
            // replaces whatever the layout file set, while the height is kept.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumb.getLayoutParams();
            layoutParams.width = thumbWidth;
            thumb.setLayoutParams(layoutParams);
        }

    }

}
