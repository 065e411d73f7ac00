/*
 * Shows one timeline entry's overlay inside a full-screen image or video viewer: the body text
 * with an expand/collapse toggle, a "page/total" index, a report action and, for type 8 entries, a
 * seek bar that follows and drives the player. Construction inflates the layout and wires the seek
 * bar, then bind() stores the entry, viewer and permission flag, sets which controls are visible
 * and builds the list of page image URLs. When the viewer shows the indicator, onShow() hands over
 * the ViewPager, whose page changes keep the index text and the current image URL in step. That
 * URL is what the report dialog receives. Detaching drops the held references and stops the
 * progress poll.
 */
package com.zenvora.yxapp.modules.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.com.calneren.widget.text.ResizeTextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.hitomi.tilibrary.transfer.TransferConfig;
import com.hitomi.tilibrary.transfer.Transferee;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.modules.im.view.dialog.OperateImageDialog;

import com.hitomi.tilibrary.style.IIndexIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Overlay for one timeline entry: body text with expand toggle, page index, report action and, for
 * type 8, a playback seek bar. Use newInstance() to inflate and bind in one step.
 */
public class ContentDetailView extends RelativeLayout implements IIndexIndicator, View.OnClickListener, Transferee.OnTransfereeLongClickListener {
    /**
     * Cleared on detach; both dialog paths check it for null before opening anything.
     */
    private Context context;
    private View maskView;
    private ImageButton closeButton;// 关闭按钮
    private TextView indexIndicator;// 索引提示
    private ImageButton reportButton;// 更多（举报）按钮
    private ResizeTextView contentText;// 内容展开/合并
    private ResizeTextView localeText;// 地点
    private TextView bodyText;// 文本内容
    private TextView likeText;// 点赞文本按钮
    private TextView commentText;// 评论文本按钮
    private DynamicDetailDialog dynamicDialog;// 动态详情
    private SeekBar seekBar;
    /**
     * Passed through to OperateImageDialog unchanged.
     */
    private boolean canOperate;
    private TimelineBean timelineBean;
    /**
     * Set to this view in bind() and cleared on detach.
     */
    protected Transferee.OnTransfereeLongClickListener longClickListener;
    private ViewPager viewPager;
    // 图片地址
    private List<String> pageUrls = new ArrayList<>();
    // 当前页图片地址
    private String currentImageUrl;
    private Transferee transferee;
    /**
     * Drives a self-repeating poll with message 1011: each tick copies the player's position into
     * the seek bar as a percent and posts the next tick 100 ms later. It runs on the main looper,
     * so the seek bar is only touched on the UI thread.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1011){
                // Dropping any pending tick first keeps at most one 1011 message queued, even when
                // bind() or a drag has already posted one.
                progressHandler.removeMessages(1011);
                seekBar.setProgress(getPlaybackPercent(transferee));
                progressHandler.sendEmptyMessageDelayed(1011,100);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            TransfereeHelper.dismiss(transferee);
        } else if (v == reportButton) {
            if (context != null) {
                // Without a bound entry, the dialog receives -1 for both id and type.
                OperateImageDialog dialog = new OperateImageDialog(context, currentImageUrl, timelineBean != null ? timelineBean.getId() : -1, canOperate,timelineBean != null ? timelineBean.getType() : -1);
                dialog.show();
            }
        } else if (v == contentText) {
            // Flips the toggle, then passes the new checked state so the label, body text and mask
            // follow it.
            boolean expand = contentText.isChecked();
            contentText.setChecked(!expand);
            updateExpandState(contentText.isChecked());
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        transferee = null;
        timelineBean = null;
        context = null;
        longClickListener = null;
        // Stops the 100 ms poll so it cannot reach a detached view; bind() or a drag starts it again.
        progressHandler.removeMessages(1011);
    }
    public ContentDetailView(Context context) {
        this(context, null);
    }

    @Override
    public void onLongClick(ImageView imageView, String sourceUrl, int position) {
        // A type 8 entry owned by the current user (uid match) gets no long-press dialog, the same
        // rule bind() uses to hide the report button.
        if (timelineBean != null && timelineBean.getType() == 8 && PrefsManager.getInstance().getUid2() == timelineBean.getUid())return;
        if (context != null) {
            OperateImageDialog dialog = new OperateImageDialog(context, sourceUrl, timelineBean != null ? timelineBean.getId() : -1, canOperate,timelineBean != null ? timelineBean.getType() : -1);
            dialog.show();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE closes the detail dialog; INVISIBLE leaves it open.
        if (visibility == View.GONE){
            if (dynamicDialog != null && dynamicDialog.isShowing()){
                dynamicDialog.dismiss();
                dynamicDialog = null;
            }
        }
    }

    public ContentDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void buildPageUrls() {
        // Image types replace the list with the entry's own image list, while every other branch
        // appends one URL. For example, a type 3 entry with a movie poster ends up with a single
        // URL at index 0. Any type not listed appends one placeholder so that page 0 still has a
        // slot.
        if (timelineBean.getType() == 1 || timelineBean.getType() == 20 || timelineBean.getType() == 21) {
            pageUrls = timelineBean.getTimelineImages();
        } else if (timelineBean.getType() == 6) {
            if (timelineBean.getTimelineBook() != null) {
                pageUrls.add(timelineBean.getTimelineBook().getPic());
            }
        } else if (timelineBean.getType() == 3  || timelineBean.getType() == 2 || timelineBean.getType() == 4 || timelineBean.getType() == 5) {//电影电视剧剧集
            if (timelineBean.getTimelineMovie() != null) {
                pageUrls.add(timelineBean.getTimelineMovie().getPic());
            }
        }else {
            pageUrls.add("");
        }
    }
    /**
     * The pager must already have an adapter. Removing the listener before adding it keeps
     * repeated onShow() calls from registering it twice. Calling onPageSelected directly fills in
     * the index and URL for the page shown before any swipe happens.
     */
    public void attachPager(ViewPager pager){
        if (pager == null || pager.getAdapter() == null)return;
        viewPager = pager;
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        int position = viewPager.getCurrentItem();
        pageChangeListener.onPageSelected(position);
        // Guards against a pager position beyond the built URL list.
        if (position < 0 || position >= pageUrls.size()) return;
        currentImageUrl = pageUrls.get(position);
    }

