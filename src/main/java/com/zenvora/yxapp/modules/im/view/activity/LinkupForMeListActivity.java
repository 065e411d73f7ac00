/*
 * Shows a refreshable, load-more list of LinkupBean items from LinkupListPresenter, with a header
 * line that carries the total count. The presenter reports back through showLinkupList and
 * showError. The first load, pull-to-refresh and a tap on the empty view call loadList(true), and
 * load more calls loadList(false). Between onStart and onStop the screen listens on the Rx bus.
 * Event 63 asks the presenter to fetch the timeline of a tapped item, and event 61 opens a
 * TimelineBean in a detail activity or in the Transferee viewer, which initData creates and
 * onFinishing destroys.
 */
package com.zenvora.yxapp.modules.im.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.hitomi.tilibrary.transfer.Transferee;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.LinkupBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.chat.presenter.LinkupListPresenter;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.detail.DynamicDetailActivity;
import com.zenvora.yxapp.modules.detail.TransfereeHelper;
import com.zenvora.yxapp.modules.im.view.adapter.LinkupForMeAdapter;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.widget.recycleview.SwipRefreshRecyclerView;
import com.zenvora.yxapp.widget.recycleview.listener.OnLoadMoreListener;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import java.util.List;

public class LinkupForMeListActivity extends BaseActivity {
    
    /**
     * Package-private fields assigned by LinkupForMeListActivity_ViewBinding during
     * ButterKnife.bind.
     */
    SwipRefreshRecyclerView mRvLinkupForMe;
    View mLlEmptyView;
    TextView mTvWhiteTitle;
    TextView mTvTips;
    ImageView mIvIcon;
    
    /**
     * Text view inside the list header; showLinkupList rewrites it with the total on every
     * non-empty page.
     */
    private TextView headerContentView;
    
    private LinkupListPresenter presenter;
    
    private LinkupForMeAdapter adapter;
    
