/*
 * Shows one user's posts, identified by the "uid" extra, in a tabbed pager under a collapsing
 * profile header, with a bottom reply bar that sits on top of the soft keyboard. initData
 * registers for bus events, creates the media viewer and presenter, and starts a full refresh. The
 * public show, bind and state methods take results and send them to DynamicPageView objects cached
 * per tab in pageViews. pageList holds only the tabs on screen and backs the pager, so its order
 * sets each page's index. releaseResources undoes what initData and bindInputListeners set up.
 */
package com.zenvora.yxapp.modules.profile.activity;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.hitomi.tilibrary.transfer.Transferee;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.DynamicListBean;
import com.zenvora.yxapp.bean.DynamicTimelinesBean;
import com.zenvora.yxapp.bean.LinkupBean;
import com.zenvora.yxapp.bean.ServerPageBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.user.presenter.DynamicListPresenter;
import com.zenvora.yxapp.user.presenter.UserOperationPresenter;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.detail.DynamicDetailActivity;
import com.zenvora.yxapp.modules.detail.TransfereeHelper;
import com.zenvora.yxapp.modules.im.database.DBHelp.ConversationsDBHelper;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.modules.profile.view.DynamicLoadListener;
import com.zenvora.yxapp.modules.profile.view.DynamicPageView;
import com.zenvora.yxapp.modules.profile.view.DynamicTab;
import com.zenvora.yxapp.modules.profile.view.ProfileViewUtils;
import com.zenvora.yxapp.util.ColorUtils;
import com.zenvora.yxapp.util.EditorActionListener;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.ThreadUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.widget.keyboard.KeyboardHeightWatcher;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态列表
 */
public class DynamicListActivity extends BaseActivity implements DynamicLoadListener {

    //标题栏
    protected RelativeLayout rlRoot;
    protected ImageView ivBack;
    protected TextView tvTitle;
    protected ImageView ivRight;
    protected LinearLayout llTitleContent;

    //内容
    protected ViewGroup llContent;

    //AppBarLayout
    protected AppBarLayout appBarLayout;

    //用户信息
    ImageView ivAvatar;
    ImageView ivGender;
    TextView tvNickname;
    TextView tvDesc;
    protected RelativeLayout rlHeader;

    //页面类型TAB
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected DynamicPagerAdapter pagerAdapter;

    LinearLayout mLlEdit;
    EditText mEditText;
    ImageView msgInputIvSend;
    RelativeLayout chatRlBottom;
    TextView tvIntro;
    //大图及视频查看
    protected Transferee transferee;

    //Presenter
    protected DynamicListPresenter presenter;

    /**
     * pageViews keeps every page built so far, keyed by tab in insertion order, even pages that
     * are hidden. pageList holds only the visible pages and is the same list the adapter reads.
     */
    protected final Map<DynamicTab, DynamicPageView> pageViews = new LinkedHashMap<>();
    protected final List<DynamicPageView> pageList = new ArrayList<>();

    //基本信息
    private long uid;
    private UserBean user;
    private String displayName;
    //当前评论时间线
    private TimelineBean currentTimeline;
    /**
     * Created in bindInputListeners and detached and cleared in releaseResources.
     */
    private KeyboardHeightWatcher keyboardHelper;

