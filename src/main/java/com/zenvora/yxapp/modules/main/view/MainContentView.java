/*
 * Hosts the main screen's three-page ViewPager (messages at index 0, timeline at 1, mine at 2) and
 * passes data into those fragments. IM callbacks go to the message fragment. Timeline loads go
 * through a TimelinePresenter, whose results come back through setMainData and showTimeline into
 * the home fragment. The refreshFlag set by whichever call started a load is handed to that
 * fragment when data arrives, and needRefresh remembers a refresh skipped while offline. The view
 * must be built in a MainActivity, and it stays registered on the RxBus until it is detached.
 */
package com.zenvora.yxapp.modules.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.CloseStatusBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.socket.MatchChatBean;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.im.manager.IMCallback;
import com.zenvora.yxapp.modules.im.database.bean.Conversations;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.im.view.fragment.MessageFragment;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.main.presenter.TimelinePresenter;
import com.zenvora.yxapp.modules.main.view.content.MainContentFragment;
import com.zenvora.yxapp.modules.main.view.content.MainPagerAdapter;
import com.zenvora.yxapp.modules.main.view.fragment.HomeFragment;
import com.zenvora.yxapp.modules.mine.view.fragment.MineFragment;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.widget.EmptyLoadingView;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页内容区：消息 / 时间线 / 我的 三页 ViewPager
 */
public class MainContentView extends RelativeLayout implements IMCallback {

    /**
     * Bound from R.id.empty_View by the view binding; it is shown in place of the pager only while
     * reloadData finds no network.
     */
    EmptyLoadingView emptyView;

    public ViewPager mVp2Content;
    private MessageFragment messageFragment;
    private List<Fragment> fragments = new ArrayList<>();
    private MainPagerAdapter pagerAdapter;
    /**
     * Starts at 0; startChat sets 2 and stopChat drops 2 to 1, so after the first chat it stays at
     * 1 or 2 and never returns to 0.
     */
    private int curStatus = 0;
    private HomeFragment timelineFragment;

    private TimelinePresenter presenter;
    /**
     * True for loads started by reloadData or event 101, false for pull-to-refresh or load-more;
     * whatever value it holds when results arrive is passed to the home fragment.
     */
    private boolean refreshFlag = true;
    /**
     * Set when refreshContent is skipped offline, cleared whenever setMainData receives a list,
     * and checked by resumePendingRefresh.
     */
    private boolean needRefresh;
    private MatchChatBean matchChatBean;
    private Context context;

    public MainContentView(Context context) {
        this(context, null);
    }

