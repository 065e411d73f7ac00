/*
 * Feeds a RecyclerView with timeline posts, each shown as a card with a cover image, an optional
 * topic tag, text, and like and comment counts. The adapter owns the list. Only appendTimelines,
 * replaceTimelines, insertTimelineAtTop and the delete callback change it, and each change is
 * followed by the matching notify call so the RecyclerView stays in step. onBindViewHolder hands
 * off to the holder's bind, which fills the views for that position and attaches two listeners.
 * The delete icon opens a confirmation dialog whose callback removes the post by id. A tap on the
 * card posts an event on the bus.
 */
package com.zenvora.yxapp.modules.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.text.ResizeTextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.util.ViewUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.modules.mine.view.dialog.TimelineDeleteDlg;

import java.util.ArrayList;
import java.util.List;

public class MineTimelineAdapter extends RecyclerView.Adapter<MineTimelineAdapter.MineTimelineHolder> {

    private Context context;
    private List<TimelineBean> timelines = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Optional; it is called only from the delete callback, when a removal leaves the list empty.
     */
    private OnEmptyListener emptyListener;

    public interface OnEmptyListener {
        void onEmpty();
    }

    public MineTimelineAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return timelines == null ? 0 : timelines.size();
    }

    /**
     * The argument must not be null, unlike in replaceTimelines. The insert starts at the old size
     * so only new rows bind; for example, 5 existing plus 3 new inserts positions 5 to 7.
     */
    public void appendTimelines(List<TimelineBean> timelines) {
        int size = this.timelines.size();
        this.timelines.addAll(timelines);
        notifyItemRangeInserted(size, timelines.size());
    }

    /**
     * Removal is notified before the new items are added, so the RecyclerView sees the old count
     * drop to zero and then the new count appear. A null argument leaves the adapter empty.
     */
    public void replaceTimelines(List<TimelineBean> timelines) {
        int size = this.timelines.size();
        this.timelines.clear();
        notifyItemRangeRemoved(0, size);
        if (null != timelines) {
            this.timelines.addAll(timelines);
        }
        notifyItemRangeInserted(0, this.timelines.size());
    }

    @Override
    public MineTimelineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MineTimelineHolder(inflater.inflate(R.layout.item_mine_timeline, parent, false));
    }

    public void insertTimelineAtTop(TimelineBean timeline) {
        timelines.add(0, timeline);
        notifyItemInserted(0);
        // After the shift by one, every row is marked changed, so all visible rows bind again
        // against their new positions.
        notifyItemRangeChanged(0, timelines.size());
    }

    @Override
    public void onBindViewHolder(MineTimelineHolder holder, int position) {
        holder.bind(holder, position);
    }

    public void setEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public class MineTimelineHolder extends RecyclerView.ViewHolder {

        TextView itemTvLocale;
        TextView itemTvPic;
        ImageView itemIvDel;
        ImageView itemIvBg;
        TextView tvTag;
        LinearLayout itemLlPushTag;
        TextView itemTvSignature;
        ResizeTextView tvLike;
        ResizeTextView tvComment;

        public MineTimelineHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * An out-of-range position returns without touching any view, so the row keeps what it
         * showed before.
         */
        public void bind(MineTimelineHolder holder, int position) {
            if (null == timelines || timelines.size() == 0 || position > timelines.size() - 1) {
                return;
            }
            final TimelineBean timeline = timelines.get(position);
            // The suffix is appended to every image URL below and stays empty when the post has
            // none.
            String mPicSuffix = "";
            if (!TextUtils.isEmpty(timeline.getPicSuffix())) {//获取图片后缀名
                mPicSuffix = timeline.getPicSuffix();
            }
            // Type 1 posts take their cover from their first image. Other types use the book's
            // picture if there is one, else the movie's. If neither exists, nothing is loaded into
            // itemIvBg.
            if (timeline.getType() == 1) {
                // Image count appears only when there is more than one image; get(0) below is
                // only reached when there is at least one.
                if (timeline.getTimelineImages() == null || timeline.getTimelineImages().size() <= 1) {
                    holder.itemTvPic.setVisibility(View.GONE);
                } else {
                    holder.itemTvPic.setVisibility(View.VISIBLE);
                    holder.itemTvPic.setText(String.valueOf(timeline.getTimelineImages().size()));
                }
                if (timeline.getTimelineImages() != null && timeline.getTimelineImages().size() > 0) {
                    GlideUtils.loadRoundedImage(context, timeline.getTimelineImages().get(0) + mPicSuffix,
                            holder.itemIvBg, 8);
                }
            } else {
                holder.itemTvPic.setVisibility(View.GONE);
                if (timeline.getTimelineBook() != null) {
                    GlideUtils.loadRoundedImage(context, timeline.getTimelineBook()
                                    .getPic() + mPicSuffix,
                            holder.itemIvBg, 8);
                } else if (timeline.getTimelineMovie() != null) {
                    GlideUtils.loadRoundedImage(context, timeline.getTimelineMovie()
                                    .getPic() + mPicSuffix,
                            holder.itemIvBg, 8);
                }
            }

            // getMeta() must be non-null here. When a topic is shown, the tag row takes space, so
            // the text drops from three lines to two.
            if (TextUtils.isEmpty(timeline.getMeta().getTopicContent())) {
                holder.itemLlPushTag.setVisibility(View.GONE);
                holder.itemTvSignature.setMaxLines(3);
            } else {
                holder.itemLlPushTag.setVisibility(View.VISIBLE);
                holder.itemTvSignature.setMaxLines(2);
            }
            holder.tvTag.setText(timeline.getMeta().getTopicContent());
            holder.itemTvSignature.setText(timeline.getContent());

            holder.itemIvDel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The id is captured instead of the position, so the right post is found even
                    // if the list shifted before the dialog confirms.
                    final long id = timeline.getId();
                    TimelineDeleteDlg dlg = new TimelineDeleteDlg(context, id);
                    dlg.setDeleteListener(new TimelineDeleteDlg.OnDeleteListener() {
                        @Override
                        public void onDelete() {
                            // Linear search by id. For example, with 5 posts and a match at index
                            // 2, the size becomes 4 after removal and rows 2 and 3, which moved
                            // up, are rebound. No match leaves the list untouched.
                            int index = -1;
                            for (int i = 0; i < timelines.size(); i++) {
                                TimelineBean timeline = timelines.get(i);
                                if (id == timeline.getId()) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index >= 0) {
                                timelines.remove(index);
                                notifyItemRemoved(index);
                                notifyItemRangeChanged(index, timelines.size() - index);
                            }
                            // The check runs after every confirmed delete, whether or not a match
                            // was removed.
                            if (timelines.size() == 0 && null != emptyListener) {
                                emptyListener.onEmpty();
                            }
                        }
                    });
                    dlg.show();
                }
            });

            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Image posts with no images ignore taps. Every other post sends event code 45
                    // with the post and its cover view.
                    if (timeline.getType() == 1 && (timeline.getTimelineImages() == null || timeline.getTimelineImages().size() == 0)) {
                        return;
                    }
                    RxBusHelper.post2(new EventMessage(45, timeline, holder.itemIvBg, false));
                }
            });

            ViewUtils.setupItemView(holder.itemView);
            // tvLike and tvComment are this holder's own fields. They are the same views as
            // holder's, because onBindViewHolder passes the holder to itself.
            tvLike.setText(String.valueOf(timeline.getLikeCount()));
            tvComment.setText(String.valueOf(timeline.getCommentCount()));
        }
    }
}
