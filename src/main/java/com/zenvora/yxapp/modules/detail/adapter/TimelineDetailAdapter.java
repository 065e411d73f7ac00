/*
 * Backs a RecyclerView for a post's detail screen, assigning row kinds by position. Row 0 may be a
 * music or book/movie header, and row 2 is a participate row holding a placeholder bean with id
 * -1. Every other row is a post row. setData and addData insert that placeholder at index 2 once
 * the list holds more than two items, and getItemViewType relies on it. onCreateViewHolder maps
 * each type to a layout and holder, and binding passes either the bean or, for row 2, the hint
 * tag.
 */
package com.zenvora.yxapp.modules.detail.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.modules.detail.timeline.MovieBookViewHolder;
import com.zenvora.yxapp.modules.detail.timeline.MusicViewHolder;
import com.zenvora.yxapp.modules.detail.timeline.ParticipateViewHolder;
import com.zenvora.yxapp.modules.detail.timeline.TimelinePostViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TimelineDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values only tell view types apart; any row not matched gets TYPE_DYNAMIC.
     */
    private static final int TYPE_DYNAMIC = 3;

    private static final int TYPE_MUSIC = 1;

    private static final int TYPE_BOOK_MOVIE = 2;

    private static final int TYPE_OTHER = 4;

    /**
     * Includes the placeholder bean once there are more than two items.
     */
    private List<TimelineBean> items = new ArrayList<>();

    private String tag;



    /**
     * Appended items go at the end. The placeholder is added only when the list first grows past
     * two items, so the participate row stays at position 2.
     */
    public void addData(List<TimelineBean> newItems) {
        // With 2 items, adding 3 makes 5, and the placeholder at index 2 makes 6; 4 inserts are
        // then reported from position 2. Once the list already has more than two items, new ones
        // are plainly appended.
        int lastPosition = items.size();
        items.addAll(newItems);
        if (lastPosition <= 2 && items.size() > 2) {
            TimelineBean timelineBean = new TimelineBean();
            timelineBean.setId(-1);
            items.add(2, timelineBean);
            notifyItemRangeInserted(lastPosition, newItems.size() + 1);
            return;
        }
        notifyItemRangeInserted(lastPosition, newItems.size());
    }

    /**
     * Three new items become [a, b, placeholder, c]; two or fewer get no placeholder.
     */
    public void setData(List<TimelineBean> newItems) {
        items.clear();
        items.addAll(newItems);
        if (items.size()>2){
            // placeholder row for the participate item at position 2
            TimelineBean timelineBean=new TimelineBean();
            timelineBean.setId(-1);
            items.add(2,timelineBean);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        TimelineBean item = items.get(position);
        // Row 0 is a music header only for type 7, and a book/movie header only if isBookAndMovie
        // holds. Otherwise it falls through to a post row.
        if (position == 0) {
            if (item.getType() == 7) {
                return TYPE_MUSIC;
            } else if (item.isBookAndMovie()) {
                return TYPE_BOOK_MOVIE;
            }
        }
        // Row 2 is always the participate type. This relies on setData having inserted the
        // placeholder there.
        if (position==2){
            return TYPE_OTHER;
        }
        return TYPE_DYNAMIC;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is checked. "PAYLOAD_COMMENT" on a post row refreshes just its
        // comments; anything else goes to super, which does a full bind.
        if (!payloads.isEmpty() && "PAYLOAD_COMMENT".equals(payloads.get(0))) {
            if (holder instanceof TimelinePostViewHolder) {
                ((TimelinePostViewHolder) holder).updateComments();
                return;
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_MUSIC) {
            return new MusicViewHolder(layoutInflater.inflate(R.layout.item_media_music_detail, parent, false));
        } else if (viewType == TYPE_BOOK_MOVIE) {
            return new MovieBookViewHolder(layoutInflater.inflate(R.layout.item_media_book_movie_detail, parent, false));
        }else if (viewType==TYPE_OTHER){
            return new ParticipateViewHolder(layoutInflater.inflate(R.layout.item_media_other, parent, false));
        }
        return new TimelinePostViewHolder(layoutInflater.inflate(R.layout.item_media_dynamic_detail, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder bean is never bound; the participate row gets the hint tag instead.
        TimelineBean bean = items.get(position);
        if (holder instanceof MusicViewHolder) {
            ((MusicViewHolder) holder).bind(bean);
        } else if (holder instanceof MovieBookViewHolder) {
            ((MovieBookViewHolder) holder).bind(bean);
        } else if (holder instanceof TimelinePostViewHolder) {
            ((TimelinePostViewHolder) holder).bind(bean);
        }else if (holder instanceof ParticipateViewHolder){
            ((ParticipateViewHolder) holder).bind(tag);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof TimelinePostViewHolder) {
            ((TimelinePostViewHolder) holder).onAttachedToWindow();
        }
    }


    /**
     * Returns the backing list itself, placeholder included. Changes made through it send no
     * change notifications.
     */
    public List<TimelineBean> getData() {
        return items;
    }

    /**
     * Sends no notification, so the new hint appears only at the next bind of row 2.
     */
    public void setParticipateHint(String tag) {
        this.tag = tag;
    }
}