    public MainContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initPresenter();
        // Neither this view nor its subtree is saved with the window, so after recreation the
        // pager starts again at the timeline page chosen in initView.
        setSaveEnabled(false);
        setSaveFromParentEnabled(false);
    }

    private void initPresenter() {
        presenter = new TimelinePresenter();
        presenter.attachView(this);
        // Registration happens only here at construction, paired with the unregister in
        // onDetachedFromWindow.
        RxBusHelper.register2(this);
    }

    private void initView() {
        LogUtils.info("MainContentView", "initView");
        // inflate with attachToRoot true returns this view itself, so the binding fills
        // mVp2Content and emptyView on this view; the lines below rely on both being set.
        ButterKnife.bind(LayoutInflater.from(context).inflate(R.layout.view_main_content, this, true));
        View recyclerView = mVp2Content.getChildAt(0);
        // Overscroll is turned off only if the pager's first child is a RecyclerView; otherwise
        // this step does nothing.
        if (recyclerView instanceof RecyclerView) {
            recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        }

        messageFragment = MessageFragment.newInstance();
        timelineFragment = new HomeFragment();
        // The order of adds fixes the page indices used elsewhere: 0 messages, 1 timeline, 2 mine.
        fragments.add(messageFragment);
        fragments.add(timelineFragment);
        fragments.add(MineFragment.newInstance());

        // The cast needs a MainActivity context; any other context throws ClassCastException here.
        MainActivity activity = (MainActivity) getContext();
        pagerAdapter = new MainPagerAdapter(activity.getSupportFragmentManager(), fragments);
        // With three pages, a limit of 2 keeps every fragment alive whichever page is shown; from
        // page 0, for example, pages 1 and 2 both stay loaded.
        mVp2Content.setOffscreenPageLimit(2);
        mVp2Content.setAdapter(pagerAdapter);
        // Pull-to-refresh and load-more both go through refreshContent, so both set refreshFlag to
        // false and both are deferred while offline.
        timelineFragment.setContentListener(new MainContentFragment.ContentRefreshListener() {
            @Override
            public void onRequestRefresh() {
                refreshContent();
            }

            @Override
            public void onLoadMore() {
                refreshContent();
            }
        });
        // 默认显示时间线页面
        mVp2Content.setCurrentItem(1, false);
    }

    @Override
    public boolean isCurrentChat(Messages msg) {
        return false;
    }

    /**
     * Each IM list callback below is passed unchanged to the message fragment.
     */
    @Override
    public void onConversationChanged(Conversations conversations, int position) {
        if (messageFragment != null) {
            messageFragment.onConversationChanged(conversations, position);
        }
    }

    @Override
    public void onConversationsLoaded(List<Conversations> conversations) {
        if (messageFragment != null) {
            messageFragment.onConversationsLoaded(conversations);
        }
    }

    @Override
    public void onMessageUpdated(Messages msg) {
        if (messageFragment != null) {
            messageFragment.onMessageUpdated(msg);
        }
    }

    /**
     * Offline, it shows the no-network empty view instead of the pager, and a tap on retry calls
     * this method again. Online, it shows the pager and starts a timeline load marked as a full
     * reload.
     */
    public void reloadData() {
        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            emptyView.showEmpty(context.getString(R.string.empty_no_wifi), R.drawable.empty_no_wifi);
            emptyView.setVisibility(View.VISIBLE);
            mVp2Content.setVisibility(View.GONE);
            emptyView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reloadData();
                }
            });
        } else {
            mVp2Content.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (presenter != null) {
                presenter.loadTimeline();
                refreshFlag = true;
            }
        }
    }

    /**
     * 是否当前处于时间线页
     */
    public boolean isTimelinePage() {
        // Index 1 is the timeline page, following the order in which initView added the fragments.
        return mVp2Content != null && mVp2Content.getCurrentItem() == 1;
    }

    /**
     * Unlike reloadData, nothing is shown while offline; the request is only remembered in
     * needRefresh.
     */
    public void refreshContent() {
        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            needRefresh = true;
            return;
        }
        if (presenter != null) {
            presenter.loadTimeline();
            refreshFlag = false;
        }
    }

    /**
     * 若之前因网络不可用而挂起刷新，则补刷一次。
     */
    public void resumePendingRefresh() {
        // Goes through refreshContent again, which stays pending if still offline; only
        // setMainData clears the flag.
        if (needRefresh) {
            refreshContent();
        }
    }

    public void openMicPage() {
        if (matchChatBean != null && matchChatBean.isVoiceCall()) {
            if (matchChatBean != null && matchChatBean.isVoiceCall()) {
                AppContext.getInstance().finishActivity(VoiceCallMicActivity.class);
            }
        } else {
            AppContext.getInstance().finishActivity(MicActivity.class);
        }
    }

    public void onDestroy() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RxBusHelper.unregister2(this);
    }

    @Subscribe
    public void onMessageEvent(EventMessage eventMessage) {
        // Only event code 101 is handled; it starts a load marked as a full reload, like
        // reloadData when online but without changing visibility.
        if (eventMessage.what == 101) {
            if (presenter != null) {
                presenter.loadTimeline();
                refreshFlag = true;
            }
        }
    }

    /**
     * 刷新时间线列表（若当前在时间线页）
     */
    public void refreshTimelineIfShown() {
        if (isTimelinePage() && timelineFragment != null) {
            timelineFragment.refreshContent();
        }
    }

    public void stopChat() {
        LogUtils.info("MainContentView", "stopChat mCurStatus = " + curStatus);
        // Example: curStatus 2 after startChat becomes 1 here; at 0 or 1 it is left unchanged.
        if (curStatus == 2) {
            LogUtils.info("MainContentView", "stopChat 2 mCurStatus = " + curStatus);
            curStatus = 1;
        }
        // The activity to finish is picked from the last bean given to startChat; with no bean,
        // the MicActivity branch runs.
        if (matchChatBean != null && matchChatBean.isVoiceCall()) {
            if (matchChatBean != null && matchChatBean.isVoiceCall()) {
                AppContext.getInstance().finishActivity(VoiceCallMicActivity.class);
            }
        } else {
            AppContext.getInstance().finishActivity(MicActivity.class);
        }
        // The current floating window is destroyed in every case, after the activity is finished.
        FloatViewManager.getInstance().destroyCurrent();

    }

    public void startChat(MatchChatBean infoBean) {
        LogUtils.info("MainContentView", "startChat infoBean = " + infoBean);
        matchChatBean = infoBean;
        // A null bean still replaces matchChatBean but leaves curStatus unchanged.
        if (curStatus != 2 && matchChatBean != null) {
            curStatus = 2;
        }
    }

    public void setTimelineIndex(int index) {
        if (timelineFragment != null) {
            timelineFragment.selectTab(index);
        }
    }

    public void setMainData(List<TimelineBean> list) {
        // list must be non-null, since its size is read before anything else.
        LogUtils.info("MainContentView", "setMainData size = " + list.size());
        // Any delivered list, even an empty one, cancels a refresh pending from offline.
        needRefresh = false;
        if (timelineFragment != null) {
            timelineFragment.updateTimeline(list, refreshFlag);
        }
    }

    public void showTimeline(String s) {
        if (timelineFragment != null) {
            // Visibility follows refreshFlag as set by the call that started the load.
            timelineFragment.setContentVisible(refreshFlag);
        }
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mVp2Content.setOnPageChangeListener(listener);
    }

    public void setMessageIndex(int index) {
        if (messageFragment != null) {
            messageFragment.addMeetCount(index);
        }
    }

    public void setCurrentPage(int page) {
        if (mVp2Content != null) {
            // This switch is animated, unlike the first setCurrentItem(1, false) in initView.
            mVp2Content.setCurrentItem(page, true);
        }
    }

    public void updateTimelineItem(long timelineId, String status) {
        if (timelineFragment != null) {
            timelineFragment.notifyContentChanged(timelineId, status);
        }
    }

    public void scrollMessageToTop() {
        if (messageFragment != null) {
            messageFragment.initMeetCount(0);
        }
    }

    public void refreshAll() {
        if (timelineFragment != null) {
            timelineFragment.resetToHome();
        }
        if (messageFragment != null) {
            messageFragment.resetState();
        }
    }

    @Override
    public void onCloseStatusChanged(CloseStatusBean statusBean) {
    }
}
