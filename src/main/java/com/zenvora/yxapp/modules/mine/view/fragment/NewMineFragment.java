/*
 * Shows the user's own profile screen: a header that fades as the app bar collapses, and a tabbed
 * pager of dynamic-list pages. createContentView binds the views and wires the adapter, tabs and
 * scroll listener. loadData then creates and attaches a NewMinePresenter, requests user info and
 * the dynamic list, and registers for bus events. Page views are created lazily per tab and get
 * this fragment as their DynamicLoadListener. User info is requested again on resume, on becoming
 * visible, and on bus event 2 when the network is up.
 */
package com.zenvora.yxapp.modules.mine.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.DynamicListBean;
import com.zenvora.yxapp.bean.DynamicTimelinesBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.modules.profile.adapter.MyDynamicPagerAdapter;
import com.zenvora.yxapp.modules.profile.view.DynamicLoadListener;
import com.zenvora.yxapp.modules.profile.view.DynamicTab;
import com.zenvora.yxapp.modules.profile.view.MyDynamicPageView;
import com.zenvora.yxapp.modules.profile.view.ProfileViewUtils;
import com.zenvora.yxapp.presenter.mine.NewMinePresenter;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：我的界面
 */

public class NewMineFragment extends BaseFragment implements View.OnClickListener, DynamicLoadListener {
    /**
     * Set in createContentView and handed to the presenter in loadData, so loadData depends on it
     * having run first.
     */
    private Context context;

    AppBarLayout appBarLayout;
    ImageView ivAvatar;
    ImageView ivGender;
    TextView tvNickname;
    TextView tvDesc;
    RelativeLayout rlHeader;
    TabLayout tabLayout;
    ViewPager viewPager;

    // 用户信息
    private UserBean userBean;

    /**
     * Creates one page view per tab and reuses it on later refreshes. A tab whose count drops to
     * zero keeps its entry here but leaves the pager.
     */
    private Map<DynamicTab, MyDynamicPageView> pageViews = new LinkedHashMap<>();

    private MyDynamicPagerAdapter pagerAdapter;
    /**
     * The list given to the adapter. updateDynamicPages clears and refills it, then notifies the
     * adapter, and its order sets the pager positions.
     */
    private List<MyDynamicPageView> pageList = new ArrayList<>();

    private NewMinePresenter presenter;


    private void registerEventBus() {

        // Subscribes the @Subscribe methods, such as onMessageEvent. It runs at the end of
        // loadData, after the presenter exists.
        RxBusHelper.register(this);
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_mine_new, container, false);
        ButterKnife.bind(this, contentView);
        ViewInsetHelper.applyTopPadding(contentView);
        context = getActivity();

