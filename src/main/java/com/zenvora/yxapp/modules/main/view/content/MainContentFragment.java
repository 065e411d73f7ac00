/*
 * Shows a vertical ViewPager2 feed of timeline posts inside a pull-to-refresh layout. A single
 * shared muted, looping video view moves into the holder of the selected video page, and posts
 * open full screen through Transferee. Lists arrive through updateTimelineList; if one comes
 * before onViewCreated builds the adapter, it is queued in pendingTasks and replayed there. Page
 * selection drives view-time reporting, video attach or pause, and preload pause or resume. Bus
 * events registered in onCreate refresh gif items, advance the page or open the viewer, and the
 * host receives refresh and load-more requests through ContentRefreshListener.
 */
package com.zenvora.yxapp.modules.main.view.content;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.hitomi.tilibrary.transfer.Transferee;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineVideoBean;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.core.PlayerManager;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.detail.TransfereeHelper;
import com.zenvora.yxapp.modules.main.GuideManager;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.main.adapter.MainContentHolder;
import com.zenvora.yxapp.modules.main.adapter.TimelineContentAdapter;
import com.zenvora.yxapp.modules.main.adapter.TimelineListener;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.cache.ProxyConfig;
import com.zenvora.yxapp.util.video.VideoPreloader;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;
import com.zenvora.yxapp.widget.video.DynamicVideoController;
import com.zenvora.yxapp.widget.video.HomeVideoView;
import com.zenvora.yxapp.widget.video.VideoPlayerFactory;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import me.jessyan.autosize.utils.ScreenUtils;

public class MainContentFragment extends BaseFragment {

    /**
     * Host callbacks: onRequestRefresh fires when the adapter reports onAttached; onLoadMore fires
     * when scrolling settles within the last two items, or when loadMoreIfNeeded finds two or
     * fewer items.
     */
    public interface ContentRefreshListener {
        void onRequestRefresh();
        void onLoadMore();
    }

    ViewPager2 mVp2Content;
    SmartRefreshLayout mRefreshLayout;

    private TimelineContentAdapter adapter;

    private LinearLayoutManager layoutManager;
    private HomeVideoView videoView;
    private VideoPreloader proxyCacheManager;
    private DynamicVideoController videoController;
    private TransfereeStateListener transfereeListener;
    private Transferee transferee;
    /**
     * Adapter position whose holder currently contains videoView. It starts at 0, only
     * attachVideoAt sets it, and onPageSelected compares against it to choose between re-attaching
     * and resuming.
     */
    private int playingPosition;

    /** 上一次切换时间 */
    private long lastChangeTime;

    /** 当前时间流条目id */
    private long currentItemId;

    /** 延迟任务 */
    private Queue<Runnable> pendingTasks = new LinkedBlockingQueue<>();

    /**
     * Position selected last; a refresh that goes to the backend passes it to markRead.
     */
    private int currentPosition = 0;

    /** 上一次选中位置 */
    private int lastSelectedPosition = -1;

    private ContentRefreshListener contentListener;

