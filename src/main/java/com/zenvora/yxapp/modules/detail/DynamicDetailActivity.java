/*
 * Shows one timeline entry and its replies in a pull-to-refresh list, and lets the user reply to
 * an item or start a new post based on the entry. The entry arrives as the "data" extra. initData
 * closes the screen unless the entry passes isBookAndMovie() or has type 7, then hands it to a
 * TimelineLoader and starts loading. Public methods such as onFirstPageLoaded, onLoadMoreDone,
 * onRefreshFinished and setCommentHit update the adapter and the loading views after a load. The
 * loadMoreEnabled flag gates scroll-triggered loadOlder calls, and a bottom input bar follows the
 * soft keyboard and is opened by a bus event that carries the reply target.
 */
package com.zenvora.yxapp.modules.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.MetaBean;
import com.zenvora.yxapp.bean.ParseLinkBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineBookBean;
import com.zenvora.yxapp.bean.TimelineMovieBean;
import com.zenvora.yxapp.bean.TimelineMusicBean;
import com.zenvora.yxapp.bean.VideoBookBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.detail.adapter.TimelineDetailAdapter;
import com.zenvora.yxapp.modules.detail.loader.TimelineLoader;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.modules.profile.view.dialog.UserReportDlg;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
import com.zenvora.yxapp.util.ColorUtils;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.EditorActionListener;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.widget.EmptyLoadingView;
import com.zenvora.yxapp.widget.keyboard.KeyboardHeightWatcher;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;
import com.zenvora.yxapp.widget.recycleview.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The initView, initData and releaseResources methods below override hooks inherited through
 * BaseActivity.
 */
public class DynamicDetailActivity extends BaseActivity {
    /**
     * These package-private view fields are filled by ButterKnife.bind in initView and set back to
     * null when unbinder.unbind runs in releaseResources.
     */
    ConstraintLayout mRootView;
    ImageView mBackIv;
    ImageView mMoreIv;
    SmartRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    LinearLayout mParticipateContainer;
    // 用户输入框部分
    LinearLayout mLlEdit;
    EditText mEditText;
    ImageView msgInputIvSend;
    RelativeLayout chatRlBottom;
    EmptyLoadingView mEmptyLoadingView;

    private TimelineDetailAdapter adapter;
    private TimelineLoader presenter;
    private Unbinder unbinder;
    private TimelineBean replyTarget; // 回复的目标
    private KeyboardHeightWatcher keyboardHelper;
    /**
     * The entry read from the intent in initData; the click handlers read it, and setItems clones
     * it for the head rows of the list.
     */
    private TimelineBean timeline;
    private SpaceItemDecoration itemDecoration;
    /**
     * Cleared by pauseLoadMore and onRefreshFinished, and set again by onLoadMoreDone and
     * onFirstPageLoaded.
     */
    private boolean loadMoreEnabled = true;

    // 支持的动态类型
    static Set<Integer> SUPPORTED_TYPES = new HashSet<>();

    static {
        // This set only answers isSupportedType; initData does its own check on isBookAndMovie()
        // and type 7 rather than using this set.
        SUPPORTED_TYPES.add(7);
        SUPPORTED_TYPES.add(6);
        SUPPORTED_TYPES.add(3);
        SUPPORTED_TYPES.add(2);
        SUPPORTED_TYPES.add(4);
        SUPPORTED_TYPES.add(5);
    }

    public static boolean isSupportedType(int type) {
        return SUPPORTED_TYPES.contains(type);
    }

