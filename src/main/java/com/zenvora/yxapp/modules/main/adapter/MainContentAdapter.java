/*
 * Shows a feed of timeline entries as cards in a RecyclerView and removes a card when it is swiped
 * through the ItemTouchAdapter callbacks. Entries arrive through addData and are held in one list.
 * Each bind fills a holder from its DataBean and reports the exposure to an optional
 * ContentListener. Clicks on a card open the detail view through a handle shared by all holders,
 * start UploadActivity with the entry's topic, or send a want-to-meet request through
 * MeetPresenter. release() destroys the shared handle made in the constructor.
 */
package com.zenvora.yxapp.modules.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import c.d.a.e.k;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TopicBean;
import com.zenvora.yxapp.d.b.BusEvent;
import com.zenvora.yxapp.d.b.EventBus;
import com.zenvora.yxapp.util.AppLogger;
import com.zenvora.yxapp.util.EventTracker;
import com.zenvora.yxapp.util.ItemTouchAdapter;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.detail.DetailHelper;
import com.zenvora.yxapp.modules.main.g.MeetPresenter;
import com.zenvora.yxapp.modules.main.view.MainViewHelper;
import com.zenvora.yxapp.modules.upload.view.activity.UploadActivity;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainContentAdapter extends RecyclerView.Adapter<MainContentAdapter.MainContentHolder> implements ItemTouchAdapter {

    /**
     * Used for inflating rows, Glide loads, building span icons and starting UploadActivity.
     */
    private Context context;

    /**
     * Null until the first addData call. Swipes remove from it by adapter position, so list index
     * and row position must stay equal.
     */
    private List<TimelineBean.DataBean> dataList;

    /**
     * Receives want-to-meet requests from every holder. This adapter is registered as its view in
     * the constructor.
     */
    private MeetPresenter presenter;

    private LayoutInflater inflater;

    /**
     * Created once in the constructor and shared by every holder's detail clicks. After release()
     * it is null and is passed to DetailHelper.open as null.
     */
    private k detailHandle;

    public MainContentAdapter(Context context) {
        this.context = context;
        detailHandle = DetailHelper.create(context);
        inflater = LayoutInflater.from(context);
        presenter = new MeetPresenter();
        presenter.setView(this);
    }

    public void release() {
        DetailHelper.destroy(detailHandle);
        detailHandle = null;
    }

    /**
     * The list is created lazily on the first call, so getItemCount must treat null as empty. Each
     * call appends and then triggers a full refresh through notifyDataSetChanged().
     */
    public void addData(List<TimelineBean.DataBean> data) {
        if (dataList == null) {
            dataList = Collections.synchronizedList(new ArrayList<>());
        }
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public MainContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // parent while leaving the attaching to RecyclerView.
        return new MainContentHolder(inflater.inflate(R.layout.item_main_content, parent, false));
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        AppLogger.log("MainContentAdapter", "onItemSelectChanged");
    }

    @Override
    public void onBindViewHolder(MainContentHolder holder, int position) {
        // Binding also reports an exposure, so the listener is called again each time a row is
        // rebound, for example after scrolling back or after addData refreshes the list.
        holder.bind(position, dataList.get(position));
    }

    // Adapter callback for a holder; forwards to the listener after the default handling.
    @Override
    public void onViewRecycled(MainContentHolder holder) {
        super.onViewRecycled(holder);
        if (listener != null) {
            listener.onRecycled();
        }
    }

    // Reordering items is not supported.
    @Override
    public void onMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        AppLogger.log("MainContentAdapter", "onItemSwipe");
        // NO_POSITION is returned when the holder no longer maps to a row, for instance during a
        // pending layout. Removing at that index would throw.
        int pos = viewHolder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        // The list entry is removed before notifying, so the adapter's count already matches when
        // RecyclerView animates. Example: with 5 items, swiping position 2 leaves 4, and the rows
        // that were at 3 and 4 move to 2 and 3. Later exposures report a total of 4.
        dataList.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public void onClearView(RecyclerView.ViewHolder viewHolder) {
        AppLogger.log("MainContentAdapter", "onItemClear");
    }

    /**
     * Optional. Each use checks it for null, so with no listener both callbacks are skipped.
     */
    private ContentListener listener;

    public void setListener(ContentListener listener) {
        this.listener = listener;
    }

    /**
     * onItemExposed receives the entry id, the bound position and the list size at bind time.
     * onRecycled carries no data about which row was recycled.
     */
    public interface ContentListener {
        void onItemExposed(long topicId, int pos, int total);

        void onRecycled();
    }

    /**
     * Acts as its own click listener for five views and dispatches by view id. Its view fields are
     * filled by the generated ViewBinding class.
     */
    public class MainContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TimelineBean.DataBean currentItem; // 当前正在展示的数据
        ImageView mainContentIvAvatar;
        TextView mainContentTvName;
        ImageView mainContentIvTravel;
        RelativeLayout mainContentRlInfo;
        TextView tvTag;
        LinearLayout llPublish;
        ImageView ivLike;
        TextView tvLikeCount;
        RelativeLayout mainContentRlLike;
        ImageView wantToMeet;
        TextView tvWantToMeet;
        RelativeLayout mainContentRlMeet;
        ImageView ivPic4;
        ImageView ivPic3;
        ImageView ivPic2;
        ImageView ivPic1;
        TextView tvLocale;
        TextView tvPic;
        RelativeLayout rlPic;
        ImageView ivIcon;
        TextView tvSignature;
        RelativeLayout mainContentRlFunction;

        /**
         * Binding must run first, because adjust and bind both work with views that ButterKnife
         * assigns here.
         */
        public MainContentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            MainViewHelper.adjust(itemView);
        }

        /**
         * Requires getUser(), getMeta() and getUser().getMeta() to be non-null, since each is
         * dereferenced without a check. Exposure is reported before currentItem is updated.
         */
        public void bind(int pos, TimelineBean.DataBean data) {
            if (listener != null) {
                listener.onItemExposed(data.getId(), pos, dataList.size());
            }
            currentItem = data;

            GlideUtils.loadAvatar(context, data.getUser().getAvatar(), mainContentIvAvatar);

            // Up to four thumbnails are shown; any images past the fourth are ignored. With an
            // empty or null list, all four views are hidden.
            if (data.getTimelineImages() != null && data.getTimelineImages().size() > 0) {
                if (data.getTimelineImages().size() == 1) {
                    GlideUtils.loadRounded(context, data.getTimelineImages().get(0), ivPic1, 12);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.GONE);
                    ivPic3.setVisibility(View.GONE);
                    ivPic4.setVisibility(View.GONE);
                } else if (data.getTimelineImages().size() == 2) {
                    GlideUtils.loadRounded(context, data.getTimelineImages().get(0), ivPic1, 12);
                    GlideUtils.loadRounded(context, data.getTimelineImages().get(1), ivPic2, 12);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.VISIBLE);
                    ivPic3.setVisibility(View.GONE);
                    ivPic4.setVisibility(View.GONE);
                } else if (data.getTimelineImages().size() == 3) {
                    GlideUtils.loadRounded(context, data.getTimelineImages().get(0), ivPic1, 12);
                    GlideUtils.loadRounded(context, data.getTimelineImages().get(1), ivPic2, 12);
                    GlideUtils.loadRounded(context, data.getTimelineImages().get(2), ivPic3, 12);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.VISIBLE);
                    ivPic3.setVisibility(View.VISIBLE);
                    ivPic4.setVisibility(View.GONE);
                } else if (data.getTimelineImages().size() > 3) {
                    GlideUtils.loadRounded(context, data.getTimelineImages().get(0), ivPic1, 12);
                    GlideUtils.loadRounded(context, data.getTimelineImages().get(1), ivPic2, 12);
                    GlideUtils.loadRounded(context, data.getTimelineImages().get(2), ivPic3, 12);
                    GlideUtils.loadRounded(context, data.getTimelineImages().get(3), ivPic4, 12);
                    ivPic1.setVisibility(View.VISIBLE);
                    ivPic2.setVisibility(View.VISIBLE);
                    ivPic3.setVisibility(View.VISIBLE);
                    ivPic4.setVisibility(View.VISIBLE);
                }
            } else {
                ivPic1.setVisibility(View.GONE);
                ivPic2.setVisibility(View.GONE);
                ivPic3.setVisibility(View.GONE);
                ivPic4.setVisibility(View.GONE);
            }

            // The name line is the nickname, three spaces, a 14 by 14 icon only for gender 1 or 2,
            // then " / " and the age. With gender 0 no icon is added, so the spaces run straight
            // into the slash.
            SpannableBuilder builder = new SpannableBuilder();
            builder.append(data.getUser().getNickname());
            builder.append("   ");
            if (data.getUser().getGender() == 1) {
                builder.appendIcon(context, R.drawable.ic_male, 14, 14);
            } else if (data.getUser().getGender() == 2) {
                builder.appendIcon(context, R.drawable.ic_female, 14, 14);
            }
            builder.append(" / ");
            builder.append(String.valueOf(data.getUser().getMeta().getAge()));
            mainContentTvName.setText(builder);

            tvTag.setText(data.getMeta().getTopicContent());
            tvSignature.setText(data.getContent());
            // The count appears only for two or more images. With a null list neither branch runs,
            // and tvPic keeps the visibility left by whatever entry this recycled holder showed
            // before.
            if (data.getTimelineImages() != null) {
                if (data.getTimelineImages().size() > 1) {
                    tvPic.setText(String.valueOf(data.getTimelineImages().size()));
                    tvPic.setVisibility(View.VISIBLE);
                } else {
                    tvPic.setVisibility(View.GONE);
                }
            }

            // An entry already marked shows the clicked image and is made non-clickable. An
            // earlier listener may remain attached, but a non-clickable view does not fire it.
            if (data.getMeta().isWantMeet()) {
                GlideUtils.loadImage(context, R.drawable.main_want_to_meet_clicked_selector, wantToMeet);
                wantToMeet.setClickable(false);
            } else {
                GlideUtils.loadImage(context, R.drawable.main_want_to_meet_selector, wantToMeet);
                // setOnClickListener also makes the view clickable again. This matters when a
                // recycled holder last showed an entry that was already marked.
                wantToMeet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set on the bean itself, so a later rebind of this entry
                        // shows the clicked state without waiting for the request. The listener
                        // captures data, the bean bound at this moment, not currentItem.
                        data.getMeta().setWantMeet(true);
                        GlideUtils.loadImage(context, R.drawable.main_want_to_meet_clicked_selector, wantToMeet);
                        wantToMeet.setClickable(false);
                        presenter.sendWantToMeet(data.getUid(), data.getId());
                        EventBus.post(new BusEvent(84, null));
                    }
                });
            }

            // These listeners are set on every bind. They all lead to onClick, which reads
            // currentItem, so a reused holder acts on its latest entry.
            ivIcon.setOnClickListener(this);
            tvSignature.setOnClickListener(this);
            llPublish.setOnClickListener(this);
            mainContentRlLike.setOnClickListener(this);
            rlPic.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The detail, publish and topic actions all read currentItem, which is null until bind
            // has run at least once.
            switch (v.getId()) {
                case R.id.iv_icon:
                case R.id.tv_signature:
                case R.id.rl_pic:
                    // ivPic1 is passed even when it is hidden, for example when an entry has no
                    // images. Tracking uses getTopicId(), not the entry id used for exposure.
                    DetailHelper.open(detailHandle, currentItem, ivPic1, true);
                    EventTracker.track("umevent_home_moment_detail", "momentId", String.valueOf(currentItem.getTopicId()));
                    break;
                case R.id.ll_publish:
                    // A fresh topic bean is built on each click from the entry's topic content and
                    // topic id, so nothing is shared between clicks.
                    TopicBean.DataBean.ChildTopicListBean childTopicListBean = new TopicBean.DataBean.ChildTopicListBean();
                    childTopicListBean.setContent(currentItem.getMeta().getTopicContent());
                    childTopicListBean.setTopicId(currentItem.getTopicId());
                    UploadActivity.start(context, childTopicListBean);
                    EventTracker.track("umevent_home_moment_publish_click", "momentId", String.valueOf(currentItem.getTopicId()));
                    break;
                case R.id.main_content_rl_like:
                    // Same upload start as the publish case. Only the tracked event name differs.
                    TopicBean.DataBean.ChildTopicListBean childTopicListBean2 = new TopicBean.DataBean.ChildTopicListBean();
                    childTopicListBean2.setContent(currentItem.getMeta().getTopicContent());
                    childTopicListBean2.setTopicId(currentItem.getTopicId());
                    UploadActivity.start(context, childTopicListBean2);
                    EventTracker.track("umevent_home_moment_topic_click", "momentId", String.valueOf(currentItem.getTopicId()));
                    break;
                default:
                    break;
            }
        }
    }
}
