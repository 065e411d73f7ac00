/*
 * Feeds MainContentHolder rows from a list of TimelineBean items. Besides the list it keeps
 * recentIds and maxViewedIndex. recentIds holds up to 100 ids recorded as items load; each change
 * to it is saved through PrefsManager. maxViewedIndex is the highest position passed to markRead.
 * refreshData and removeViewedItems drop the read prefix of the list and reset maxViewedIndex to
 * 0. Binding a type 8 item starts a video preload for its position, and detaching its row cancels
 * that preload.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.app.debug.log.DebugLogger;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineVideoBean;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.video.VideoPreloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TimelineContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<TimelineBean> timelines = new ArrayList<>();
    /**
     * Synchronized list of ids, oldest first and capped at 100. An id is added when its item loads
     * and removed when that item is marked read or becomes the first row after a refresh.
     */
    private List<Long> recentIds = Collections.synchronizedList(new ArrayList<>());
    protected TimelineListener listener;
    //映射到timliens的index
    private int maxViewedIndex = 0;
    private Context context;

    /**
     * Adds a fresh batch after the current items, then drops everything up to and including the
     * highest read index. At most the last 100 items are kept, so the list can shrink by more than
     * the read part. An empty batch (nothing new) keeps the list as it is.
     */
    public void refreshData(List<TimelineBean> newTimelines) {
        if(newTimelines != null && !newTimelines.isEmpty()) {
            int preDataSize = this.timelines.size();
            this.timelines.addAll(newTimelines);
            boolean skip = false;
            if (preDataSize > 0) {
                notifyItemRangeInserted(preDataSize, newTimelines.size());
                DebugLogger.log("refresh_data", "下拉刷新调整前数据数量count=" + this.timelines.size());
                // The cut starts just past the highest read row but never keeps more than 100
                // rows. For example, with 10 old rows, 5 new ones and maxViewedIndex 3, the size
                // is 15 and startIndex is 4, so rows 4 to 14 (11 rows) stay. With 250 rows, 250 -
                // 4 = 246 is over 100, so startIndex becomes 150 and only the last 100 rows stay.
                int startIndex = maxViewedIndex + 1;
                if (this.timelines.size() - startIndex > 100) {
                    startIndex = this.timelines.size() - 100;
                }
                DebugLogger.log("refresh_data", "下拉刷新调整时查看过的最大索引maxIndex=" + maxViewedIndex + "\t截取索引startIndex=" + startIndex);
                // The kept range is copied into a new list, so later add and remove calls work on
                // that copy.
                this.timelines = new ArrayList<>(this.timelines.subList(startIndex, this.timelines.size()));
                // The new first row counts as seen, so its id leaves recentIds. The argument is a
                // boxed long, so remove works by value, not by index.
                long id = this.timelines.get(0).getId();
                this.recentIds.remove(id);
                // Positions shifted by startIndex, so the read marker restarts at the top of the
                // trimmed list.
                this.maxViewedIndex = 0;
                notifyItemRangeRemoved(0, startIndex);
                DebugLogger.log("refresh_data", "下拉刷新调整后数据数量count=" + this.timelines.size());
            } else {
                notifyDataSetChanged();
                // 首次加载时不记录第一条
                skip = true;
            }
            for (TimelineBean bean : newTimelines) {
                if(bean == null) {
                    continue;
                }
                if(skip) {
                    skip = false;
                    continue;
                }
                // The oldest id is evicted before the duplicate check, so a batch that repeats a
                // known id can still push one old id out.
                if (recentIds.size() >=100) {
                    recentIds.remove(0);
                }
                long id = bean.getId();
                if (!recentIds.contains(id)) {
                    recentIds.add(id);
                }
            }
            PrefsManager.getInstance().saveMainTimelineIds(recentIds);
        }
    }

    /**
     * Unlike refreshData, this records every non-null item, the first included, and does not trim
     * read rows. An empty list still saves the ids.
     */
    public void appendTimelines(List<TimelineBean> newTimelines) {
        if (newTimelines != null) {
            int startIndex = timelines.size();
            timelines.addAll(newTimelines);
            notifyItemRangeInserted(startIndex, newTimelines.size());
            for (TimelineBean bean : newTimelines) {
                if (bean == null) {
                    continue;
                }
                if (recentIds.size() >= 100) {
                    recentIds.remove(0);
                }
                long id = bean.getId();
                if (!recentIds.contains(id)) {
                    recentIds.add(id);
                }
            }
            PrefsManager.getInstance().saveMainTimelineIds(recentIds);
        }
    }

    /**
     * Removes rows 0 through maxViewedIndex. For example, with maxViewedIndex 2 and 5 rows, 3 rows
     * go and 2 remain. The size check keeps the reported removal count from exceeding the list.
     */
    public void removeViewedItems() {
        if(maxViewedIndex < this.timelines.size()) {
            DebugLogger.log("refresh_data","before size = "+this.timelines.size());
            int index = 0;
            Iterator<TimelineBean> iter = this.timelines.iterator();
            while (iter.hasNext()) {
                // The loop removes exactly maxViewedIndex + 1 rows. The index is checked before
                // next(), so it stops when the counter reaches that count.
                if(index++ >= maxViewedIndex+1) {
                    break;
                }
                iter.next();
                iter.remove();
            }
            notifyItemRangeRemoved(0, maxViewedIndex + 1);
            maxViewedIndex = 0;
            // The row that now sits at position 0 is treated as read, which drops its id.
            markRead(0);
            DebugLogger.log("refresh_data","after size = "+this.timelines.size());
        }
    }

    public List<TimelineBean> getTimelines() {
        return timelines;
    }

    /**
     * True when 3 or fewer ids remain recorded.
     */
    public boolean isRecentIdsFew() {
        return this.recentIds.size() <= 3;
    }

    @Override
    public int getItemCount() {
        return timelines == null ? 0 : timelines.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A partial rebind with "PAYLOAD_COMMENT" as the first payload redraws only the comment
        // row. Any other bind goes through super, which reaches the two-argument onBindViewHolder.
        if (!payloads.isEmpty() && holder instanceof MainContentHolder && "PAYLOAD_COMMENT".equals(payloads.get(0))) {
            TimelineBean bean = this.timelines.get(position);
            // With no comment of the user's own, the row stays clickable and shows its divider.
            // Once a comment exists, the row shows that comment, stops taking clicks and hides the
            // divider.
            if (TextUtils.isEmpty(bean.getMeta().getHitOnContent())) {
                ((MainContentHolder) holder).tvComment.setText("");
                ((MainContentHolder) holder).rlComment.setClickable(true);
                ((MainContentHolder) holder).viewLine.setVisibility(View.VISIBLE);
            } else {
                ((MainContentHolder) holder).tvComment.setText(AppContext.getInstance().getContext().getString(R.string.activity_main_content_comment_mine,bean.getMeta().getHitOnContent()));
                ((MainContentHolder) holder).rlComment.setClickable(false);
                ((MainContentHolder) holder).viewLine.setVisibility(View.GONE);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The first parent's context is cached and reused for inflation and for VideoPreloader.
        if (context == null) {
            context = parent.getContext();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        return new MainContentHolder(inflater.inflate(R.layout.item_main_content, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (listener != null) {
            listener.onAttached();
        }
        if (holder instanceof MainContentHolder) {
            // The like icon is reset from the timeline's state on every attach, so a like made
            // while the row was off screen still shows.
            boolean liked = ((MainContentHolder) holder).timeline.isHasLike();

            ((MainContentHolder) holder).mLikeSvg.setImageResource(liked ?
                    R.drawable.icon_like_select : R.drawable.icon_like_unselect);

            DebugLogger.log("svga","view attached id="+((MainContentHolder) holder).timeline.getId());
            ((MainContentHolder) holder).onStart();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof MainContentHolder) {
            ((MainContentHolder) holder).onStop();

            // The position saved at bind is bounds-checked because the list may have been trimmed
            // since then.
            int itemIndex = ((MainContentHolder) holder).position;
            if (itemIndex >= 0 && itemIndex < timelines.size()) {
                TimelineBean bean = timelines.get(itemIndex);
                if (bean != null && bean.getType() == 8) {
                    TimelineVideoBean videoBean = bean.getTimelineVideo();
                    if (videoBean != null) {
                        VideoPreloader.getInstance(context).cancel(videoBean.getVideoUrl());
                    }
                }
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MainContentHolder) {
            ((MainContentHolder) holder).refreshVideo();
        }
    }

    public void clearTimelines() {
        int size = timelines.size();
        timelines.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * maxViewedIndex is raised before the range check, so only growth is possible here, and even
     * an out-of-range index raises it. The id is removed and saved only when it is positive and
     * currently recorded.
     */
    public void markRead(int index) {
        DebugLogger.print("removeNew : " + index);

        this.maxViewedIndex = Math.max(this.maxViewedIndex, index);
        int size = timelines.size();
        if (index >= 0 && index < size) {
            TimelineBean preBean = timelines.get(index);
            if (preBean != null) {
                if (preBean.getId() > 0 && recentIds.contains(preBean.getId())) {
                    this.recentIds.remove(preBean.getId());
                    PrefsManager.getInstance().saveMainTimelineIds(recentIds);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TimelineBean bean = this.timelines.get(position);
        if (holder instanceof MainContentHolder) {
            ((MainContentHolder) holder).bind(position, bean, listener);

            // Preloading is keyed by position for type 8 items, paired with the cancel in
            // onViewDetachedFromWindow.
            if (bean.getType() == 8) {
                TimelineVideoBean videoBean = bean.getTimelineVideo();
                if (videoBean != null) {
                    VideoPreloader.getInstance(context).preload(videoBean.getVideoUrl(), position);
                }
            }
        }
    }

    public void setListener(TimelineListener listener) {
        this.listener = listener;
    }

    /**
     * Linear scan by id. Returns -1 when no row matches, and refreshItemById then does nothing.
     */
    private int findPosition(long id) {
        int size = getItemCount();
        for (int index = 0; index < size; index ++) {
            if (id == this.timelines.get(index).getId()) {
                return index;
            }
        }
        return -1;
    }

    public void refreshItemById(long timelineId) {
        int index = findPosition(timelineId);
        if(index < 0) {
            return;
        }
        // There is no payload, so the whole row is rebound.
        notifyItemChanged(index);
    }
}
