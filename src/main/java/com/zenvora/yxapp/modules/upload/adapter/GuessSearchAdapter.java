/*
 * Shows a list of keyword strings as tappable rows and passes the tapped keyword to a listener.
 * setKeywords copies the given strings into a list the adapter owns and then redraws every row.
 * Each holder reads its string from that list by position when it is bound, and attaches a click
 * handler for that string. The item count is 0 until setKeywords has been called.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关键词 提示 adapter
 */
public class GuessSearchAdapter extends RecyclerView.Adapter<GuessSearchAdapter.GuessSearchHolder> {

    private LayoutInflater inflater;
    /**
     * Owned by the adapter: it is created on the first setKeywords call and then reused, so a
     * caller's list is never kept.
     */
    private List<String> keywords;
    private OnKeywordClickListener listener;

    public GuessSearchAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemCount() {
        return keywords == null ? 0 : keywords.size();
    }

    /**
     * The adapter clears and refills its own list instead of keeping the argument, so later
     * changes to the caller's list do not reach the rows. Passing null leaves an empty list and a
     * count of 0.
     */
    public void setKeywords(List<String> keywords) {
        if (this.keywords != null) {
            this.keywords.clear();
        } else {
            this.keywords = new ArrayList<>();
        }
        if (keywords != null) {
            this.keywords.addAll(keywords);
        }
        notifyDataSetChanged();
    }

    @Override
    public GuessSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GuessSearchHolder(inflater.inflate(R.layout.item_guess_search, parent, false));
    }

    @Override
    public void onBindViewHolder(GuessSearchHolder holder, int position) {
        holder.bindView(position);
    }

    public void setOnKeywordClickListener(OnKeywordClickListener listener) {
        this.listener = listener;
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }


    public class GuessSearchHolder extends RecyclerView.ViewHolder {
        TextView itemTvSearchKey;

        public GuessSearchHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        public void bindView(int position) {
            // The keyword is captured as final, so a tap reports the value bound here and not
            // whatever is at this position later.
            final String keyword = keywords.get(position);
            itemTvSearchKey.setText(keyword);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no listener is set, taps are ignored.
                    if (null != listener) {
                        listener.onKeywordClick(keyword);
                    }
                }
            });

        }
    }
}