    public ContentDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to root makes the inflated children part of this RelativeLayout, so the
        // findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.view_content_detail, this, true);
        this.context = context;
        maskView = findViewById(R.id.view_mask);
        closeButton = findViewById(R.id.btn_close);
        indexIndicator = findViewById(R.id.tv_index_indicator);
        reportButton = findViewById(R.id.btn_report);
        contentText = findViewById(R.id.ct_text);
        localeText = findViewById(R.id.tv_locale);
        bodyText = findViewById(R.id.tv_text);
        likeText = findViewById(R.id.tv_like);
        commentText = findViewById(R.id.tv_comment);
        LinearLayout titleLayout = findViewById(R.id.content_title_ll);
        seekBar = findViewById(R.id.video_seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags move the player. The poll's own setProgress calls arrive with
                // fromUser false, so they never trigger a seek.
                if (fromUser) {
                    progressHandler.removeMessages(1011);
                    if (transferee != null){
                        TransferConfig config = transferee.getTransConfig();
                        if (config != null){
                            SimpleExoPlayer player = config.getExoPlayer();
                            if (player != null) {
                                long duration = player.getDuration();
                                // Duration is divided by 100 before multiplying. With a 200000 ms
                                // duration and progress 25 this gives 2000 * 25 = 50000 ms. With
                                // 1999 ms and progress 50 it gives 19 * 50 = 950 ms, because the
                                // division truncates.
                                player.seekTo(duration / 100L * progress);
                                player.setPlayWhenReady(true);
                            }
                        }
                        // Polling restarts only when a viewer is held, even if no player was
                        // found.
                        progressHandler.sendEmptyMessageDelayed(1011,100);
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
    /**
     * Later calls read the fields set here: clicks, the long press and the poll all use the stored
     * entry and viewer. Like and comment are hidden before anything else is set.
     */
    void bind(TimelineBean timelineBean,Transferee transferee, boolean canOperate) {
        this.timelineBean = timelineBean;
        this.transferee = transferee;
        this.canOperate = canOperate;
        // 隐藏点赞和评论按钮
        likeText.setVisibility(View.GONE);
        commentText.setVisibility(View.GONE);
        if (this.timelineBean != null) {
            // Type 8 is the only type that shows the seek bar and starts polling.
            seekBar.setVisibility(this.timelineBean.getType() == 8 ? VISIBLE : GONE);
            if (this.timelineBean.getType() == 8){
                seekBar.setProgress(getPlaybackPercent(this.transferee));
                progressHandler.sendEmptyMessageDelayed(1011,100);
            }
            String content = this.timelineBean.getContent();
            bodyText.setText(content);
            // Whitespace-only content counts as empty and hides the text, the toggle and the mask.
            boolean contentEmpty = TextUtils.isEmpty(content != null ? content.trim() : null);
            bodyText.setVisibility(contentEmpty ? GONE : VISIBLE);
            contentText.setVisibility(contentEmpty ? GONE : VISIBLE);
            // The mask only appears behind visible body text.
            maskView.setVisibility(bodyText.getVisibility());
            buildPageUrls();
            // Same ownership test as onLongClick(): the owner of a type 8 entry gets no report
            // button.
            if (this.timelineBean.getType() == 8 && PrefsManager.getInstance().getUid2() == timelineBean.getUid()){
                reportButton.setVisibility(GONE);
            }else {
                reportButton.setVisibility(View.VISIBLE);
            }
        } else {
            bodyText.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            localeText.setVisibility(View.GONE);
            maskView.setVisibility(GONE);
            reportButton.setVisibility(GONE);
        }
        reportButton.setImageResource(R.drawable.bg_strangers_clear_selector);
        // INVISIBLE rather than GONE, so the close button keeps its space in the layout.
        closeButton.setVisibility(INVISIBLE);
        // 点击事件监听
        reportButton.setOnClickListener(this);
        contentText.setOnClickListener(this);
        // The toggle starts checked, and the next line decides the actual expansion. Content "hi"
        // leaves the body visible, so it opens expanded with the close label and the mask shown.
        // Empty content leaves the body hidden, so the text collapses to the open label with no
        // mask.
        contentText.setChecked(true);
        longClickListener = this;
        updateExpandState(bodyText.getVisibility() == View.VISIBLE);

        // One listener serves both like and comment. It reads the entry's id and counts at click
        // time, not at bind time.
        NoDoubleClickListener listener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dynamicDialog = DynamicDetailDialog.newInstance(getContext(), timelineBean.getId(), timelineBean.getLikeCount(), timelineBean.getCommentCount());
                dynamicDialog.show();
            }
        };
        likeText.setOnClickListener(listener);
        commentText.setOnClickListener(listener);
    }

    /**
     * Returns 0 when the viewer, its config or its player is missing. Otherwise it uses float
     * division and truncates the result: a position of 30000 ms in a 120000 ms clip gives 0.25 *
     * 100 = 25.
     */
    private int getPlaybackPercent(Transferee transferee){
        if (transferee == null)return 0;
        TransferConfig config = transferee.getTransConfig();
        if (config == null)return 0;
        SimpleExoPlayer exoPlayer = config.getExoPlayer();
        if (exoPlayer == null)return 0;
        long duration = exoPlayer.getDuration();
        return (int) ((exoPlayer.getCurrentPosition() * 1.0f) / duration * 100);
    }
    /**
     * Inflates the view and binds it in one step. This is the path that sets the entry, viewer and
     * flag before the view is shown.
     */
    public static ContentDetailView newInstance(Context context,TimelineBean timelineBean,Transferee transferee, boolean canOperate) {
        ContentDetailView detailView = new ContentDetailView(context);
        detailView.bind(timelineBean,transferee, canOperate);
        return detailView;
    }

    /**
     * The index shows only once the viewer supplies its pager.
     */
    @Override
    public void onShow(ViewPager viewPager) {
        indexIndicator.setVisibility(View.VISIBLE);
        attachPager(viewPager);
    }

    @Override
    public void onHide() {
        // Null-checked because the viewer may hide the indicator separately from showing it.
        if (indexIndicator != null) {
            indexIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void attach(FrameLayout parent) {
    }

    @Override
    public void onRemove() {
    }
    /**
     * Only page selection is handled; scroll progress and scroll state are ignored.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) return;
            // Positions are zero-based, so page 0 of 5 reads "1/5". The text is set before the URL
            // bounds check, so the index still updates when the URL list is shorter than the
            // adapter.
            indexIndicator.setText(String.format(Locale.getDefault(), "%s/%s", position + 1, viewPager.getAdapter().getCount()));
            if (position < 0 || position >= pageUrls.size()) return;
            currentImageUrl = pageUrls.get(position);
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * true shows the body text and mask with the close label; false hides both and shows the open
     * label.
     */
    private void updateExpandState(boolean expand) {
        contentText.setText(expand ? R.string.content_detail_text_close : R.string.content_detail_text_open);
        bodyText.setVisibility(expand ? VISIBLE : GONE);
        maskView.setVisibility(expand ? VISIBLE : GONE);
    }
}