        pagerAdapter = new MyDynamicPagerAdapter(pageList);
        // The adapter is set before setupWithViewPager so the tab layout can take its tabs from
        // the adapter's pages.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // 头部随滚动渐隐
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
            // For example, a total range of 200 and an offset of -50 give an alpha of 1 - 0.25 =
            // 0.75. When fully collapsed at -200, the alpha is 0.
            int maxTotalRange = layout.getTotalScrollRange();
            float alphaScale = Math.abs(verticalOffset) * 1.0f / maxTotalRange;
            rlHeader.setAlpha(1 - alphaScale);
        });
        return contentView;
    }

    @Override
    protected void loadData() {
        // 初始化Presenter
        presenter = new NewMinePresenter(context);
        presenter.attachView(this);

        // 数据请求
        presenter.loadMyUserInfo();
        presenter.loadDynamicList(true, "");

        // 注册Event
        registerEventBus();
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String avatar = data.getStringExtra("avatar");

                }
                break;
        }
    }

    @Override
    public void onClick(final View v) {
    }

    @Subscribe
    public void onMessageEvent(EventMessage message) {
        // Events that arrive once the fragment is invalid are dropped before any view or presenter
        // is touched.
        if (isInvalid()) {
            return;
        }
        switch (message.what) {
            case 36:
                TimelineBean timelineBean = (TimelineBean) message.payload;
                break;
            case 11:
                break;
            // Reloads user info only when the network reports it is connected and the presenter
            // exists.
            case 2:
                //如果网络未连接成功，直接返回
                if (!NetworkMonitor.getInstance().isConnected()) {
                    return;
                }
                if (presenter != null) {
                    presenter.loadMyUserInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is null until loadData runs, so any resume before that skips the reload.
        if (presenter != null) {
            presenter.loadMyUserInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //重新加载用户资料
        if (isVisibleToUser && presenter != null) {
            presenter.loadMyUserInfo();
        }
    }

    public void setUserBean(UserBean userBean) {
        // Stored so that showTimelines can pass it to the page view along with the timeline data.
        this.userBean = userBean;
    }


    /**
     * When refresh is true, the tab set is rebuilt from the counts in listBean, which must then be
     * non-null. In every case the ALL page then receives listBean. Without refresh, only that last
     * step runs.
     */
    public void updateDynamicPages(boolean refresh, DynamicListBean listBean) {
        // 刷新的时候需要重新确定页面
        if (refresh) {
            List<MyDynamicPageView> newDynamicList = new ArrayList<>();

            // 所有
            MyDynamicPageView dynamicAllPage = pageViews.get(DynamicTab.ALL);
            if (dynamicAllPage == null) {
                dynamicAllPage = new MyDynamicPageView(viewPager.getContext());
                dynamicAllPage.setTab(DynamicTab.ALL);
                pageViews.put(DynamicTab.ALL, dynamicAllPage);

                dynamicAllPage.setListener(this);
            }
            dynamicAllPage.setPageIndex(newDynamicList.size());
            newDynamicList.add(dynamicAllPage);

            // 音乐
            int musicCount = listBean.getMusicCount();
            MyDynamicPageView dynamicMusicPage = pageViews.get(DynamicTab.MUSIC);
            // A page view is created only the first time its count is positive, and its listener
            // is attached once at that point.
            if (musicCount > 0 && dynamicMusicPage == null) {
                dynamicMusicPage = new MyDynamicPageView(viewPager.getContext());
                dynamicMusicPage.setTab(DynamicTab.MUSIC);
                pageViews.put(DynamicTab.MUSIC, dynamicMusicPage);
                dynamicMusicPage.setListener(this);
            }
            // Tabs go in the fixed order ALL, MUSIC, MOVIE, BOOK, and each one's index equals its
            // position. For example, counts of music 0, movie 3 and book 5 give ALL 0, MOVIE 1 and
            // BOOK 2, while a cached MUSIC page gets -2.
            if (dynamicMusicPage != null) {
                if (musicCount > 0) {
                    dynamicMusicPage.setCount(musicCount);
                    dynamicMusicPage.setPageIndex(newDynamicList.size());
                    newDynamicList.add(dynamicMusicPage);
                } else {
                    // A cached page whose count is now zero or less keeps its view, but it gets
                    // index -2 and is left out of the pager.
                    dynamicMusicPage.setPageIndex(-2);
                }

            }

            // 电影
            int movieCount = listBean.getMovieCount();
            MyDynamicPageView dynamicMoviePage = pageViews.get(DynamicTab.MOVIE);
            if (movieCount > 0 && dynamicMoviePage == null) {
                dynamicMoviePage = new MyDynamicPageView(viewPager.getContext());
                dynamicMoviePage.setTab(DynamicTab.MOVIE);
                pageViews.put(DynamicTab.MOVIE, dynamicMoviePage);

                dynamicMoviePage.setListener(this);
            }
            if (dynamicMoviePage != null) {
                if (movieCount > 0) {
                    dynamicMoviePage.setCount(movieCount);
                    dynamicMoviePage.setPageIndex(newDynamicList.size());
                    newDynamicList.add(dynamicMoviePage);
                } else {
                    dynamicMoviePage.setPageIndex(-2);
                }
            }

            // 书籍
            int bookCount = listBean.getBookCount();
            MyDynamicPageView dynamicBookPage = pageViews.get(DynamicTab.BOOK);
            if (bookCount > 0 && dynamicBookPage == null) {
                dynamicBookPage = new MyDynamicPageView(viewPager.getContext());
                dynamicBookPage.setTab(DynamicTab.BOOK);
                pageViews.put(DynamicTab.BOOK, dynamicBookPage);

                dynamicBookPage.setListener(this);
            }
            if (dynamicBookPage != null) {
                if (bookCount > 0) {
                    dynamicBookPage.setCount(bookCount);
                    dynamicBookPage.setPageIndex(newDynamicList.size());
                    newDynamicList.add(dynamicBookPage);
                } else {
                    dynamicBookPage.setPageIndex(-2);
                }
            }

            // The shared list is replaced only after every tab is decided, so the adapter is
            // notified of one complete change.
            pageList.clear();
            pageList.addAll(newDynamicList);
            pagerAdapter.notifyDataSetChanged();
        }

        // 所有
        MyDynamicPageView dynamicAllPage = pageViews.get(DynamicTab.ALL);
        if (dynamicAllPage != null) {
            dynamicAllPage.showDynamicList(refresh, listBean);
        }

    }

    public void showTimelines(DynamicTab tab, boolean refresh, DynamicTimelinesBean pageList) {
        // A null body, null items, or an empty refresh page shows the empty-category message. An
        // empty later page falls through to the page view. The parameter here shadows the field
        // pageList.
        if (pageList == null || pageList.getItems() == null || (refresh && pageList.getItems().isEmpty())) {
            String message = getString(R.string.dynamic_empty_category);
            showPageMessage(tab, refresh, message);
            return;
        }

        // 显示列表
        MyDynamicPageView pageView = pageViews.get(tab);
        if (pageView != null) {
            pageView.showTimelines(refresh, pageList, userBean);
        }
    }

    public void showPageState(DynamicTab tab, boolean error) {
        // Passes needImg as false, so the page gets status 3 and no message.
        updatePageState(tab, error, false, null);
    }

    public void showPageMessage(DynamicTab tab, boolean error, String message) {
        updatePageState(tab, error, false, message);
    }

    public void updatePageState(DynamicTab tab, boolean refresh, boolean needImg, String message) {
        // 更新页面状态
        MyDynamicPageView pageView = pageViews.get(tab);
        if (pageView != null) {
            // Status 6 is used only when needImg is true. Both callers in this class pass false,
            // so they get 3.
            int status = needImg ? 6 : 3;
            pageView.showStatusAndReset(refresh, status, message);
        }
    }

    ///////////////////////////////////////////
    // 加载
    @Override
    public void load(DynamicTab tab, String nextPage) {
        if (presenter != null) {
            presenter.loadProfileTab(tab, nextPage);
        }
    }

    @Override
    public void load(DynamicTab tab, String nextPage, boolean needToast) {
        // This overload goes through ProfileViewUtils, passing this fragment, instead of calling
        // the presenter directly.
        ProfileViewUtils.loadPage(this, tab, nextPage, needToast);
    }

    @Override
    public void onPageChanged(int position) {
    }
}
