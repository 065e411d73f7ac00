/*
 * Shows the signed-in user's profile header and a tabbed pager of their dynamics, split into ALL,
 * MUSIC, MOVIE and BOOK pages. pageViews caches one MyDynamicPageView per tab, and visiblePages is
 * the ordered subset the pager shows. Each visible page's pageIndex is kept equal to its position,
 * and a hidden page gets -2. The presenter fills the screen through showUserInfo, showDynamicList
 * and the category callbacks, and load requests from pages go back to it. Bus events, such as the
 * timeline posted after publishing, insert or remove pages in place without a full reload.
 */
package com.zenvora.yxapp.modules.mine.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.DynamicListBean;
import com.zenvora.yxapp.bean.DynamicTimelinesBean;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.modules.mine.view.activity.MyProfileActivity;
import com.zenvora.yxapp.modules.profile.adapter.MyDynamicPagerAdapter;
import com.zenvora.yxapp.modules.profile.view.DynamicLoadListener;
import com.zenvora.yxapp.modules.profile.view.DynamicTab;
import com.zenvora.yxapp.modules.profile.view.MyDynamicPageView;
import com.zenvora.yxapp.presenter.mine.MineFragmentPresenter;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.ScreenUtils;

public class MineFragment extends BaseFragment implements View.OnClickListener, DynamicLoadListener {

    TextView tvIntro;
    View mClickResponseView;
    TextView tvNickname;
    TextView tvDesc;
    MotionLayout rlHeader;
    AppBarLayout appBarLayout;
    ImageView ivAvatar, ivGender;
    SmartRefreshLayout mRefreshLayout;
    ViewPager viewPager;
    TabLayout tabLayout;

    private Context context;
    private MineFragmentPresenter presenter;

    private UserBean userBean;
    /**
     * Pages are created on first need and kept even while hidden. LinkedHashMap keeps creation
     * order for the refresh loop in showDynamicList.
     */
    private Map<DynamicTab, MyDynamicPageView> pageViews = new LinkedHashMap<>();
    /**
     * This is the list instance handed to MyDynamicPagerAdapter. Every structural change to it is
     * followed by notifyDataSetChanged. Order is ALL first, then whichever of MUSIC, MOVIE and
     * BOOK are present.
     */
    private List<MyDynamicPageView> visiblePages = new ArrayList<>();