    //点击隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the check throws, the touch is reported as not handled instead of crashing the
        // activity.
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // While the reply bar is hidden, touches pass through unchanged. While it is
                // shown, a press outside the edit text closes the bar and is consumed, so the view
                // underneath never gets it.
                if (!(chatRlBottom.getVisibility() == View.VISIBLE)) {
                    return super.dispatchTouchEvent(ev);
                } else if (isTouchOutsideEditText(ev, mEditText)) {
                    hideChatInput();
                    return true;
                }
            }
            return super.dispatchTouchEvent(ev);

        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing extra gives the default -1, which fails the check, while any value of 0 or
        // more is accepted. Bus registration, the viewer and the presenter are created only on
        // this branch.
        if (intent != null && (uid = intent.getLongExtra("uid", -1L)) >= 0) {
            //注册事件
            RxBusHelper.register2(this);
            //大图及视频查看
            transferee = TransfereeHelper.createTransferee(this);
            //Presenter
            presenter = new DynamicListPresenter();
            presenter.attachView(this);
            presenter.refreshAllDynamics(uid);
        } else {
            ToastUtils.show(R.string.str_dynamic_other_no_uid);
            finish();
        }
    }

    @Override
    public void initViews() {
        // The layout must be set before ButterKnife.bind, because binding looks up views in the
        // inflated content.
        setContentView(R.layout.activity_dynamic_list);
        StatusBarUtils.setTranslucent(this);
        ButterKnife.bind(this);

        //布局调整
        ViewInsetHelper.applyTopPadding(llTitleContent);
        ViewInsetHelper.applyTopPadding(llContent);

        //标题栏初始显示信息
        tvTitle.setVisibility(View.VISIBLE);
        // The title is made visible but fully transparent so that the offset listener below can
        // fade it in.
        tvTitle.setAlpha(0f);

        //头部信息动态设置透明度及HeaderContent
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
            int headerHeightPx = layout.getTotalScrollRange();
            // Alpha is 0 when the bar is fully expanded and 1 once the offset equals the value
            // from layout.getTotalScrollRange(). The title fades in while the header fades out. For example, an
            // offset of -150 against 300 gives a title alpha of 0.5 and a header alpha of 0.5.
            float alpha = (1.0f * Math.abs(verticalOffset)) / headerHeightPx;
            tvTitle.setAlpha(alpha);
            rlHeader.setAlpha(1.0f - alpha);
        });

        //返回
        ivBack.setOnClickListener(v -> finish());

        //更多
        ivRight.setOnClickListener(v -> UserOperationPresenter.showUserOperation(DynamicListActivity.this, uid, displayName, false));

        //动态类型
        pagerAdapter = new DynamicPagerAdapter(pageList);
        // pageList is still empty here. showDynamicList later refills the same list in place and
        // notifies the adapter.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        //底部信息回复输入框弹出
        bindInputListeners();
    }

    //初始化底部输入框
    private void bindInputListeners() {
        //默认选中状态
        mLlEdit.setSelected(true);
        //发送监听器
        msgInputIvSend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The text is trimmed, so input made only of whitespace is rejected with a toast.
                // Sending also needs a presenter and a timeline chosen by event 62; if either is
                // missing the click does nothing.
                String text = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show(R.string.text_input_can_not_null);
                } else {
                    if (presenter != null) {
                        if (currentTimeline != null) {
                            presenter.showTimelineDetail(currentTimeline, text, getSendType());
                        }
                    }
                }
            }
        });
        //编辑监听
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send icon is selected and clickable only while the trimmed text is
                // non-empty.
                if (mEditText != null && mEditText.getText().toString().trim().length() > 0) {
                    msgInputIvSend.setSelected(true);
                    msgInputIvSend.setClickable(true);
                } else {
                    msgInputIvSend.setSelected(false);
                    msgInputIvSend.setClickable(false);
                }
            }
        });
        //键盘按下
        mEditText.setOnEditorActionListener(new EditorActionListener() {
            @Override
            public void onAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action runs the same checks as the send button, and every
                // other IME action is ignored.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String text = mEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.show(R.string.text_input_can_not_null);
                    } else {
                        if (presenter != null) {
                            if (currentTimeline != null) {
                                presenter.showTimelineDetail(currentTimeline, text, getSendType());
                            }
                        }
                    }
                }
            }
        });

        //键盘出现监听
        keyboardHelper = KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // The bar is shown and raised by the keyboard height through its bottom margin.
                // For example, an 800 px keyboard gives a bottom margin of 800 px.
                chatRlBottom.setVisibility(View.VISIBLE);
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatRlBottom.getLayoutParams();
                layoutParams.bottomMargin = keyboardHeight;
                chatRlBottom.setLayoutParams(layoutParams);
            }

            @Override
            public void onKeyboardHidden(int finalHeight) {
                // However the keyboard closes, the bar is hidden and the draft is cleared.
                hideChatInput();
            }
        });
    }

    //隐藏键盘
    private void hideChatInput() {
        if (mEditText != null) {
            // The draft is emptied, so text typed for one timeline does not carry over to the next
            // one.
            mEditText.setText("");
            mEditText.clearFocus();
        }
        KeyboardUtils.hideSoftInput(mEditText);
        if (chatRlBottom != null && chatRlBottom.getVisibility() == View.VISIBLE) {
            chatRlBottom.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatRlBottom.getLayoutParams();
            // The margin goes back to 0 so that the next onKeyboardShown starts from the layout's
            // own position.
            layoutParams.bottomMargin = 0;
            chatRlBottom.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void releaseResources() {
        //反注册事件
        RxBusHelper.unregister2(this);
        //大图及视频查看
        TransfereeHelper.destroyTransferee(transferee);
        // presenter and keyboardHelper are checked for null because initData may have stopped
        // before creating them.
        transferee = null;

        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (null != keyboardHelper) {
            keyboardHelper.detach();
            keyboardHelper = null;
        }
    }

    @Subscribe
    public void onMessageEvent(EventMessage msg) {
        // Events that arrive once the activity is finishing are ignored. Codes 61, 62 and 63 also
        // require that the activity is not paused, but code 36 reloads even while paused.
        if (isFinishing()) {
            return;
        }
        //点击大图及视频
        if (msg.what == 61 && !isPaused) {
            // Here the payload must be a TimelineBean. The type 8 branch reads four args in a
            // fixed order: the player, the state listener, the image view and the frame layout.
            TimelineBean timelineBean = (TimelineBean) msg.payload;
            //视频类型
            if (timelineBean.getType() == 8) {
                Object[] videoArgs = msg.args;
                SimpleExoPlayer exoPlayer = (SimpleExoPlayer) videoArgs[0];
                Transferee.OnTransfereeStateChangeListener l = (Transferee.OnTransfereeStateChangeListener) videoArgs[1];
                ImageView iv = (ImageView) videoArgs[2];
                FrameLayout fr = (FrameLayout) videoArgs[3];
                TransfereeHelper.showVideoDetail(transferee, this, timelineBean, true, exoPlayer, l, iv, fr);
            } else {
                Object[] args = msg.args;
                ImageView imageView = null;
                // Both args are optional. The first is the source image view, left null if absent.
                // The second is a Boolean for isNeedInverse, which defaults to true.
                if (args != null && args.length > 0) {
                    imageView = (ImageView) args[0];
                }
                boolean isNeedInverse = true;
                if (args != null && args.length > 1) {
                    isNeedInverse = (Boolean) args[1];
                }
                // Types that DynamicDetailActivity supports open that screen, and every other type
                // opens in the Transferee viewer.
                if (DynamicDetailActivity.isSupportedType(timelineBean.getType())) {
                    DynamicDetailActivity.start(this, timelineBean);
                } else {
                    TransfereeHelper.showDetailForTimeline(transferee, timelineBean, imageView, isNeedInverse);
                }
            }
        } else if (msg.what == 62 && !isPaused) {
            //评论动态，弹出输入框
            this.currentTimeline = (TimelineBean) msg.payload;
            // A null payload still overwrites currentTimeline, but the keyboard and the bar stay
            // hidden.
            if (this.currentTimeline != null) {
                if (null != mEditText && null != chatRlBottom) {
                    KeyboardUtils.showSoftInput(mEditText);
                    chatRlBottom.setVisibility(View.VISIBLE);
                }
            }
        } else if (msg.what == 36) {
            //重新加载全部动态
            if (presenter != null) {
                presenter.refreshAllDynamics(uid);
            }
        } else if (msg.what == 63 && !isPaused) {
            //加载印象对应的动态
            if (presenter != null && msg.payload != null) {
                // The payload is read as a LinkupBean. Its timeline id is passed together with the
                // whole message.
                presenter.loadTimelineEvent(((LinkupBean) msg.payload).getTimelineId(), msg);
            }
        }
    }

    public static void start(Context context, long uid) {
        Intent intent = new Intent(context, DynamicListActivity.class);
        intent.putExtra("uid", uid);
        // NEW_TASK lets callers start this screen from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showError(String message) {
        // The toast appears at once, and the activity finishes 400 ms later so the message has
        // time to show.
        ThreadUtils.postDelayed(this::finish, 400L);
        ToastUtils.show(message);
    }

    public void showDynamicList(boolean isRefresh, DynamicListBean result) {
        // The first non-null user is kept, and later results never replace it.
        if (user == null && result.getUser() != null) {
            this.user = result.getUser();
        }
        if (isRefresh) {
            // On refresh the visible tabs are rebuilt in a fixed order: ALL, MUSIC, MOVIE, BOOK,
            // IMPRESS. ALL and IMPRESS are always included, and the others only when their count
            // is positive. Each page's index is its position in the new list. For example, with
            // music 0, movie 5 and book 2 the indices are ALL 0, MOVIE 1, BOOK 2 and IMPRESS 3.
            List<DynamicPageView> newPageListView = new ArrayList<>();
            //全部
            DynamicPageView allPage = pageViews.get(DynamicTab.ALL);
            if (allPage == null) {
                allPage = new DynamicPageView(viewPager.getContext());
                allPage.setTab(DynamicTab.ALL);
                pageViews.put(DynamicTab.ALL, allPage);
                allPage.setListener(this);
            }
            // Pages are created once and cached in pageViews, so the same page object is reused
            // across refreshes.
            allPage.setPageIndex(newPageListView.size());
            newPageListView.add(allPage);
            //音乐
            int musicCount = result.getMusicCount();
            DynamicPageView musicPage = pageViews.get(DynamicTab.MUSIC);
            if (musicCount > 0 && musicPage == null) {
                musicPage = new DynamicPageView(viewPager.getContext());
                musicPage.setTab(DynamicTab.MUSIC);
                pageViews.put(DynamicTab.MUSIC, musicPage);
                musicPage.setListener(this);
            }
            if (musicPage != null) {
                if (musicCount > 0) {
                    musicPage.setCount(musicCount);
                    musicPage.setPageIndex(newPageListView.size());
                    newPageListView.add(musicPage);
                } else {
                    // A cached page whose count falls to 0 stays in pageViews but is left out of
                    // the pager and gets index -2.
                    musicPage.setPageIndex(-2);
                }
            }
            //影视
            int movieCount = result.getMovieCount();
            DynamicPageView moviePage = pageViews.get(DynamicTab.MOVIE);
            if (movieCount > 0 && moviePage == null) {
                moviePage = new DynamicPageView(viewPager.getContext());
                moviePage.setTab(DynamicTab.MOVIE);
                pageViews.put(DynamicTab.MOVIE, moviePage);
                moviePage.setListener(this);
            }
            if (moviePage != null) {
                if (movieCount > 0) {
                    moviePage.setCount(movieCount);
                    moviePage.setPageIndex(newPageListView.size());
                    newPageListView.add(moviePage);
                } else {
                    moviePage.setPageIndex(-2);
                }
            }
            //小说
            int bookCount = result.getBookCount();
            DynamicPageView bookPage = pageViews.get(DynamicTab.BOOK);
            if (bookCount > 0 && bookPage == null) {
                bookPage = new DynamicPageView(viewPager.getContext());
                bookPage.setTab(DynamicTab.BOOK);
                pageViews.put(DynamicTab.BOOK, bookPage);
                bookPage.setListener(this);
            }
            if (bookPage != null) {
                if (bookCount > 0) {
                    bookPage.setCount(bookCount);
                    bookPage.setPageIndex(newPageListView.size());
                    newPageListView.add(bookPage);
                } else {
                    bookPage.setPageIndex(-2);
                }
            }
            //印象
            DynamicPageView impressPage = pageViews.get(DynamicTab.IMPRESS);
            if (impressPage == null) {
                impressPage = new DynamicPageView(viewPager.getContext());
                impressPage.setTab(DynamicTab.IMPRESS);
                pageViews.put(DynamicTab.IMPRESS, impressPage);
                impressPage.setListener(this);
            }
            impressPage.setPageIndex(newPageListView.size());
            newPageListView.add(impressPage);

            // The list the adapter holds is updated in place and then the adapter is notified,
            // rather than handing it a new list.
            pageList.clear();
            pageList.addAll(newPageListView);
            pagerAdapter.notifyDataSetChanged();
        }
        //设置数据
        DynamicPageView allPage = pageViews.get(DynamicTab.ALL);
        if (allPage != null) {
            allPage.showDynamicList(isRefresh, result);
        }
        for (DynamicPageView page : pageViews.values()) {
            if (page != null) {
                if (page.getTab() != DynamicTab.ALL) {
                    page.loadMore();
                }
            }
        }
    }

    public void showLinkupList(boolean isRefresh, ServerPageBean<LinkupBean> serverPageBean) {
        // Linkup results are dropped if the IMPRESS page has not been built yet, which happens on
        // the first refresh.
        DynamicPageView impressPage = pageViews.get(DynamicTab.IMPRESS);
        if (impressPage != null) {
            impressPage.showImpressList(isRefresh, serverPageBean);
        }
    }

    @Override
    public void load(DynamicTab tab, String previousDynamicId) {
        if (presenter != null) {
            // Tab load requests go to the presenter with this screen's uid, and are dropped once
            // the presenter has been released.
            presenter.loadDynamicsByType(tab, uid, previousDynamicId);
        }
    }

    public void showTimelines(DynamicTab tab, boolean isRefresh, DynamicTimelinesBean result) {
        // A null result, a zero count, or null or empty items are all shown as a category error
        // with the empty-category message.
        if (result == null || result.getCount() == 0 || result.getItems() == null || result.getItems().isEmpty()) {
            showCategoryError(tab, isRefresh, getApplicationContext().getString(R.string.dynamic_empty_category));
        } else {
            DynamicPageView page = pageViews.get(tab);
            if (page != null) {
                page.showTimelines(isRefresh, result, user);
            }
        }
    }

    public void replyToTimeline(TimelineBean timelineBean, String response) {
        // The bar is closed and the draft cleared first. The reply is then added to the page at
        // the pager's current position.
        hideChatInput();
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            pageList.get(currentItem).updateComment(timelineBean, response);
        }
    }

    public boolean isTouchOutsideEditText(MotionEvent ev, View v) {
        if (v != null && v instanceof EditText) {
            // Only the vertical position is tested. With the edit text's top at y 1500 in window
            // coordinates, a touch at y 1600 counts as inside and one at y 1400 as outside,
            // whatever x is. A null view, or one that is not an EditText, always counts as
            // outside.
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int top = leftTop[1];
            if (ev.getY() > top) {
                return false;
            }
        }
        return true;
    }

    public void setCategoryState(DynamicTab tab, boolean isRefresh, boolean isError, String message) {
        DynamicPageView page = pageViews.get(tab);
        if (page != null) {
            // Errors pass status 6 and other states pass status 3. If no page exists for the tab,
            // the screen's default status is shown instead.
            page.showStatusAndReset(isRefresh, isError ? 6 : 3, message);
        } else {
            showDefaultStatus();
        }
    }

    public void showCategoryError(DynamicTab tab, boolean isRefresh, String message) {
        setCategoryState(tab, isRefresh, true, message);
    }

    public void showCategoryStatus(DynamicTab tab, boolean isRefresh) {
        setCategoryState(tab, isRefresh, false, null);
    }

    @Override
    public void load(DynamicTab currentTab, String previousDynamicId, boolean reverse) {
        // Unlike the two-argument load, this overload does not load anything. It opens the
        // category picker.
        ProfileViewUtils.showCategoryPicker(this, currentTab, previousDynamicId, reverse);
    }

    //设置用户信息
    public void bindUser(UserBean userBean) {
        // displayName also feeds the nickname, the more menu and the cached conversation.
        this.displayName = userBean.getDisplayName();
        tvTitle.setText(displayName);
        //头像设置
        GlideUtils.loadAvatar(this, userBean.getThumbnail(), ivAvatar);
        int gender = userBean.getGender();
        // Gender 2 picks the female-border icon, and every other value, including 0, picks the
        // male-border one.
        ivGender.setImageResource(gender == 2 ? R.drawable.ic_female_border : R.drawable.ic_male_border);
        //昵称设置
        tvNickname.setText(displayName);
        //描述设置
        if (!TextUtils.isEmpty(userBean.getConstellation())) {
            // The description shows the age with the constellation, or the age alone when the
            // constellation is null or empty.
            tvDesc.setText(getApplication().getResources().getString(R.string.str_dynamic_header_desc, userBean.getAge(), userBean.getConstellation()));
        } else {
            tvDesc.setText(getApplication().getResources().getString(R.string.str_dynamic_header_desc2, userBean.getAge()));
        }
        //查看原图
        ivAvatar.setOnClickListener(v -> {
            TransfereeHelper.showDetailForUrl(transferee, userBean.getAvatar(), ivAvatar);
        });
        // The id joins the signed-in uid from preferences and this user's uid with no separator.
        // For example, 12 and 345 give "12345". That conversation's name and avatar are refreshed.
        String conversationId = "" + PrefsManager.getInstance().getUid2() + userBean.getUid();
        ConversationsDBHelper.getInstance().updateNameAndAvatar(conversationId, displayName, userBean.getAvatar());
        //个人简介
        String signature = userBean.getSignature();
        // A null, empty or whitespace-only signature shows the placeholder text.
        String sign = (TextUtils.isEmpty(signature) || TextUtils.isEmpty(signature.trim()))
                ? getString(R.string.dynamic_intro_placeholder) : signature;
        tvIntro.setText(sign);

        //颜色变化
        if (TextUtils.isEmpty(userBean.getThumbnail())) {
            // Without a thumbnail the background keeps its layout color.
            return;
        }
        RequestBuilder<Bitmap> mRequestBuilder = Glide.with(this).asBitmap();
        mRequestBuilder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // A result of 0 leaves the background unchanged. Any other color is applied
                // through rlRoot.post, which runs the change on the UI thread. Returning false
                // lets Glide finish the request normally.
                int extractColor = ColorUtils.extractColor(resource);
                if (extractColor != 0) {
                    rlRoot.post(() -> rlRoot.setBackgroundColor(extractColor));
                }
                return false;
            }
        });

        mRequestBuilder.load(userBean.getThumbnail());
        // submit() starts the load with no view target, so the bitmap is used only by the listener
        // above.
        mRequestBuilder.submit();
    }

    //发送评论使用的消息类型
    protected int getSendType() {
        // Each reply passes 2 to the presenter as the send type, and subclasses can override it.
        return 2;
    }

}
