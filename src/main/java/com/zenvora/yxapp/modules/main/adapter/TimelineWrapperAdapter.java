/*
 * Shows a list of TimelineWrapper rows of three types: 1 through OriginTimelineHolder, 2 as
 * content rows through NormalTimelineHolder, and 3 as a recommend marker through
 * RecommendMarkHolder. Any other type makes getItemViewType throw. The first wrapper carries
 * list-wide state: its end flag drives hasMore, and its recommend count sets the page label.
 * updateWrappers merges each new page, dropping a single placeholder row or a trailing loading
 * row. The attach, detach and recycle callbacks are forwarded to the matching holder.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineWrapper;
import com.zenvora.yxapp.modules.main.adapter.holder.NormalTimelineHolder;
import com.zenvora.yxapp.modules.main.adapter.holder.OriginTimelineHolder;
import com.zenvora.yxapp.modules.main.adapter.holder.RecommendMarkHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimelineWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TimelineWrapper> wrappers = new ArrayList<>();

    public TimelineWrapperAdapter() {
    }

    public void addWrapper(TimelineWrapper wrapper) {
        this.wrappers.add(wrapper);
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first marker row, or -1 when there is none.
     */
    public int findMarkRecommendIndex() {
        int target = -1;
        for (int i = 0; i < wrappers.size(); i++) {
            TimelineWrapper timelineWrapper = wrappers.get(i);
            // 类型3为推荐标记
            if (timelineWrapper.getType() == 3) {
                target = i;
                break;
            }
        }
        return target;
    }

    /**
     * Returns null unless the index points at a type 2 content row.
     */
    public TimelineWrapper getContentWrapper(int index) {
        if (!isContentPosition(index)) {
            return null;
        }
        return wrappers.get(index);
    }

    /**
     * Removes every row from the front up to and including the first marker. For example, types
     * [1,2,2,3,2] leave [2]. If no marker exists, the list ends up empty.
     */
    public void removeMarkRecommend() {
        if(wrappers.isEmpty()) {
            return;
        }
        Iterator<TimelineWrapper> iter = wrappers.iterator();
        while (iter.hasNext()) {
            TimelineWrapper wrapper = iter.next();
            if(wrapper.getType() == 3) {
                iter.remove();
                break;
            } else {
                iter.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return wrappers.size();
    }

    @Override
    public int getItemViewType(int position) {
        final int type = wrappers.get(position).getType();
        if (type == 1) {
            return 1;
        } else if (type == 2) {
            return 2;
        } else if (type == 3) {
            return 3;
        }  else {
            throw new IllegalArgumentException("type must in {1,2,3}");
        }
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TimelineWrapper wrapper = wrappers.get(position);
        if (holder instanceof OriginTimelineHolder) {
            ((OriginTimelineHolder) holder).bind(wrapper, position);
        } else if (holder instanceof NormalTimelineHolder) {
            ((NormalTimelineHolder) holder).bind(wrapper, position);
        } else if (holder instanceof RecommendMarkHolder) {
            ((RecommendMarkHolder) holder).bindData(wrapper, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new OriginTimelineHolder(inflater.inflate(R.layout.item_origin_timeline, parent, false));
        } else if (viewType == 2) {
            return new NormalTimelineHolder(inflater.inflate(R.layout.item_normal_timeline, parent, false));
        }  else if (viewType == 3) {
            return new RecommendMarkHolder(inflater.inflate(R.layout.item_mark_recommend, parent, false));
        }
        // Unreachable for valid data, since getItemViewType already throws on any type other than
        // 1, 2 or 3.
        return null;
    }

    /**
     * The event bus is registered while a row is attached and unregistered while it is detached.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof OriginTimelineHolder) {
            ((OriginTimelineHolder) holder).registerEventBus();
        } else if (holder instanceof NormalTimelineHolder) {
            ((NormalTimelineHolder) holder).registerEventBus();
        } else if (holder instanceof RecommendMarkHolder) {
            ((RecommendMarkHolder) holder).onShown();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof OriginTimelineHolder) {
            ((OriginTimelineHolder) holder).unregisterEventBus();
        } else if (holder instanceof NormalTimelineHolder) {
            ((NormalTimelineHolder) holder).unregisterEventBus();
        }  else if (holder instanceof RecommendMarkHolder) {
            ((RecommendMarkHolder) holder).onHidden();
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof OriginTimelineHolder) {
            ((OriginTimelineHolder) holder).onRecycle();
        } else if (holder instanceof NormalTimelineHolder) {
            ((NormalTimelineHolder) holder).onRecycle();
        }  else if (holder instanceof RecommendMarkHolder) {
            ((RecommendMarkHolder) holder).onRecycled();
        }
    }

    /**
     * A null or empty page marks the list as ended. A non-empty page replaces a lone placeholder
     * row, or drops a trailing type 1 row still showing loading, and is then appended.
     */
    public void updateWrappers(List<TimelineWrapper> wrappers) {
        final int oldSize = this.wrappers.size();
        if (wrappers == null || wrappers.isEmpty()) {
            // With only one row, that row becomes a finished error state with loading off.
            if (this.wrappers.size() == 1) {
                final TimelineWrapper temp = this.wrappers.get(0);
                temp.setShowLoading(false);
                temp.setEnd(true);
                temp.setShowError(true);
                notifyItemChanged(0);
            } else if (oldSize > 1) {
                int markIndex = this.findMarkRecommendIndex();
                // Using > 0 skips both the -1 "not found" result and a marker at row 0.
                if(markIndex > 0) {
                    TimelineWrapper temp = this.wrappers.get(markIndex);
                    temp.setEnd(true);
                    notifyItemChanged(markIndex);
                }
                // Row 0's end flag is set without a change notification; hasMore reads it on its
                // next call.
                final TimelineWrapper temp = this.wrappers.get(0);
                temp.setEnd(true);
            }
        } else {
            // A single existing row is treated as a placeholder and removed before the page is
            // added.
            if (oldSize == 1) {
                this.wrappers.clear();
            } else if (oldSize > 1) {
                final TimelineWrapper last = this.wrappers.get(oldSize - 1);
                // 移除末尾仍在加载中的条目
                if (last.getType() == 1
                        && last.isShowLoading()) {
                    this.wrappers.remove(oldSize - 1);
                }
            }
            this.wrappers.addAll(wrappers);
            // Rows were removed and added, so the whole list is reported changed.
            notifyDataSetChanged();
        }
    }

    /**
     * Returns false when empty; otherwise more pages remain until row 0 is marked ended.
     */
    public boolean hasMore() {
        if(wrappers.isEmpty()) {
            return false;
        }
        return !wrappers.get(0).isEnd();
    }

    /**
     * The page number counts from the first content row: page = currentShowPos - firstContentIndex
     * + 1. For example, with content starting at 2, a recommend count of 10 and currentShowPos 4,
     * page is 3, giving "03 / 10". If no content row exists, counting starts at 0.
     */
    public String getPageIndexText(int currentShowPos) {
        if(wrappers.isEmpty() || wrappers.size() < 2) {
            return "";
        }
        int max = wrappers.get(0).getRecommendCount();
        int index = 0;
        for(int i = 0; i < wrappers.size(); i ++) {
            if(wrappers.get(i).getType() == 2) {
                index = i;
                break;
            }
        }
        int page = currentShowPos - index + 1;
        // Positions before the first content row, or past the recommend count, get no label.
        if(page <= 0 || page > max) {
            return "";
        }
        return String.format("%02d / %02d", page, max);
    }

    public boolean isContentPosition(int position) {
        return position >= 0
                && position < wrappers.size()
                && wrappers.get(position).getType() == 2;
    }

    /**
     * Only the first content row whose bean id matches is updated, and it is then fully rebound.
     */
    public void updateHitComment(TimelineBean bean, String comment) {
        if(wrappers.isEmpty() || bean == null) {
            return;
        }
        for(int index=0;index<wrappers.size();index++){
            final TimelineWrapper wrapper = wrappers.get(index);
            if(wrapper.getType() == 2) {
                TimelineBean timelineBean = wrapper.getTimelineBean();
                if(timelineBean != null && timelineBean.getId() == bean.getId()) {
                    timelineBean.setHitOnContent(comment);
                    notifyItemChanged(index);
                    break;
                }
            }
        }
    }
}