    private MyDynamicPagerAdapter pagerAdapter;

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void registerEventBus() {
        RxBusHelper.register2(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 102 matches the request code used when the header click opens MyProfileActivity.
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                intent.getStringExtra("avatar");
            }
        }
    }

    /**
     * Dispatches by event code: 36 adds a published timeline, 11 reloads the list, 2 reloads user
     * info when the network is connected, 12 empties the pager, and 110 removes a deleted
     * timeline. Nothing happens once the view is destroyed.
     */
    @Subscribe
    public void onMessageEvent(EventMessage event) {
        if (isViewDestroyed()) {
            return;
        }
        // The payload is the TimelineBean posted by TimelinePushCallback. After the category
        // branches, the ALL page at index 0 always receives it too, including types that match no
        // category tab.
        if (event.what == 36) {
            TimelineBean addBean = (TimelineBean) event.payload;
            // With no pages there is no ALL page to receive the timeline, so the event is dropped.
            if (visiblePages.isEmpty()) {
                return;
            }

            // Movies are detected with isMovie(), while books and music are detected by type 6 and
            // 7. Each branch appends to its visible page, or inserts a new page at the slot that
            // keeps the tab order.
            if (addBean.isMovie()) {
                MyDynamicPageView movieDynamicPageView = null;
                // check if existing dynamic
                for (MyDynamicPageView pageView : visiblePages) {
                    if (pageView.getTab() == DynamicTab.MOVIE) {
                        movieDynamicPageView = pageView;
                        break;
                    }
                }
                // if user already have movie dynamic, then update it
                if (movieDynamicPageView != null) {
                    // The title is rewritten at the page's own index, so pageIndex must match its
                    // position in visiblePages.
                    movieDynamicPageView.addTimeline(addBean);
                    tabLayout.getTabAt(movieDynamicPageView.getPageIndex()).setText(movieDynamicPageView.getTitle());
                } else {
                    // if not, then create it
                    movieDynamicPageView = pageViews.get(DynamicTab.MOVIE);
                    if (movieDynamicPageView == null) {
                        movieDynamicPageView = new MyDynamicPageView(context);
                        pageViews.put(DynamicTab.MOVIE, movieDynamicPageView);
                        movieDynamicPageView.setTab(DynamicTab.MOVIE);
                        movieDynamicPageView.setListener(this);
                    }
                    // A new page starts with a count of one, the timeline just published.
                    movieDynamicPageView.setCount(1);
                    movieDynamicPageView.refresh();
                    // tab order: all, music, movie, book

                    if (visiblePages.size() == 1) {
                        //只有一个页面，没有音乐页
                        movieDynamicPageView.setPageIndex(1);
                        visiblePages.add(movieDynamicPageView);
                    } else if (visiblePages.size() == 2) {
                        //已经存在音乐页
                        if (visiblePages.get(1).getTab() == DynamicTab.MUSIC) {
                            // Example: [ALL, MUSIC] gets MOVIE appended at 2, while [ALL, BOOK]
                            // gets MOVIE at 1 and BOOK renumbered to 2.
                            movieDynamicPageView.setPageIndex(2);
                            visiblePages.add(2, movieDynamicPageView);
                        } else {
                            movieDynamicPageView.setPageIndex(1);
                            visiblePages.add(1, movieDynamicPageView);
                            visiblePages.get(2).setPageIndex(2);
                        }
                    } else {
                        //音乐页和图书页都存在
                        movieDynamicPageView.setPageIndex(2);
                        // This relies on the existing pages being ALL, MUSIC and BOOK, so MOVIE
                        // lands at 2 and BOOK shifts to 3.
                        visiblePages.add(2, movieDynamicPageView);
                        visiblePages.get(3).setPageIndex(3);
                    }
                    // ViewPager expects notifyDataSetChanged whenever the adapter's list changes.
                    pagerAdapter.notifyDataSetChanged();
                }
            } else if (addBean.getType() == 6) {
                MyDynamicPageView bookDynamicPageView = null;
                for (MyDynamicPageView pageView : visiblePages) {
                    if (pageView.getTab() == DynamicTab.BOOK) {
                        bookDynamicPageView = pageView;
                        break;
                    }
                }

                if (bookDynamicPageView != null) {
                    bookDynamicPageView.addTimeline(addBean);
                    tabLayout.getTabAt(bookDynamicPageView.getPageIndex()).setText(bookDynamicPageView.getTitle());
                } else {
                    // if not, then create it
                    bookDynamicPageView = pageViews.get(DynamicTab.BOOK);
                    if (bookDynamicPageView == null) {
                        bookDynamicPageView = new MyDynamicPageView(context);
                        bookDynamicPageView.setTab(DynamicTab.BOOK);
                        pageViews.put(DynamicTab.BOOK, bookDynamicPageView);
                        bookDynamicPageView.setListener(this);
                    }
                    bookDynamicPageView.setCount(1);
                    bookDynamicPageView.refresh();
                    // BOOK always goes last, so its slot equals the current size: 1, 2 or 3.
                    if (visiblePages.size() == 1) {
                        //只有一个页面，没有音乐页电影页
                        bookDynamicPageView.setPageIndex(1);
                        visiblePages.add(bookDynamicPageView);
                    } else if (visiblePages.size() == 2) {
                        bookDynamicPageView.setPageIndex(2);
                        visiblePages.add(bookDynamicPageView);
                    } else {
                        bookDynamicPageView.setPageIndex(3);
                        visiblePages.add(bookDynamicPageView);
                    }
                    pagerAdapter.notifyDataSetChanged();
                }
            } else if (addBean.getType() == 7) {
                MyDynamicPageView musicDynamicPageView = null;
                // check if existing dynamic
                for (MyDynamicPageView pageView : visiblePages) {
                    if (pageView.getTab() == DynamicTab.MUSIC) {
                        musicDynamicPageView = pageView;
                        break;
                    }
                }
                // if user already have music dynamic, then update it
                if (musicDynamicPageView != null) {
                    musicDynamicPageView.addTimeline(addBean);
                    tabLayout.getTabAt(musicDynamicPageView.getPageIndex()).setText(musicDynamicPageView.getTitle());
                } else {
                    // if not, then create it
                    musicDynamicPageView = pageViews.get(DynamicTab.MUSIC);
                    if (musicDynamicPageView == null) {
                        musicDynamicPageView = new MyDynamicPageView(context);
                        musicDynamicPageView.setTab(DynamicTab.MUSIC);
                        pageViews.put(DynamicTab.MUSIC, musicDynamicPageView);
                        musicDynamicPageView.setListener(this);
                    }
                    musicDynamicPageView.setCount(1);
                    // MUSIC is always slot 1, and existing category pages shift one place right.
                    // Example: [ALL, MOVIE, BOOK] becomes [ALL, MUSIC, MOVIE, BOOK], with MOVIE at
                    // 2 and BOOK at 3.
                    musicDynamicPageView.setPageIndex(1);
                    musicDynamicPageView.refresh();
                    if (visiblePages.size() == 1) {
                        //只有一个页面，没有音乐页电影页
                        visiblePages.add(musicDynamicPageView);
                    } else if (visiblePages.size() == 2) {
                        //之前存在一个电影或图书Tab
                        visiblePages.add(1, musicDynamicPageView);
                        visiblePages.get(2).setPageIndex(2);
                    } else {
                        //之前存在了电影和图书Tab
                        visiblePages.add(1, musicDynamicPageView);
                        visiblePages.get(2).setPageIndex(2);
                        visiblePages.get(3).setPageIndex(3);
                    }
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            // refresh all timeline anyway
            visiblePages.get(0).addTimeline(addBean);
        } else if (event.what == 11) {
            if (presenter != null) {
                presenter.loadDynamicList(true, "");
            }
        } else if (event.what == 2) {
            if (NetworkMonitor.getInstance().isConnected() && presenter != null) {
                presenter.loadMyUserInfo();
            }
        } else if (event.what == 12) {
            // Each visible page is marked -2 and its adapter released before the list is emptied.
            // The pages stay cached in pageViews for reuse.
            for (MyDynamicPageView pageView : visiblePages) {
                pageView.setPageIndex(-2);
                pageView.releaseAdapter();
            }
            visiblePages.clear();
            pagerAdapter.notifyDataSetChanged();
        } else if (event.what == 110) {
            // The payload is the deleted timeline, and args[0] is the tab it was deleted from.
            TimelineBean deleteBean = (TimelineBean) event.payload;
            DynamicTab currentTab = (DynamicTab) event.args[0];

            // When deleting from ALL, the item's category page is located by isMovie or by type 7
            // and 6. A timeline matching none of them changes no category page here.
            if (currentTab == DynamicTab.ALL) {
                DynamicTab tab = DynamicTab.ALL;
                if (deleteBean.isMovie()) {
                    tab = DynamicTab.MOVIE;
                } else if (deleteBean.getType() == 7) {
                    tab = DynamicTab.MUSIC;
                } else if (deleteBean.getType() == 6) {
                    tab = DynamicTab.BOOK;
                }

                if (tab != DynamicTab.ALL) {
                    MyDynamicPageView myDynamicPageView = pageViews.get(tab);
                    myDynamicPageView.removeItemById(deleteBean.getId());
                    int pageIndex = myDynamicPageView.getPageIndex();
                    // An emptied category page is hidden, removed by position, and the rest
                    // renumbered. Example: removing MUSIC from [ALL, MUSIC, MOVIE, BOOK] leaves
                    // MOVIE at 1 and BOOK at 2. The pager then returns to ALL.
                    if (myDynamicPageView.getCount() == 0) {
                        myDynamicPageView.setPageIndex(-2);
                        myDynamicPageView.releaseAdapter();
                        visiblePages.remove(pageIndex);

                        // update all page index
                        for (int i = 0; i < visiblePages.size(); i++) {
                            visiblePages.get(i).setPageIndex(i);
                        }
                        pagerAdapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(0);
                    } else {
                        tabLayout.getTabAt(pageIndex).setText(myDynamicPageView.getTitle());
                    }
                }
            } else {
                // When deleting from a category tab, this removes the item from the ALL page. The
                // category page's own count decides whether that page is dropped.
                MyDynamicPageView dynamicPageView = pageViews.get(currentTab);
                MyDynamicPageView allDynamicPageView = pageViews.get(DynamicTab.ALL);
                allDynamicPageView.removeItemById(deleteBean.getId());

                int pageIndex = dynamicPageView.getPageIndex();
                if (dynamicPageView.getCount() == 0) {
                    dynamicPageView.setPageIndex(-2);
                    dynamicPageView.releaseAdapter();

                    // This removes by object, unlike the index-based removal above. The
                    // renumbering loop that follows restores index-equals-position.
                    visiblePages.remove(dynamicPageView);

                    // update all page index
                    for (int i = 0; i < visiblePages.size(); i++) {
                        visiblePages.get(i).setPageIndex(i);
                    }
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    tabLayout.getTabAt(pageIndex).setText(dynamicPageView.getTitle());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.loadMyUserInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && presenter != null) {
            presenter.loadMyUserInfo();
        }
    }

    /**
     * Binds the views and wires the pager to visiblePages. It also sets up pull-to-refresh and the
     * collapsing header animation, and makes the header click view open MyProfileActivity with
     * request 102.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_new, container, false);
        ButterKnife.bind(this, view);

        ViewInsetHelper.applyTopPadding(view);

        // Used for creating pages and for the presenter built in initData.
        context = getActivity();

        pagerAdapter = new MyDynamicPagerAdapter(visiblePages);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps up to three pages on each side alive, so with at most four tabs every page stays
        // attached.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes visiblePages directly, and selecting a tab asks that page for
                // more items.
                MyDynamicPageView dynamicPageView = visiblePages.get(position);
                dynamicPageView.loadMore();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only pull-to-refresh is enabled here, since each tab page does its own paging.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(true);

        MaterialHeader header = new MaterialHeader(context);
        header.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_green_light, android.R.color.holo_green_light, android.R.color.holo_green_light);
        mRefreshLayout.setRefreshHeader(header);
        // Offsets the refresh header by the status bar height.
        mRefreshLayout.setHeaderInsetStartPx(ScreenUtils.getStatusBarHeight());

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the whole list from an empty breakpoint.
                if (presenter != null) {
                    presenter.loadDynamicList(true, "");

                    //重找动态列表时，重置断点
                    if (!visiblePages.isEmpty()) {
                        visiblePages.get(0).setBreakpoint("");
                    }
                }
            }
        });


        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
            // percent measures how far the bar has collapsed, from 0 to 1. Example: a range of 300
            // and an offset of -150 give 0.5. The gender icon hides, because it shows only below
            // 0.02 (6 px here). Motion progress doubles to 1.0, where it is capped, and the intro
            // fades to alpha 0.5.
            int range = layout.getTotalScrollRange();
            float percent = Math.abs(verticalOffset) * 1.0F / range;

            ivGender.setVisibility(percent < 0.02 ? View.VISIBLE : View.GONE);

            float d = percent * 2.0F;
            d = d > 1.0F ? 1.0F : d;
            rlHeader.setProgress(d);

            tvIntro.setAlpha(1.0F - percent);
        });

        NoDoubleClickListener clickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, MyProfileActivity.class);
                startActivityForResult(intent, 102);
            }
        };
        mClickResponseView.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the presenter with the context from createView and attaches this fragment as its
     * view. It then requests user info and the first list page, and registers for the bus events
     * handled in onMessageEvent.
     */
    @Override
    protected void initData() {
        // init mvp presenter
        presenter = new MineFragmentPresenter(context);
        presenter.attachView(this);
        presenter.loadMyUserInfo();
        presenter.loadDynamicList(true, "");

        registerEventBus();
    }

    /**
     * Stores the bean for later showTimelines calls. If it is non-null, fills the header and
     * writes the new avatar and signature back into the stored MyUserInfo.
     */
    public void showUserInfo(UserBean bean) {
        userBean = bean;
        if (bean != null) {
            String avatar = bean.getAvatar();
            // The thumbnail is preferred, and the full avatar is used when the thumbnail is empty.
            String thumbnail = !TextUtils.isEmpty(bean.getThumbnail()) ? bean.getThumbnail() : avatar;

            // bind avatar
            GlideUtils.loadWithDefaultIcon(context, thumbnail, ivAvatar, R.drawable.def_avatar);

            // bind gender
            ivGender.setImageResource(bean.getGender() == 2 ? R.drawable.ic_female_border : R.drawable.ic_male_border);

            // save new data into local
            MyUserInfo userInfo = PrefsManager.getInstance().getUserInfo();
            // Only avatar and signature are copied into the stored user info; other stored fields
            // keep their values.
            userInfo.getUser().setAvatar(bean.getAvatar());
            userInfo.getUser().setSignature(bean.getSignature());
            PrefsManager.getInstance().setUserInfo(userInfo);

            // bind age, constellation
            if (!TextUtils.isEmpty(bean.getConstellation())) {
                // With a constellation the two-argument format (age, constellation) is used;
                // otherwise the one-argument form with age only.
                tvDesc.setText(getResources().getString(R.string.str_dynamic_header_desc, bean.getAge(), bean.getConstellation()));
            } else {
                tvDesc.setText(getResources().getString(R.string.str_dynamic_header_desc2, bean.getAge()));
            }

            // bind nickname
            tvNickname.setText(bean.getDisplayName());

            // bind signature
            String sign = bean.getSignature();
            // A blank or whitespace-only signature, such as "  ", shows the placeholder instead.
            String intro = TextUtils.isEmpty(sign) || TextUtils.isEmpty(sign.trim()) ? getString(R.string.dynamic_intro_placeholder) : sign;
            tvIntro.setText(intro);
        }
    }


    /**
     * 显示动态列表
     *
     * @param dynamicList 动态列表
     */
    public void showDynamicList(boolean isRefresh, DynamicListBean dynamicList) {
        // On refresh, rebuilds visiblePages from the per-category counts in the response. In both
        // refresh and load-more cases, the ALL page then receives the list itself.
        if (isRefresh) {
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }

            List<MyDynamicPageView> newList = new ArrayList<>();

            // ALL always takes slot 0, and MUSIC, MOVIE and BOOK follow in that order only when
            // their count is above zero. Example: music 0, movie 5 and book 2 give [ALL 0, MOVIE
            // 1, BOOK 2], and a cached MUSIC page is marked -2.
            MyDynamicPageView myDynamicPageView = pageViews.get(DynamicTab.ALL);
            if (myDynamicPageView == null) {
                myDynamicPageView = new MyDynamicPageView(viewPager.getContext());
                myDynamicPageView.setTab(DynamicTab.ALL);
                pageViews.put(DynamicTab.ALL, myDynamicPageView);
                myDynamicPageView.setListener(this);
            }
            myDynamicPageView.setPageIndex(newList.size());
            newList.add(myDynamicPageView);

            int musicCount = dynamicList.getMusicCount();
            MyDynamicPageView musicDynamicPageView = pageViews.get(DynamicTab.MUSIC);
            // A page is created only for a positive count. A cached page whose count fell to zero
            // stays in pageViews but is hidden with -2.
            if (musicCount > 0 && musicDynamicPageView == null) {
                musicDynamicPageView = new MyDynamicPageView(viewPager.getContext());
                musicDynamicPageView.setTab(DynamicTab.MUSIC);
                pageViews.put(DynamicTab.MUSIC, musicDynamicPageView);
                musicDynamicPageView.setListener(this);
            }

            if (musicDynamicPageView != null) {
                if (musicCount > 0) {
                    musicDynamicPageView.setCount(musicCount);
                    musicDynamicPageView.setPageIndex(newList.size());
                    newList.add(musicDynamicPageView);
                } else {
                    musicDynamicPageView.setPageIndex(-2);
                }
            }

            int movieCount = dynamicList.getMovieCount();
            MyDynamicPageView movieDynamicPageView = pageViews.get(DynamicTab.MOVIE);
            if (movieCount > 0 && movieDynamicPageView == null) {
                movieDynamicPageView = new MyDynamicPageView(viewPager.getContext());
                movieDynamicPageView.setTab(DynamicTab.MOVIE);
                pageViews.put(DynamicTab.MOVIE, movieDynamicPageView);
                movieDynamicPageView.setListener(this);
            }

            if (movieDynamicPageView != null) {
                if (movieCount > 0) {
                    movieDynamicPageView.setCount(movieCount);
                    movieDynamicPageView.setPageIndex(newList.size());
                    newList.add(movieDynamicPageView);
                } else {
                    movieDynamicPageView.setPageIndex(-2);
                }
            }

            int bookCount = dynamicList.getBookCount();
            MyDynamicPageView bookDynamicPageView = pageViews.get(DynamicTab.BOOK);

            if (bookCount > 0 && bookDynamicPageView == null) {
                bookDynamicPageView = new MyDynamicPageView(viewPager.getContext());
                bookDynamicPageView.setTab(DynamicTab.BOOK);
                pageViews.put(DynamicTab.BOOK, bookDynamicPageView);
                bookDynamicPageView.setListener(this);
            }

            if (bookDynamicPageView != null) {
                if (bookCount > 0) {
                    bookDynamicPageView.setCount(bookCount);
                    bookDynamicPageView.setPageIndex(newList.size());
                    newList.add(bookDynamicPageView);
                } else {
                    bookDynamicPageView.setPageIndex(-2);
                }
            }

            // The list is replaced in one step before notifying the adapter, and the pager then
            // goes back to ALL.
            visiblePages.clear();
            visiblePages.addAll(newList);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);

            // Every cached category page refreshes, including ones just hidden.
            for (MyDynamicPageView pageView : pageViews.values()) {
                if (pageView != null && pageView.getTab() != DynamicTab.ALL) {
                    pageView.refresh();
                }
            }
        }

        MyDynamicPageView allDynamicPageView = pageViews.get(DynamicTab.ALL);
        if (allDynamicPageView != null) {
            allDynamicPageView.showDynamicList(isRefresh, dynamicList);
        }
    }

    /**
     * 显示符合分类的timelines
     */
    public void showCategoryTimelines(DynamicTab tab, boolean isRefresh, DynamicTimelinesBean timelinesBean) {
        // A null response or list, or an empty first page, ends the load with the empty-category
        // message. An empty later page still goes through to the page view.
        if (timelinesBean == null || timelinesBean.getItems() == null || (isRefresh && timelinesBean.getItems().isEmpty())) {
            finishCategoryLoadWithMessage(tab, isRefresh, getString(R.string.dynamic_empty_category));
            return;
        }

        MyDynamicPageView myDynamicPageView = pageViews.get(tab);
        if (myDynamicPageView != null) {
            // userBean is whatever showUserInfo last stored, and it may still be null.
            myDynamicPageView.showTimelines(isRefresh, timelinesBean, userBean);
        }
    }

    /**
     * Ends a category load with no message and without marking the end of the data.
     */
    public void finishCategoryLoad(DynamicTab tab, boolean isRefresh) {
        this.finishCategoryLoadState(tab, isRefresh, false, null);
    }

    public void finishCategoryLoadWithMessage(DynamicTab tab, boolean isRefresh, String message) {
        this.finishCategoryLoadState(tab, isRefresh, false, message);
    }

    /**
     * Sets the tab's page to status 6 when noMoreData is true, otherwise 3, with the optional
     * message. It also stops any running pull refresh and marks it unsuccessful.
     */
    public void finishCategoryLoadState(DynamicTab tab, boolean isRefresh, boolean noMoreData, String message) {
        MyDynamicPageView myDynamicPageView = pageViews.get(tab);
        if (myDynamicPageView != null) {
            myDynamicPageView.showStatusAndReset(isRefresh, noMoreData ? 6 : 3, message);
        }

        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void onPageChanged(int position) {

    }

    /**
     * 加载分类tab数据
     */
    @Override
    public void load(DynamicTab tab, String breakpoint) {
        // Asks the presenter for a tab page starting at the given breakpoint; nothing happens
        // before initData.
        if (presenter != null) {
            presenter.loadProfileTab(tab, breakpoint);
        }
    }

    @Override
    public void load(DynamicTab tab, String breakpoint, boolean isRefresh) {
        // The three-argument form switches tab through the presenter and passes isRefresh along.
        if (presenter != null) {
            presenter.switchProfileTab(tab, breakpoint, isRefresh);
        }
    }
}
