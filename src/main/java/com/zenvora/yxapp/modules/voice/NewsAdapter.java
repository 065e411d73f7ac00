/*
 * Shows a list of NewsBean items in a RecyclerView: every row is inflated from item_detail_news
 * and filled by a NewsViewHolder that carries the base adapter's item click listener. addNews
 * appends and notifies only the inserted range, while setNews replaces the whole list and redraws
 * everything.
 */
package com.zenvora.yxapp.modules.voice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.socket.NewsBean;
import com.zenvora.yxapp.modules.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter: the incoming lists are copied in with addAll, so later changes to a
     * caller's list do not show up here.
     */
    private List<NewsBean> newsList;

    public NewsAdapter(Context context) {
        super(context);
        this.newsList = new ArrayList<>();
    }

    public void addNews(List<NewsBean> newsList) {
        // Read before addAll so it points at the first new row: with 3 rows and 2 new items, rows
        // 3 and 4 are announced as inserted.
        int startPosition = this.newsList.size();
        this.newsList.addAll(newsList);
        notifyItemRangeInserted(startPosition, newsList.size());
    }

    public void setNews(List<NewsBean> newsList) {
        this.newsList.clear();
        this.newsList.addAll(newsList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates NewsViewHolder, so for holders made here this check
        // always passes.
        if (holder instanceof NewsViewHolder) {
            NewsViewHolder viewHolder = (NewsViewHolder) holder;
            viewHolder.bind(newsList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.item_detail_news, parent, false);
        return new NewsViewHolder(view, getOnItemClickListener());
    }

    /**
     * Returns null instead of throwing for any position outside 0..size-1, such as -1 or size.
     */
    public NewsBean getNews(int position) {
        if (position >= 0 && position < newsList.size()) {
            return newsList.get(position);
        }
        return null;
    }
}
