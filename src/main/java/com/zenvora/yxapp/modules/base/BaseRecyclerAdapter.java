/*
 * Base for RecyclerView adapters that keeps the constructor's context, an inflater built from it,
 * and an optional item-click listener for subclasses to read. The listener is only stored and
 * handed out here; calling it is left to subclasses.
 */
package com.zenvora.yxapp.modules.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter holding its context and a layout inflater for it.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private final LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        // Built once here so subclasses reuse one inflater when creating rows, tied to the same
        // context that getContext returns.
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /** Click on the item at an adapter position. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Null until setOnItemClickListener is called, so readers of getOnItemClickListener must check
     * for null.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }
}