    /**
     * The timeline goes in as the "data" extra that initData reads; FLAG_ACTIVITY_NEW_TASK lets
     * this start the activity from a non-Activity context.
     */
    public static void start(Context context, TimelineBean timeline) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("data", timeline);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // ButterKnife.bind must follow setContentView because the binding looks views up by id in
        // the inflated layout, and every listener set below uses those bound fields.
        setContentView(R.layout.activity_dynamic_detail);
        unbinder = ButterKnife.bind(this);
        StatusBarUtils.setup(this);
        ViewInsetHelper.applyTopPadding(mRootView);
        // One listener instance serves back, more and participate and dispatches on the view id
        // inside onNoDoubleClick.
        ActionClickListener mActionClickListener = new ActionClickListener();
        mBackIv.setOnClickListener(mActionClickListener);
        mMoreIv.setOnClickListener(mActionClickListener);
        mParticipateContainer.setOnClickListener(mActionClickListener);
        mRefreshLayout.setEnableRefresh(true);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light);
        mRefreshLayout.setRefreshHeader(header);
        mRefreshLayout.setEnableHeaderTranslationContent(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // After releaseResources has nulled the presenter, a pull-down refresh does
                // nothing.
                if (presenter != null) {
                    presenter.loadNewer();
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemDecoration = new SpaceItemDecoration();
        mRecyclerView.addItemDecoration(itemDecoration);
        adapter = new TimelineDetailAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // The check runs once each time scrolling settles. Example: with 10 items and
                    // position 8 last visible, 8 >= 10 - 2 holds, so loadOlder runs. It stays off
                    // while loadMoreEnabled is false.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //返回与屏幕上最后一个视图关联的adapter位置
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        //获取Item总数
                        int itemCount = layoutManager.getItemCount();
                        if (loadMoreEnabled) {
                            //当屏幕最后一个item的位置》=Item总数-2的时候调用上拉加载接口
                            if (lastVisibleItemPosition >= (itemCount - 2)) {
                                if (presenter != null) {
                                    presenter.loadOlder();
                                }
                            }
                        }
                    }
                }
            }
        });
        // 初始化底部的输入内容
        initInputListeners();
    }

    @Override
    public void initData() {
        // 注册eventBus
        RxBusHelper.register2(this);
        // The loader is created and attached before the intent is read, so releaseResources can
        // detach it even when the screen finishes early.
        presenter = new TimelineLoader();
        presenter.attachView(this);
        Intent intent = getIntent();
        if (intent != null) {
            timeline = intent.getParcelableExtra("data");
            // A missing extra closes the screen at once.
            if (timeline == null) {
                finish();
            } else {
                // 是否是书籍、电影或音乐类型
                if (timeline.isBookAndMovie() || timeline.getType() == 7) {
                    // Type 7 gets no report button; the report handler only builds its target from
                    // the movie and book beans.
                    if (timeline.getType() == 7) {
                        mMoreIv.setVisibility(View.GONE);
                    } else {
                        mMoreIv.setVisibility(View.VISIBLE);
                    }
                    presenter.setTimeline(timeline);
                    presenter.refresh();
                    // The loading view is shown with state 1 and the participate bar is hidden
                    // until onFirstPageLoaded or a non-empty onRefreshFinished reveals them.
                    mEmptyLoadingView.setVisibility(View.VISIBLE);
                    mEmptyLoadingView.setState(1);
                    mParticipateContainer.setVisibility(View.GONE);
                    // 加载对应背景图片
                    String url = "";
                    if (timeline.getType() == 7) {
                        TimelineMusicBean music = timeline.getTimelineMusic();
                        if (music != null) {
                            url = music.getImageUrl();
                        }
                    } else if (timeline.getType() == 6) {
                        TimelineBookBean timelineBookBean = timeline.getTimelineBook();
                        if (timelineBookBean != null) {
                            url = timelineBookBean.getPic();
                        }
                    } else {
                        TimelineMovieBean timelineMovie = timeline.getTimelineMovie();
                        if (timelineMovie != null) {
                            url = timelineMovie.getPic();
                        }
                    }
                    if (!TextUtils.isEmpty(url)) {
                        // The bitmap is fetched with submit() and never placed in a view; only the
                        // listener uses it, to take a color for the root background. Both
                        // callbacks return false, which leaves Glide's default handling in place.
                        RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
                        builder.listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model,
                                                        Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model,
                                                           Target<Bitmap> target, DataSource dataSource,
                                                           boolean isFirstResource) {
                                int color = ColorUtils.extractColor(resource);
                                // A zero result from extractColor leaves the background unchanged.
                                if (color != 0) {
                                    // 设置根视图背景颜色
                                    mRootView.setBackgroundColor(color);
                                }
                                return false;
                            }
                        });
                        builder.load(url);
                        builder.submit();
                    }

                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void releaseResources() {
        // Unbinding nulls every bound view field, so later callbacks have to null-check them, as
        // finishRefresh and hideChatInput do.
        if (null != unbinder) {
            unbinder.unbind();
            unbinder = null;
        }
        // Event 108 is posted while this activity is still registered; onMessageEvent ignores it
        // because it only handles 109.
        RxBusHelper.post2(new EventMessage(108));
        // 取消注册eventBus
        RxBusHelper.unregister2(this);
        // After detach the keyboard callbacks can no longer touch the view fields that have just
        // been nulled.
        if (keyboardHelper != null) {
            keyboardHelper.detach();
            keyboardHelper = null;
        }
        // With the presenter nulled, the refresh, scroll and send handlers do nothing because of
        // their null checks.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * This stops scroll-triggered loadOlder calls until onLoadMoreDone or onFirstPageLoaded sets
     * the flag again.
     */
    public void pauseLoadMore() {
        loadMoreEnabled = false;
    }

    public void finishRefresh() {
        // The header is only ended while it is refreshing, and a cleared binding is tolerated.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    private class ActionClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.back_iv) {
                finish();
            } else if (id == R.id.more_iv) {
                // The report target defaults to the movie id (0 when there is no movie bean) with
                // report type 5. Type 6 switches to the book id and type 6. Example: type 6 with
                // book id 42 gives UserReportDlg(this, 6, "42", "").
                long targetId = 0L;
                TimelineMovieBean timelineMovie = timeline.getTimelineMovie();
                if (timelineMovie != null) {
                    targetId = timelineMovie.getId();
                }
                int reportType = 5;
                if (timeline.getType() == 6) {
                    TimelineBookBean timelineBook = timeline.getTimelineBook();
                    if (timelineBook != null) {
                        targetId = timelineBook.getId();
                    }
                    reportType = 6;
                }
                UserReportDlg userReportDlg = new UserReportDlg(DynamicDetailActivity.this,
                        reportType, String.valueOf(targetId), "");
                userReportDlg.show();
            } else if (id == R.id.participate_container) {
                // 直接参与活动
                // 直接上传动态
                if (timeline.isBookAndMovie()) {
                    // 如果是听书 或者电影
                    VideoBookBean videoBookBean = new VideoBookBean();
                    videoBookBean.setType(timeline.getType());
                    if (timeline.getType() == 6) {
                        TimelineBookBean timelineBook = timeline.getTimelineBook();
                        if (timelineBook != null) {
                            videoBookBean.setAuthor(timelineBook.getAuthor());
                            videoBookBean.setId(timelineBook.getId());
                            videoBookBean.setPic(timelineBook.getPic());
                            DynamicUploadActivity.startWithVideoBook(DynamicDetailActivity.this, videoBookBean);
                        }
                    } else {
                        TimelineMovieBean timelineMovie = timeline.getTimelineMovie();
                        if (timelineMovie != null) {
                            videoBookBean.setPic(timelineMovie.getPic());
                            videoBookBean.setId(timelineMovie.getId());
                            videoBookBean.setCountries(timelineMovie.getCountries());
                            videoBookBean.setLanguages(timelineMovie.getLanguages());
                            videoBookBean.setDirector(timelineMovie.getDirector());
                            videoBookBean.setPubdates(timelineMovie.getPubdates());
                            videoBookBean.setName(timelineMovie.getName());
                            DynamicUploadActivity.startWithVideoBook(DynamicDetailActivity.this, videoBookBean);
                        }
                    }
                } else if (timeline.getType() == 7) {
                    // 音乐
                    TimelineMusicBean timelineMusic = timeline.getTimelineMusic();
                    // When a music bean is present its fields are copied into a ParseLinkBean with
                    // type 1 and the upload screen opens in link mode; without one the click does
                    // nothing.
                    if (timelineMusic != null) {
                        ParseLinkBean linkBean = new ParseLinkBean();
                        linkBean.linkUrl = timelineMusic.getLinkUrl();
                        linkBean.isVip = timelineMusic.isVip();
                        linkBean.content = timelineMusic.getSinger();
                        linkBean.songId = timelineMusic.getSongId();
                        linkBean.image = timelineMusic.getImageUrl();
                        linkBean.source = timelineMusic.getSource();
                        linkBean.title = timelineMusic.getSongName();
                        linkBean.type = 1;
                        DynamicUploadActivity.startWithLink(DynamicDetailActivity.this, linkBean);
                    }
                }
            }
        }
    }

    /**
     * Bus events arrive here after register2 in initData. Only what == 109 is handled, and its
     * payload must be a TimelineBean or the cast throws. A null payload clears replyTarget, which
     * turns sending into a no-op.
     */
    @Subscribe
    public void onMessageEvent(EventMessage eventMessage) {
        if (eventMessage.what == 109) {
            // 设置评论信息
            replyTarget = (TimelineBean) eventMessage.payload;
            if (replyTarget != null) {
                // 弹出键盘，弹出聊天框
                KeyboardUtils.showSoftInput(mEditText);
                // The bar is shown here as well as in onKeyboardShown, so it appears before the
                // keyboard height is reported.
                chatRlBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the whole list: a clone of the main entry goes at positions 0 and 1, followed by
     * the given items. Example: 3 replies give 5 adapter rows.
     */
    private void setItems(List<TimelineBean> items) {
        List<TimelineBean> newItems = new ArrayList<>();
        // 设置整个列表元素
        TimelineBean clone = timeline.clone();
        newItems.add(clone);
        newItems.add(clone);
        newItems.addAll(items);
        adapter.setData(newItems);
    }

    public void appendItems(List<TimelineBean> items) {
        // New items go after the current rows; the head rows are not rebuilt.
        adapter.addData(items);
    }

    /**
     * Replaces the list through setItems rather than appending, ends the refresh as successful and
     * turns load-more back on.
     */
    public void onLoadMoreDone(List<TimelineBean> newItems) {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh(true);
        }
        setItems(newItems);
        loadMoreEnabled = true;
    }

    /**
     * Fills the list, sets the loading view to state 2 and hides it, then reveals the participate
     * bar and the refresh layout.
     */
    public void onFirstPageLoaded(List<TimelineBean> items) {
        setItems(items);
        mEmptyLoadingView.setState(2);
        mEmptyLoadingView.setVisibility(View.GONE);
        mParticipateContainer.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        loadMoreEnabled = true;
    }

    private void initInputListeners() {
        mLlEdit.setSelected(true);
        msgInputIvSend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Blank or whitespace-only input shows a toast and sends nothing. A message is
                // sent only while a reply target set by a 109 event exists.
                String msg = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show(R.string.text_input_can_not_null);
                    return;
                }
                if (presenter != null && replyTarget != null) {
                    presenter.sendHi(replyTarget, msg);
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selected and clickable state of the send icon follows whether the trimmed
                // text is non-empty; for example "  " disables it.
                if (mEditText != null && mEditText.getText().toString().trim().length() > 0) {
                    msgInputIvSend.setSelected(true);
                    msgInputIvSend.setClickable(true);
                } else {
                    msgInputIvSend.setSelected(false);
                    msgInputIvSend.setClickable(false);
                }
            }
        });
        mEditText.setOnEditorActionListener(new EditorActionListener() {
            @Override
            public void onAction(TextView mTextView, int actionId, KeyEvent mKeyEvent) {
                // The keyboard's send action runs the same checks as the send icon; other actions
                // are ignored.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String msg = mEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.show(R.string.text_input_can_not_null);
                        return;
                    }
                    if (presenter != null && replyTarget != null) {
                        presenter.sendHi(replyTarget, msg);
                    }
                }
            }
        });
        // 添加键盘监听
        keyboardHelper = KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // The bar is lifted by the keyboard height through its bottom margin (an 800 px
                // keyboard gives bottomMargin 800), and the field takes focus so that typing goes
                // into it.
                chatRlBottom.setVisibility(View.VISIBLE);
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) chatRlBottom.getLayoutParams();
                lp.bottomMargin = keyboardHeight;
                chatRlBottom.setLayoutParams(lp);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                // Hiding the keyboard also clears the draft and collapses the bar.
                hideChatInput();
            }
        });
    }

    /**
     * Clears and unfocuses the field and hides the keyboard. Only when the bar is visible does it
     * hide the bar and reset its bottom margin to 0, which undoes onKeyboardShown. Any typed draft
     * is lost.
     */
    private void hideChatInput() {
        if (mEditText != null) {
            mEditText.setText("");
            mEditText.clearFocus();
        }
        KeyboardUtils.hideSoftInput(mEditText);
        if (null != chatRlBottom && chatRlBottom.getVisibility() == View.VISIBLE) {
            chatRlBottom.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams markupLayoutParams = (ViewGroup.MarginLayoutParams) chatRlBottom.getLayoutParams();
            markupLayoutParams.bottomMargin = 0;
            chatRlBottom.setLayoutParams(markupLayoutParams);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // While the bar is visible, a touch-down above the input field closes the bar and is
            // consumed, so it never reaches the list.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (chatRlBottom.getVisibility() == View.VISIBLE) {
                    if (shouldHideInput(ev, mEditText)) {
                        hideChatInput();
                        return true;
                    }
                }
            }

            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compares event.getY() with the field's top taken from getLocationInWindow; a touch at or
     * above that edge counts. Example: with the top at 1500, y 1200 returns true and y 1600
     * returns false. Anything that is not an EditText, null included, returns true.
     */
    public boolean shouldHideInput(MotionEvent event, View v) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int top = leftTop[1];
            return event.getY() <= top;
        }
        return true;
    }

    /**
     * Closes the input, then writes the content into the meta of every adapter row whose id
     * matches, creating a MetaBean when none exists. Each matching row is refreshed with the
     * "PAYLOAD_COMMENT" payload for a partial rebind. The loop goes on after a match, so duplicate
     * ids all update.
     */
    public void setCommentHit(TimelineBean timelineBean, String content) {
        hideChatInput();
        if (adapter != null && timelineBean != null) {
            List<TimelineBean> items = adapter.getData();
            for (int i = 0; i < items.size(); i++) {
                TimelineBean item = items.get(i);
                if (item.getId() == (timelineBean.getId())) {
                    // 设置评论信息
                    if (item.getMeta() == null) {
                        item.setMeta(new MetaBean());
                    }
                    item.getMeta().setHitOnContent(content);
                    adapter.notifyItemChanged(i, "PAYLOAD_COMMENT");
                }
            }
        }
    }

    public void setParticipateCount(int needJoinCount) {
        if (adapter != null) {
            // The count is turned into a string, formatted by DateUtils.format and put into the
            // text_rest_participate resource before the adapter shows it.
            adapter.setParticipateHint(getString(R.string.text_rest_participate, DateUtils.format(String.valueOf(needJoinCount))));
        }
    }

    /**
     * Whatever the result, this rebuilds the list with only the two head rows and turns load-more
     * off. An empty result marks the refresh layout as having no more data; a non-empty one
     * reveals the content just as onFirstPageLoaded does.
     */
    public void onRefreshFinished(boolean isEmptyResult) {
        if (mRefreshLayout != null && isEmptyResult) {
            mRefreshLayout.finishRefreshWithNoMoreData();
        }
        if (!isEmptyResult) {
            mEmptyLoadingView.setState(2);
            mEmptyLoadingView.setVisibility(View.GONE);
            mParticipateContainer.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
        setItems(new ArrayList<>());
        loadMoreEnabled = false;
    }

    public void onLoadFinished(boolean isRefresh, boolean isEmptyResult, String msg) {
        // A refresh is first ended as failed. Then onRefreshFinished runs for any refresh and for
        // a load-more whose result was not empty; a load-more with an empty result changes nothing
        // else.
        if (isRefresh) {
            mRefreshLayout.finishRefresh(false);
        }
        if (isRefresh || !isEmptyResult) {
            onRefreshFinished(isEmptyResult);
        }
    }
}
