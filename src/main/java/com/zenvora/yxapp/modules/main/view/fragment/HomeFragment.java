/*
 * Hosts a two-page ViewPager with a TabLayout: page 0 is a MainContentFragment and page 1 a
 * ChatListFragment, both built in initData. createView finds the pager and tabs, initData fills
 * the pager, and onViewCreated styles the tabs. setupTabs builds one tab per adapter page, so the
 * pager needs its adapter before onViewCreated runs. currentPage is shared by tab taps, swipes and
 * selectTab, which uses it to turn a tap on the tab already shown into a refresh of that page. The
 * public methods forward outside calls to the pages and drop them while the pages do not exist,
 * except setContentListener, which holds its listener until initData.
 */
package com.zenvora.yxapp.modules.main.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.main.adapter.MainPagerAdapter;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.modules.main.view.content.MainContentFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Index of the page on screen, set by selectTab and by swipes through onPageSelected. It lives
     * in the fragment rather than the view, so onViewCreated can restore it when the view is
     * rebuilt.
     */
    private int currentPage = 0;

    /**
     * Handles taps on a tab's custom view, whose tag is the Integer index set in setupTabs.
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag();
            // selectTab runs before the tab is selected so its same-page check compares against
            // the page shown before the tap.
            selectTab(index);
            tabLayout.getTabAt(index).select();
        }
    }

    private MainPagerAdapter adapter;
    private MainContentFragment contentFragment;
    private ChatListFragment topicFragment;
    /**
     * Listener given to setContentListener before contentFragment exists; initData hands it on.
     */
    private MainContentFragment.ContentRefreshListener pendingContentListener;

    /**
     * Links the tabs to the pager, which creates one tab per adapter page, then swaps in custom
     * views. Tab 0 uses the dynamic layout, and every later tab uses the together layout with a
     * white animated gif and a 16sp white title.
     */
    private void setupTabs() {
        tabLayout.setupWithViewPager(viewPager);
        TabClickListener clickListener = new TabClickListener();
        //自定义TabLayout样式
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (i == 0) {
                tab.setCustomView(R.layout.indicator_dynamic);
            } else {
                tab.setCustomView(R.layout.indicator_together);
                View view = tab.getCustomView();
                ImageView gifImageView = view.findViewById(R.id.indicator_gif_iv);
                Glide.with(context).asGif().load(R.drawable.gif_group_topic_white).into(gifImageView);
                TextView textView = view.findViewById(R.id.indicator_title_tv);
                textView.setTextSize(16);
                textView.setTextColor(getResources().getColor(R.color.white));
            }
            // Each custom view carries its index as a tag so TabClickListener can map a tap back
            // to a page.
            View view = tab.getCustomView();
            view.setTag(i);
            view.setOnClickListener(clickListener);
        }
        //页面切换监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The selected tab grows to 20sp in the theme colour, and at position 1 the gif
            // switches to its coloured version.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = view.findViewById(R.id.indicator_title_tv);
                textView.setTextSize(20);
                textView.setTextColor(getResources().getColor(R.color.app_theme));
                if (tab.getPosition() == 1) {
                    ImageView gifImageView = view.findViewById(R.id.indicator_gif_iv);
                    Glide.with(context).asGif().load(R.drawable.gif_group_topic).into(gifImageView);
                }
            }

            // Reverses onTabSelected, restoring the 16sp white title and, at position 1, the white
            // gif that setupTabs loaded.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = view.findViewById(R.id.indicator_title_tv);
                textView.setTextSize(16);
                textView.setTextColor(getResources().getColor(R.color.white));
                if (tab.getPosition() == 1) {
                    ImageView gifImageView = view.findViewById(R.id.indicator_gif_iv);
                    Glide.with(context).asGif().load(R.drawable.gif_group_topic_white).into(gifImageView);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // currentPage survives view recreation, so the pager returns to the last page shown.
        setupTabs();
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Releases the content page's adapter resources before switching back to page 0.
     */
    public void resetToHome() {
        if (contentFragment != null) {
            contentFragment.releaseAdapterResources();
        }
        viewPager.setCurrentItem(0);
    }

    public void refreshContent() {
        if (contentFragment != null) {
            contentFragment.loadMoreIfNeeded();
        }
    }

    /**
     * Passes visibility changes on to the chat list page; calls made before initData are ignored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (topicFragment != null) {
            topicFragment.onVisibilityChanged(isVisibleToUser);
        }
    }

    /**
     * Uses viewPager, so it must run after createView. The order of the list sets the page
     * indices, 0 for content and 1 for the chat list, and selectTab and the tab styling both
     * depend on them.
     */
    @Override
    protected void initData() {
        adapter = new MainPagerAdapter(getChildFragmentManager());
        List<BaseFragment> fragments = new ArrayList<>();
        contentFragment = MainContentFragment.newInstance(0);
        topicFragment = ChatListFragment.newInstance();
        fragments.add(contentFragment);
        fragments.add(topicFragment);
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        if (pendingContentListener != null) {
            contentFragment.setContentListener(pendingContentListener);
        }
    }

    /**
     * A request for the page already shown refreshes it instead of switching. With currentPage 1,
     * selectTab(1) calls topicFragment.reload() and the pager stays put, while selectTab(0) from
     * page 1 only switches pages. Any other index skips the refresh and goes straight to the
     * pager.
     */
    public void selectTab(int page) {
        if (page == currentPage) {
            if (page == 0 && contentFragment != null) {
                contentFragment.loadMoreIfNeeded();
            } else if (page == 1 && topicFragment != null) {
                topicFragment.reload();
            }
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
        currentPage = page;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        viewPager = rootView.findViewById(R.id.home_view_pager);
        // Keeps currentPage in step with swipes so selectTab's same-page check sees the page
        // actually shown.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        tabLayout = rootView.findViewById(R.id.indicator);
        ViewInsetHelper.applyTopMargin(tabLayout);
        return rootView;
    }

    /**
     * Applies the listener at once if the content page exists, and otherwise stores it for
     * initData; a second call before initData replaces the stored one.
     */
    public void setContentListener(MainContentFragment.ContentRefreshListener listener) {
        if (contentFragment == null) {
            pendingContentListener = listener;
        } else {
            contentFragment.setContentListener(listener);
        }
    }

    /**
     * Like the two methods below, forwards to the content page and drops the call if initData has
     * not run yet.
     */
    public void updateTimeline(List<TimelineBean> timeline, boolean autoStart) {
        if (contentFragment != null) {
            contentFragment.updateTimelineList(timeline, autoStart);
        }
    }

    public void setContentVisible(boolean visible) {
        if (contentFragment != null) {
            contentFragment.onRefreshComplete(visible);
        }
    }

    public void notifyContentChanged(long userId, String photoUrl) {
        if (contentFragment != null) {
            contentFragment.updateCommentHit(userId, photoUrl);
        }
    }
}