    /**
     * This class never reads the "type" argument back itself.
     */
    public static MainContentFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MainContentFragment fragment = new MainContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_content, container, false);
        // Fills mVp2Content and mRefreshLayout through MainContentFragment_ViewBinding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // 视图在onViewCreated中初始化
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events can arrive before
        // onViewCreated has run; the handlers therefore null-check adapter, mVp2Content and
        // videoView.
        RxBusHelper.register2(this);
        transfereeListener = new TransfereeStateListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops list updates that were queued but never found an adapter.
        pendingTasks.clear();
        RxBusHelper.unregister2(this);
        if (proxyCacheManager != null) {
            proxyCacheManager.release();
        }
        if (transferee != null) {
            transferee.destroy();
            transferee = null;
        }
    }

    @Subscribe
    public void onEventMessage(EventMessage message) {
        if (message.what == 42) {
            // 通知列表刷新
            Object body = message.payload;
            if (body instanceof TimelineBean) {
                TimelineBean timeline = (TimelineBean) body;
                List<String> images = timeline.getTimelineImages();
                // Only a post whose first image ends in "gif" is refreshed; a null or empty image
                // list is skipped.
                if (images != null && !images.isEmpty() && images.get(0).endsWith("gif")) {
                    // gif刷新
                    if (adapter != null) {
                        adapter.refreshItemById(timeline.getId());
                    }
                }
            }
        } else if (message.what == 44) {
            // 自动滑动到下一条时间流
            if (mVp2Content != null) {
                int index = mVp2Content.getCurrentItem();
                cn.log.Logger.d(logTag, "自动滑动前index=" + index);
                // ViewPager2 clamps the target, so on the last item this stays on that item.
                mVp2Content.setCurrentItem(index + 1, true);
                cn.log.Logger.d(logTag, "自动滑动后index=" + (index + 1));
            }
        } else if (message.what == 45 && isResumed()) {
            // The viewer for a post tapped in the home feed or on the mine page (a screen opened
            // above, such as MicActivity, shows its own): a video comes with its player, state
            // listener, cover and container; pictures with the tapped image and, when given, the
            // hide-more-options flag.
            TimelineBean timeline = (TimelineBean) message.payload;
            Object[] args = message.args;
            if (timeline.getType() == 8) {
                TransfereeHelper.showVideoDetail(transferee, getActivity(), timeline, true, (SimpleExoPlayer) args[0],
                        (Transferee.OnTransfereeStateChangeListener) args[1], (ImageView) args[2], (FrameLayout) args[3]);
            } else {
                // With fewer than two args the flag is true; otherwise args[1] is unboxed as the
                // flag.
                TransfereeHelper.showDetailForTimeline(transferee, timeline, (ImageView) args[0], args.length < 2 || (Boolean) args[1]);
            }
        } else if (message.what == 115) {
            TimelineBean timeline = (TimelineBean) message.payload;

            // videoView exists only after initVideoPlayer, at the end of onViewCreated.
            if (videoView == null) {
                return;
            }
            // 获取进度/播放状态
            SimpleExoPlayer player = videoView.getExoPlayer();
            Object videoTarget = videoView.getTag();
            ImageView video;
            // attachVideoAt tags videoView with its holder's cvVideo. The screenshot ImageView is
            // added as that container's last child so the frozen frame covers the live video, and
            // TransfereeStateListener.onDismiss removes that last child again.
            if (videoTarget instanceof FrameLayout) {
                FrameLayout container = (FrameLayout) videoTarget;
                video = new ImageView(hostActivity);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                video.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Bitmap bitmap = videoView.doScreenShot();
                video.setImageBitmap(bitmap);
                container.addView(video, container.getChildCount(), lp);
            } else {
                // The video view is not attached to a container, so the sender's cover image
                // (args[0]) receives the screenshot instead.
                ImageView coverView = (ImageView) message.args[0];
                video = coverView;
                // 设置视频截图
                Bitmap bitmap = videoView.doScreenShot();
                video.setImageBitmap(bitmap);
            }

            // 跳转到视频大图
            TransfereeHelper.showVideoDetail(transferee, hostActivity, timeline, true, player, transfereeListener, video, null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the early return, so the viewer exists even if the pager view was not
        // bound.
        transferee = Transferee.getDefault(hostActivity);

        if (mVp2Content == null) {
            return;
        }

        // 设置下拉刷新
        mRefreshLayout.setEnableLoadMore(false);
        MaterialHeader materialHeader = new MaterialHeader(hostActivity);
        materialHeader.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light);
        mRefreshLayout.setRefreshHeader(materialHeader);
        // Offsets the header by the status bar height so it is not drawn under the status bar.
        mRefreshLayout.setHeaderInsetStartPx(ScreenUtils.getStatusBarHeight());

        if (NetworkMonitor.getInstance().isConnected()) {
            // This runs before the refresh listener is registered, so it only shows the header;
            // updateTimelineList's finishRefresh ends it.
            mRefreshLayout.autoRefreshAnimationOnly();
        }

        mRefreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // 执行刷新
                if (NetworkMonitor.getInstance().isConnected()) {
                    // When isRecentIdsFew is false, the refresh is local: after 300 ms viewed
                    // items are removed and the refresh finishes. Otherwise event 101 asks for new
                    // data, and the header stays until updateTimelineList delivers the data.
                    if (!adapter.isRecentIdsFew()) {
                        // 延迟后移除已浏览条目并完成刷新
                        MainContentFragment.this.mRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.removeViewedItems();
                                // 前端无需刷新数据，直接完成刷新
                                MainContentFragment.this.mRefreshLayout.finishRefresh(true);
                                // 已浏览数据移除后，第一条可能是视频，需要自动播放
                                List<TimelineBean> data = adapter.getTimelines();
                                autoPlayFirstVideo(data);
                            }
                        }, 300);
                    } else {
                        // 通知后台刷新数据
                        RxBusHelper.post2(new EventMessage(101));
                        // Marks the current page read before the new data replaces the list.
                        adapter.markRead(currentPosition);
                        cn.log.Logger.d("refresh_data", "real refresh, index=" + currentPosition);
                    }
                } else {
                    // 结束刷新
                    MainContentFragment.this.mRefreshLayout.finishRefresh(false);
                    ToastUtils.showToastRes(R.string.s_no_available_network);
                }
            }
        });

        // ViewPager2's first child is its internal RecyclerView; the scroll and layout tweaks are
        // applied there.
        View childView = mVp2Content.getChildAt(0);
        if (childView instanceof RecyclerView) {
            childView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            RecyclerView recyclerView = (RecyclerView) childView;
            // With no item animator, partial updates such as updateCommentHit's notifyItemChanged
            // redraw in place.
            recyclerView.setItemAnimator(null); // 关闭条目动画
            // Kept for playCurrentVideo's findViewByPosition.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (manager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Despite its name, first holds the last visible position. It is marked
                        // read, and when it is within the last two items load-more is requested:
                        // with 10 items, positions 8 and 9 trigger it. This fires on every idle
                        // state, so the host can receive repeated onLoadMore calls.
                        int first = manager.findLastVisibleItemPosition();
                        int itemTotal = manager.getItemCount();
                        if (adapter != null) {
                            adapter.markRead(first);
                        }

                        if (contentListener != null) {
                            if (first >= itemTotal - 2) {
                                contentListener.onLoadMore();
                            }
                        }
                    }
                }
            });
        }

        // 构造适配器
        adapter = new TimelineContentAdapter();

        mVp2Content.setAdapter(adapter);

        // 条目事件回调
        adapter.setListener(new TimelineListener() {
            @Override
            public void onAttached() {
                if (contentListener != null) {
                    contentListener.onRequestRefresh();
                }
            }

            @Override
            public void onBeanSelected(TimelineBean bean) {
                if (hostActivity instanceof MainActivity) {
                    // 跳转到时间流详情
                    ((MainActivity) hostActivity).showTimelineDetail(bean);
                }
            }
        });

        // viewpager2切换监听
        mVp2Content.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // lastPage is the page at drag start. scrollingBackward tells the preloader which
            // direction the user is moving.
            private int lastPage;
            private boolean scrollingBackward;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                // onPageScrolled reports the page at the leading edge. Dragging back from page 5
                // reports 4 and sets the flag to true; dragging forward keeps reporting 5, so the
                // flag keeps its previous value.
                if (position == lastPage) {
                    // 没有发生切换
                    return;
                }

                scrollingBackward = position < lastPage;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                if (position < 0) {
                    return;
                }

                // 移除功能引导
                GuideManager.removeFunctionGuides();

                // 上报浏览时间流数据
                long currentTimeMillis = System.currentTimeMillis();
                // On the first selection the clock starts now, and lastSelectedPosition is still
                // -1, so nothing is reported.
                if (lastChangeTime <= 0L) {
                    lastChangeTime = currentTimeMillis;
                }

                // 上报前一个时间流浏览数据
                if (lastSelectedPosition >= 0) {
                    // The previous item's view time is now minus its selection time. It is
                    // reported with currentItemId and lastSelectedPosition before those fields are
                    // overwritten below, so this order matters.
                    long duration = currentTimeMillis - lastChangeTime;
                    HttpManager.getInstance().recordTimeline(currentItemId, lastSelectedPosition, duration);
                    cn.log.Logger.d("reportData", "report change " + currentItemId + " data size = " + adapter.getItemCount());
                }

                currentPosition = position;
                lastSelectedPosition = position;
                lastChangeTime = currentTimeMillis;

                if (adapter != null) {
                    List<TimelineBean> datas = adapter.getTimelines();
                    // A position past the loaded data clears currentItemId and skips play/pause
                    // handling.
                    if (datas == null || datas.size() <= position) {
                        currentItemId = -1;
                        return;
                    }
                    TimelineBean bean = datas.get(position);
                    int type = bean.getType();
                    if (type == 8) {
                        // 启动视频播放
                        if (position != playingPosition) {
                            // Posted so that the new page's holder is laid out before
                            // attachVideoAt scans the RecyclerView children for it.
                            mVp2Content.post(() -> attachVideoAt(position));
                        } else {
                            if (videoView != null) {
                                // The same video page is reselected, so the existing player
                                // resumes instead of reloading.
                                videoView.resume();
                            }
                        }
                    } else {
                        // 暂停播放
                        if (videoView != null && videoView.isPlaying()) {
                            // Rewinding before pausing means a later resume on the video page
                            // starts from the beginning.
                            videoView.seekTo(0L);
                            videoView.pause();
                        }
                    }
                    currentItemId = bean.getId();
                } else {
                    currentItemId = -1;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

                if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Captures the starting page as each drag begins, for onPageScrolled's
                    // comparison.
                    lastPage = mVp2Content.getCurrentItem();
                }

                if (adapter != null) {
                    List<TimelineBean> datas = adapter.getTimelines();
                    // Preloading around playingPosition pauses while the pager moves and resumes
                    // on idle, and only when that item is a video. proxyCacheManager exists by now
                    // because these callbacks come after initVideoPlayer.
                    if (datas != null && datas.size() > playingPosition) {
                        TimelineBean timeline = datas.get(playingPosition);
                        if (timeline != null && timeline.getType() == 8) {
                            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                                proxyCacheManager.resumePreload(playingPosition, scrollingBackward);
                            } else {
                                proxyCacheManager.pausePreload(playingPosition, scrollingBackward);
                            }
                        }
                    }
                }
            }
        });

        // Replays list updates queued before the adapter existed, in arrival order. This runs
        // before initVideoPlayer, but refreshes post autoPlayFirstVideo, so attaching happens
        // after videoView exists.
        while (!pendingTasks.isEmpty()) {
            Runnable task = pendingTasks.poll();
            task.run();
        }

        initVideoPlayer();
    }

    /**
     * Scans only the currently attached pages, reading each child's tag as its MainContentHolder.
     * If no attached page has this position, nothing changes. On a match the shared view is
     * released and detached from its old parent. If the bean has a video, the view is then loaded
     * with the proxied URL, inserted into cvVideo, started and tagged, and playingPosition is
     * updated. A match whose bean has no video leaves the view released and detached, and
     * playingPosition unchanged.
     */
    private void attachVideoAt(int position) {
        RecyclerView recyclerView = (RecyclerView) mVp2Content.getChildAt(0);
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            Object tag = child.getTag();
            MainContentHolder holder = (MainContentHolder) tag;
            if (holder.position == position) {
                videoView.release();
                ViewParent parent = videoView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(videoView);
                }
                List<TimelineBean> datas = adapter.getTimelines();
                if (position < 0 || position >= datas.size()) {
                    return;
                }
                TimelineBean bean = datas.get(position);
                TimelineVideoBean video = bean.getTimelineVideo();

                if (video != null) {
                    String videoUrl = video.getVideoUrl();
                    // Plays through the preloader's proxy URL so playback can share its cache.
                    String proxyUrl = proxyCacheManager.getProxyUrl(videoUrl); // 获取视频代理链接

                    videoView.setUrl(proxyUrl);
                    videoController.addControlComponent(holder.mVideoControlView, true);

                    // Index 0 places the video beneath the holder's other children in cvVideo.
                    holder.cvVideo.addView(videoView, 0);
                    videoView.start();
                    // The tag is read by event 115 and by onDismiss to locate the container.
                    videoView.setTag(holder.cvVideo);

                    playingPosition = position;
                    return;
                }
            }
        }
    }

    /**
     * Sets the global VideoViewManager config, which uses ProxyConfig as its progress manager,
     * before creating the single muted, looping view, its controller and the preloader. This must
     * run before any attachVideoAt.
     */
    private void initVideoPlayer() {
        xyz.doikki.videoplayer.player.VideoViewConfig.Builder builder = xyz.doikki.videoplayer.player.VideoViewConfig.newBuilder();
        builder.setProgressManager(ProxyConfig.create());
        xyz.doikki.videoplayer.player.VideoViewManager.setConfig(builder.build());

        videoView = new HomeVideoView<>(hostActivity);
        videoView.setLooping(true);
        videoView.setMute(true);
        videoView.setPlayerFactory(VideoPlayerFactory.create());

        videoController = new DynamicVideoController(hostActivity);
        videoView.setVideoController(videoController);

        proxyCacheManager = VideoPreloader.create(hostActivity);
    }

    /**
     * 释放资源
     */
    public void releaseAdapterResources() {
        // Empties the adapter's list; does nothing if the adapter was never created.
        if (adapter != null) {
            adapter.clearTimelines();
        }
    }

    /**
     * 未在刷新时开始刷新，条目较少时同时加载更多
     */
    public void loadMoreIfNeeded() {
        // When no refresh is running, autoRefresh starts one, which reaches the onRefresh listener
        // above. With two or fewer items the host is also asked to load more.
        if (mRefreshLayout != null &&
                !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.autoRefresh();
            if (adapter.getItemCount() <= 2) {
                if (contentListener != null) {
                    contentListener.onLoadMore();
                }
            }
        }
    }

    /**
     * 在当前条目上显示功能引导
     */
    public void playCurrentVideo() {
        if (mVp2Content == null) {
            return;
        }

        // Despite the method name, no playback starts here: the current page's view is passed to
        // GuideManager.showPublishGuide. findViewByPosition can return null if that page is not
        // laid out.
        int currentItem = mVp2Content.getCurrentItem();
        // 显示新手引导
        if (layoutManager != null) {
            View child = layoutManager.findViewByPosition(currentItem);
            GuideManager.showPublishGuide((ViewGroup) child);
        }
    }

    /**
     * 大图浏览状态监听
     */
    private class TransfereeStateListener implements Transferee.OnTransfereeStateChangeListener {
        @Override
        public void onShow() {
        }

        @Override
        public void onDismiss() {
            if (videoView == null) {
                return;
            }
            Object obj = videoView.getTag();
            if (obj instanceof FrameLayout) {
                FrameLayout container = (FrameLayout) obj;
                // Removes the last child, which is the screenshot ImageView that event 115
                // appended.
                container.removeViewAt(container.getChildCount() - 1);
            }
            videoView.resume();

            if (PrefsManager.getInstance().isMusicToggleState() &&
                    !FloatViewManager.getInstance().isVoiceGroupShowing() &&
                    !FloatViewManager.getInstance().isMatchFloating() &&
                    !FloatViewManager.getInstance().isCallShowing() &&
                    !FloatViewManager.getInstance().isMatchChatShowing() &&
                    !FloatViewManager.getInstance().isVoiceCallShowing() &&
                    !FloatViewManager.getInstance().isVoiceGroupShowing()) {
                // 恢复音乐播放：没有悬浮窗在显示
                PlayerService.tryStartBgm();
            }

            PlayerManager.release();
        }
    }

    /**
     * 更新时间流列表
     */
    public void updateTimelineList(List<TimelineBean> timelines,
                                   boolean isRefresh) {
        if (adapter != null) {
            if (isRefresh) {
                adapter.refreshData(timelines);
                mVp2Content.post(() -> autoPlayFirstVideo(timelines));
            } else {
                adapter.appendTimelines(timelines);
            }
        } else {
            pendingTasks.offer(() -> {
                if (adapter != null) {
                    if (isRefresh) {
                        adapter.refreshData(timelines);
                        mVp2Content.post(() -> autoPlayFirstVideo(timelines));
                    } else {
                        adapter.appendTimelines(timelines);
                    }
                }
            });
        }

        if (isRefresh && mRefreshLayout != null) {
            // 停止下拉刷新
            mRefreshLayout.finishRefresh(true);
        }
    }

    /**
     * 以未成功结束下拉刷新
     */
    public void onRefreshComplete(boolean success) {
        // Only a true argument acts, and it ends the header via finishRefresh(false); false leaves
        // the refresh state as it is.
        if (success) {
            mRefreshLayout.finishRefresh(false);
        }
    }

    /**
     * 更新适配器中的评论命中情况
     */
    public void updateCommentHit(long timelineId, String strategyId) {
        if (adapter != null) {
            List<TimelineBean> data = adapter.getTimelines();
            for (int i = 0; i < data.size(); i++) {
                TimelineBean bean = data.get(i);
                if (bean.getId() == timelineId) {
                    bean.getMeta().setHitOnContent(strategyId);
                    adapter.notifyItemChanged(i, "PAYLOAD_COMMENT");
                }
            }
        }
    }

    /**
     * Starts the shared video only when item 0 is type 8, the type handled as video throughout
     * this class.
     */
    private void autoPlayFirstVideo(List<TimelineBean> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        TimelineBean bean = datas.get(0);
        if (bean.getType() == 8) {
            // 播放视频
            attachVideoAt(0);
        }
    }

    public void setContentListener(ContentRefreshListener listener) {
        contentListener = listener;
    }
}