    public static void start(Context context) {
        Intent intent = new Intent(context, LinkupForMeListActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * The presenter is only created in initView and is used here without a null check, so initView
     * must run before initData.
     */
    @Override
    public void initData() {
        transferee = TransfereeHelper.createTransferee(this);
        presenter.loadList(true);
    }
    
    @Override
    public void initView() {
        setContentView(R.layout.activity_link_up_for_me);
        StatusBarUtils.makeStatusBarTransparent(this);
        ButterKnife.bind(this);
        presenter = new LinkupListPresenter();
        presenter.attachView(this);
        mTvWhiteTitle.setText(getString(R.string.activity_title_link_up_for_me));
        mRvLinkupForMe.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LinkupForMeAdapter(this);
        mRvLinkupForMe.setAdapter(adapter);
        // The header is inflated against the recycler with attachToRoot false, so it gets the
        // recycler's layout params and is added only through addHeaderView.
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_want_meet_header, mRvLinkupForMe, false);
        headerContentView = headerView.findViewById(R.id.tv_content);
        mRvLinkupForMe.addHeaderView(headerView);
        // Load more requests the next page (false = keep existing items); the null checks guard
        // the callbacks against a missing presenter.
        mRvLinkupForMe.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (null != presenter) {
                    presenter.loadList(false);
                }
            }
        });
        mRvLinkupForMe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != presenter) {
                    presenter.loadList(true);
                }
            }
        });
    }
    
    private Transferee transferee;
    
    /**
     * Destroys the viewer and detaches the presenter; releaseResources also routes a destroy
     * without finishing here.
     */
    @Override
    public void onFinishing() {
        TransfereeHelper.destroyTransferee(transferee);
        transferee = null;
        if (null != presenter) {
            presenter.detachView();
        }
    }

    /**
     * A destroy without finishing (a configuration change) skips onFinishing, which only
     * releases; it runs here then.
     */
    @Override
    public void releaseResources() {
        if (!isFinishing()) {
            onFinishing();
        }
    }
    
    @Subscribe
    public void onMessageEvent(EventMessage eventMessage) {
        if (isFinishing()) {
            return;
        }
        switch (eventMessage.what) {
            case 61:
                // The payload must be a TimelineBean. Type 8 expects exactly four args in order:
                // player, state listener, snapshot image and container, all cast without checks.
                TimelineBean timeline = (TimelineBean) eventMessage.payload;
                if (timeline.getType() == 8) {
                    Object[] args = eventMessage.args;
                    SimpleExoPlayer player = (SimpleExoPlayer) args[0];
                    Transferee.OnTransfereeStateChangeListener listener = (Transferee.OnTransfereeStateChangeListener) args[1];
                    ImageView snapshot = (ImageView) args[2];
                    FrameLayout container = (FrameLayout) args[3];
                    TransfereeHelper.showVideoDetail(transferee, this, timeline, true, player, listener, snapshot,
                            container);
                    
                } else {
                    // Other types read optional args: args[0] is the thumbnail and args[1] is
                    // showForward, which defaults to true. For example, args of length 1 set the
                    // thumbnail and keep showForward true.
                    Object[] args = eventMessage.args;
                    ImageView thumbImage = null;
                    if (null != args && args.length > 0) {
                        thumbImage = (ImageView) args[0];
                    }
                    
                    boolean showForward = true;
                    if (null != args && args.length > 1) {
                        showForward = (boolean) args[1];
                    }
                    
                    // Types that DynamicDetailActivity supports open that activity, and the break
                    // skips the Transferee viewer.
                    if (DynamicDetailActivity.isSupportedType(timeline.getType())) {
                        DynamicDetailActivity.start(LinkupForMeListActivity.this, timeline);
                        break;
                    }
                    
                    TransfereeHelper.showDetailForTimeline(transferee, timeline, thumbImage, showForward);
                }
                break;
            
            case 63:
                // Event 63 needs a LinkupBean payload; the whole event goes to the presenter along
                // with the linkup's timeline id.
                if (null != presenter && null != eventMessage.payload) {
                    LinkupBean linkupBean = (LinkupBean) eventMessage.payload;
                    long timelineId = linkupBean.getTimelineId();
                    presenter.fetchTimeline(timelineId, eventMessage);
                }
                break;
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means bus events are only handled
        // while the screen is started.
        RxBusHelper.register2(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        RxBusHelper.unregister2(this);
    }
    
    /**
     * Wired by the view binding to the back button and the empty view; tapping the empty view
     * shows the refresh spinner and reloads from the first page.
     */
    public void onViewClickListener(View view) {
        int id = view.getId();
        
        if (id == R.id.white_iv_back) {
            finish();
        } else if (id == R.id.ll_empty_view) {
            mRvLinkupForMe.setRefreshing(true);
            if (null != presenter) {
                presenter.loadList(true);
            }
        }
    }
    
    /**
     * The refresh spinner always stops, and with showError false nothing else changes. Error code
     * -1 sets the no-wifi icon and text; any other code sets only the generic text and leaves the
     * icon. Both cases enable the empty view so a tap retries.
     */
    public void showError(boolean showError, int errCode) {
        if (null != mRvLinkupForMe) {
            mRvLinkupForMe.setRefreshing(false);
        }
        if (!showError) {
            return;
        }
        
        mLlEmptyView.setVisibility(View.VISIBLE);
        switch (errCode) {
            case -1:
                mIvIcon.setImageResource(R.drawable.empty_no_wifi);
                mTvTips.setText(getString(R.string.empty_no_wifi));
                mLlEmptyView.setEnabled(true);
                break;
            
            default:
                mLlEmptyView.setEnabled(true);
                mTvTips.setText(getString(R.string.empty_no_error));
                break;
        }
    }
    
    public void showLinkupList(List<LinkupBean> dataList, long total, boolean clearData) {
        
        if ((null != mRvLinkupForMe)) {
            mRvLinkupForMe.setRefreshing(false);
        }
        
        // The empty view appears only for a reset load with no items; an empty later page hides it
        // and leaves the list and header untouched.
        if (clearData && (null == dataList || dataList.isEmpty())) {
            mTvTips.setText(getString(R.string.str_no_link_up_for_me));
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyView.setVisibility(View.GONE);
        }
        
        if (null == dataList || dataList.isEmpty()) {
            return;
        }
        
        adapter.updateItems(dataList, clearData);
        // The header reads first string, then the total in the theme colour, then the second
        // string.
        SpannableBuilder headerSpan = new SpannableBuilder();
        headerSpan.append(getString(R.string.str_link_up_for_me1));
        headerSpan.append(String.valueOf(total), new ForegroundColorSpan(ContextCompat.getColor(this, R.color.app_theme)));
        headerSpan.append(getString(R.string.str_link_up_for_me2));
        headerContentView.setText(headerSpan);
        if (null != mRvLinkupForMe) {
            // Load more stays enabled while the adapter holds fewer items than the total; for
            // example, 20 of 25 keeps it on and 25 of 25 turns it off.
            mRvLinkupForMe.setLoadMoreEnabled(adapter.getItemCount() < total);
        }
    }
    
}
