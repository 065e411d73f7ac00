/*
 * Shows a feed of timeline posts grouped around one location (type 0) or one topic (type 1),
 * reusing the DynamicListActivity screen with a single RELATED page. The two start methods put the
 * timeline and type into the intent. initData reads them back and starts a RelateTimelineLoader,
 * which calls bindUser with header data and showDynamicList with each page of items. initViews
 * swaps in its own header, publish button and pull-to-refresh, and keeps them hidden until the
 * first bindUser call. The header comes packed in a UserBean: the name field holds the title,
 * birthday holds the count and thumbnail holds a background colour string.
 */
package com.zenvora.yxapp.modules.relate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ChildTopicListBean;
import com.zenvora.yxapp.bean.DynamicListBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.ViewUtils;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.modules.detail.TransfereeHelper;
import com.zenvora.yxapp.modules.profile.activity.DynamicListActivity;
import com.zenvora.yxapp.modules.profile.view.DynamicPageView;
import com.zenvora.yxapp.modules.profile.view.dialog.UserReportDlg;
import com.zenvora.yxapp.modules.profile.view.DynamicTab;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.widget.keyboard.ScreenUtils2;

public class RelateDynamicListActivity extends DynamicListActivity {

    /**
     * Starts the screen from whatever activity AppContext reports as current, with type 0 so the
     * loader requests items by the timeline's location.
     */
    public static void startByLocation(TimelineBean timeline) {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, RelateDynamicListActivity.class);
        intent.putExtra("timeline", timeline);
        intent.putExtra("type", 0);
        activity.startActivity(intent);
    }

    /**
     * Same as startByLocation but with type 1, so the loader requests items by the timeline's
     * topic id.
     */
    public static void startByTopic(TimelineBean timeline) {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, RelateDynamicListActivity.class);
        intent.putExtra("timeline", timeline);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    /**
     * 0 means location mode and 1 means topic mode; the publish button, the report icon and the
     * loader only act on these two values.
     */
    private int type;
    private TimelineBean timeline;

    @Override
    public void initData() {
        Intent intent = getIntent();
        // 没有传递进来timeline直接退出
        if (intent == null || (timeline = intent.getParcelableExtra("timeline")) == null) {
            ToastUtils.show(R.string.str_relate_dynamic_no_timeline);
            finish();
            return;
        }

        RxBusHelper.register2(this);
        // Falls back to 1 (topic mode) when the extra is missing.
        type = intent.getIntExtra("type", 1);

        transferee = TransfereeHelper.createTransferee(this);

        // presenter is declared with the parent's type, hence the casts; reload requests the first
        // page as a refresh.
        presenter = new RelateTimelineLoader(timeline, type);
        ((RelateTimelineLoader) presenter).attachView(this);
        ((RelateTimelineLoader) presenter).reload();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(R.layout.activity_relate_list);
    }

    @Override
    public void initViews() {
        super.initViews();
        tabLayout.setVisibility(View.GONE);

        // Drops whatever the parent put in the header area before inflating the relate header into
        // it.
        rlHeader.removeAllViews();
        LayoutInflater.from(RelateDynamicListActivity.this).inflate(R.layout.view_relate_dynamic_header, rlHeader, true);

        relateTitleView = rlHeader.findViewById(R.id.tv_relate_title);
        relateCountView = rlHeader.findViewById(R.id.tv_relate_count);
        refreshLayout = findViewById(R.id.refresh_layout);
        // The refresh spinner stops 1.5 status-bar heights below the top of the layout.
        refreshLayout.setProgressViewOffset(false, 0, (int) (ScreenUtils2.getStatusBarHeight(this) * 1.5));
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 是否可以下拉刷新
                int total = appBarLayout.getTotalScrollRange();
                // Pull-to-refresh is allowed only while the app bar is within 1% of fully
                // expanded, e.g. a total range of 400 and an offset of -4 give 0.01 (enabled),
                // while -5 gives 0.0125 (disabled).
                float percent = Math.abs(verticalOffset) * 1.0f / total;
                refreshLayout.setEnabled(percent <= 0.01);
            }
        });
        // A manual pull shows the page's loading state and reloads from the first page.
        refreshLayout.setOnRefreshListener(() -> {
            if (presenter instanceof RelateTimelineLoader) {
                DynamicPageView currentView = pageViews.get(DynamicTab.RELATED);
                if (currentView != null) currentView.setLoading(true);
                ((RelateTimelineLoader) presenter).reload();
            }
        });
        // Reports that the content can still scroll up if either the list or the app bar can. A
        // downward drag therefore scrolls the content first and only starts a refresh at the very
        // top.
        refreshLayout.setOnChildScrollUpCallback((SwipeRefreshLayout.OnChildScrollUpCallback) (parent, child) -> {
            DynamicPageView currentView = pageViews.get(DynamicTab.RELATED);
            boolean pageCanScroll = currentView != null ? currentView.canScrollVertically(-1) : false;
            boolean appBarCanScroll = appBarLayout.canScrollVertically(-1);
            return pageCanScroll || appBarCanScroll;
        });

        // The publish button is inflated into the root layout rather than the header, so it stays
        // put while the app bar collapses.
        LayoutInflater.from(this).inflate(R.layout.view_relate_dynamic_publish, rlRoot, true);

        publishView = rlRoot.findViewById(R.id.tv_publish);

        ViewUtils.applyPressEffect(publishView);
        publishView.setOnClickListener(v -> {
            if (timeline == null) return;

            // In topic mode, copies the timeline's topic fields into a ChildTopicListBean so the
            // upload screen opens with this topic already chosen.
            if (type == 1) {
                ChildTopicListBean topic = new ChildTopicListBean();
                topic.setType(timeline.getType());
                topic.setContent(timeline.getTopicContent());
                topic.setTopicId(timeline.getTopicId());
                topic.setCitation(timeline.getCitation());
                DynamicUploadActivity.startWithTopic(RelateDynamicListActivity.this, topic);

            } else if (type == 0) {
                final String location = timeline.getLocation();
                // In location mode, a tap does nothing when the location is empty or the literal
                // text "null".
                if (!TextUtils.isEmpty(location) && !TextUtils.equals(location, "null")) {
                    DynamicUploadActivity.startWithLocation(RelateDynamicListActivity.this, location);
                }
            }
        });

        ivRight.setOnClickListener(v -> {
            // The report dialog is offered only for topics; it gets the topic id as text and its
            // content.
            if (type == 0) return;

            new UserReportDlg(RelateDynamicListActivity.this, 4, String.valueOf(timeline.getTopicId()), timeline.getTopicContent()).show();
        });

        // Reuses an existing RELATED page if the parent already made one. Otherwise it creates one
        // with this activity as listener, then adds it to the pager.
        DynamicPageView pageView = pageViews.get(DynamicTab.RELATED);
        if (pageView == null) {
            pageView = new DynamicPageView(viewPager.getContext());
            pageView.setTab(DynamicTab.RELATED);
            pageViews.put(DynamicTab.RELATED, pageView);
            pageView.setListener(RelateDynamicListActivity.this);
        }
        pageList.add(pageView);
        pagerAdapter.notifyDataSetChanged();

        // show header when header data returns
        publishView.setVisibility(View.GONE);
        // The publish button, report icon, pull-to-refresh and app-bar scrolling all stay off
        // until bindUser runs for the first time.
        ivRight.setVisibility(View.GONE);
        refreshLayout.setEnabled(false);
        ViewUtils.setAppBarScrollEnabled(false, appBarLayout);
    }

    @Override
    @Subscribe
    public void onMessageEvent(EventMessage e) {
        // Event 36 is swallowed here; every other event goes to the parent's handler.
        switch (e.what) {
            case 36:
                // do nothing
                break;
            default:
                super.onMessageEvent(e);
                break;
        }
    }

    /**
     * Makes the reveal steps in bindUser run only on the first header, since later refreshes call
     * bindUser again.
     */
    private boolean headerBound = false;

    TextView relateCountView;
    TextView relateTitleView;
    TextView publishView;

    SwipeRefreshLayout refreshLayout;

    @Override
    public void bindUser(UserBean header) {
        if (!headerBound) {
            headerBound = true;
            // header data return, show header elements
            ViewUtils.setAppBarScrollEnabled(true, appBarLayout);
            // The report icon appears only in topic mode, matching the check in its click handler.
            ivRight.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
            publishView.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
        }

        tvTitle.setText(header.getDisplayName());
        relateTitleView.setText(String.format("# %s", header.getDisplayName()));

        // The loader stores the participant count in the birthday field.
        long count = header.getBirthday(); // count
        relateCountView.setText(getString(R.string.relate_count, DateUtils.formatCount(String.valueOf(count))));
        // An empty colour string keeps the layout's default background and spinner colours.
        if (TextUtils.isEmpty(header.getThumbnail())) return;
        // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB.
        int color = Color.parseColor(header.getThumbnail());
        // A fully transparent colour is ignored, so the default background stays visible.
        if (color != Color.TRANSPARENT) {
            rlRoot.setBackgroundColor(color);
            refreshLayout.setColorSchemeColors(new int[]{color});
        }
    }

    @Override
    public void showDynamicList(boolean isRefresh, DynamicListBean dynamicList) {
        DynamicPageView pageView = pageViews.get(DynamicTab.RELATED);
        if (pageView != null) {
            pageView.showDynamicList(isRefresh, dynamicList);
        }
        // Stops the pull spinner after every page that arrives, whether it came from a refresh or
        // from loading more.
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public void setCategoryState(DynamicTab tab, boolean isRefresh, boolean isError, String message) {
        // The parent updates the page's state first; the spinner is then stopped as for a
        // successful load.
        super.setCategoryState(tab, isRefresh, isError, message);
        // A failed load ends the swipe spinner too.
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    protected int getSendType() {
        return 5;
    }
}
