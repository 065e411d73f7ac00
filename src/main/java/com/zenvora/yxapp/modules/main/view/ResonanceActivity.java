/*
 * Runs a paged feed of timeline wrappers in a ViewPager2 with a reply input bar. initView creates
 * the adapter and page callback and must run before initData, which adds a loading page and asks
 * the presenter for the feed. Selecting a page updates the title, loads more one page before the
 * recommend marker, jumps back to page 0 after passing it, and reports each content page the first
 * time it is reached. Event 115 picks the post to reply to and opens the keyboard; sends pass the
 * text and that post to the presenter, and addReply closes the bar.
 */
package com.zenvora.yxapp.modules.main.view;

import android.content.Context;
import android.content.Intent;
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

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.hitomi.tilibrary.transfer.Transferee;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineWrapper;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.detail.TransfereeHelper;
import com.zenvora.yxapp.modules.main.adapter.TimelineWrapperAdapter;
import com.zenvora.yxapp.modules.main.presenter.ResonancePresenter;
import com.zenvora.yxapp.modules.main.view.dialog.CloseResonanceDialog;
import com.zenvora.yxapp.util.EditorActionListener;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.widget.keyboard.KeyboardHeightWatcher;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class ResonanceActivity extends BaseActivity {

    private ResonancePresenter presenter;

    @BindView(R.id.view_pager)
    ViewPager2 mViewPager;

    @BindView(R.id.title_rl)
    RelativeLayout mTitleRl;

    @BindView(R.id.close_iv)
    ImageView mBackIv;
    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @BindView(R.id.setting_iv)
    ImageView mSettingIv;

    @BindView(R.id.ll_edit)
    LinearLayout mLlEdit;
    @BindView(R.id.send_iv)
    ImageView msgInputIvSend;

    @BindView(R.id.chat_rl_bottom)
    RelativeLayout chatRlBottom;
    @BindView(R.id.edittext)
    EditText mEditText;

    /**
     * Highest content page already reported; pages at or below it are not reported again. It is
     * reset to 0 when the feed jumps back to page 0.
     */
    private int maxPagePosition = 0;
    /**
     * Set when the page callback calls loadFlow and cleared only when the page after the marker is
     * selected, so the page before the marker starts at most one load per round.
     */
    private boolean loadingMore = false;
    private TimelineWrapperAdapter pagerAdapter;

    private Transferee transferee;

    /**
     * A type 1 wrapper with loading shown, added by initData as the first page before loadFlow is
     * called.
     */
    private TimelineWrapper createLoadingWrapper() {

        TimelineWrapper tmp = new TimelineWrapper();
        tmp.setType(1);
        tmp.setShowLoading(true);
        return tmp;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ResonanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        presenter = new ResonancePresenter();
        presenter.attachView(this);

        RxBusHelper.register2(this);

        // pagerAdapter comes from initView, so that must already have run.
        pagerAdapter.addWrapper(createLoadingWrapper());
        presenter.loadFlow();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_resonance);
        ButterKnife.bind(this);
        StatusBarUtils.applyStyle(this);
        ViewInsetHelper.applyTopMargin(mTitleRl);

        transferee = Transferee.getDefault(this);

        ToolbarClickListener listener = new ToolbarClickListener();
        mBackIv.setOnClickListener(listener);
        mSettingIv.setOnClickListener(listener);

        pagerAdapter = new TimelineWrapperAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            // Page that was current when the latest drag began.
            private int currentItem;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (position == currentItem) {
                    // still in same page
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (pagerAdapter != null) {
                    // An empty index text hides the title instead of showing a blank one.
                    String text = pagerAdapter.getPageIndexText(position);
                    if (TextUtils.isEmpty(text)) {
                        mTitleTv.setVisibility(View.GONE);
                    } else {
                        mTitleTv.setVisibility(View.VISIBLE);
                        mTitleTv.setText(text);
                    }
                    // Page 0 only updates the title; no load, reset or report happens there.
                    if (position == 0) return;
                    // Example with the marker at index 10: selecting page 9 while the adapter has
                    // more and no load is running calls loadFlow once. Selecting page 11 resets
                    // the counters and, 50 ms later, removes the marker and jumps to page 0
                    // without animation.
                    int recommendIndex = pagerAdapter.findMarkRecommendIndex();
                    if (position == recommendIndex - 1 && pagerAdapter.hasMore() && !loadingMore) {
                        // load more
                        if (presenter != null) {
                            presenter.loadFlow();
                            loadingMore = true;
                        }
                    }
                    if (position == recommendIndex + 1) {
                        // reset recommend count
                        loadingMore = false;
                        maxPagePosition = 0;
                        currentItem = 0;
                        // The marker removal and jump are posted instead of run inside this
                        // selection callback, and the return skips the report for this page.
                        mViewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pagerAdapter.removeMarkRecommend();
                                mViewPager.setCurrentItem(0, false);
                            }
                        }, 50);
                        return;
                    }

                    // A content page is reported only when it is beyond every page reported so
                    // far: with maxPagePosition 4, going back to page 3 reports nothing, while
                    // page 5 reports and raises it to 5. The maximum moves only when a bean and a
                    // presenter exist.
                    if (pagerAdapter.isContentPosition(position) && maxPagePosition < position) {
                        TimelineWrapper current = pagerAdapter.getContentWrapper(position);
                        TimelineBean timelineBean = current.getTimelineBean();
                        if (timelineBean != null && presenter != null) {
                            presenter.reportAction(timelineBean.getId(), timelineBean.getUid(), current.getRecommendId());
                            maxPagePosition = Math.max(maxPagePosition, position);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    currentItem = mViewPager.getCurrentItem();
                }
            }
        });

        setupListeners();
    }

    private void setupListeners() {

        mLlEdit.setSelected(true);

        // The send button and the keyboard's send action use the same check: trimmed empty text
        // shows a toast, and anything else goes to viewTimeline with the wrapper from event 115.
        // Nothing is sent before that event sets a wrapper, or after releaseResources clears the
        // presenter.
        msgInputIvSend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                String content = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(R.string.text_input_can_not_null);
                } else {
                    if (presenter != null && timelineWrapper != null) {
                        presenter.viewTimeline(content, timelineWrapper);
                    }
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Selection and clickability follow the trimmed text, so whitespace alone keeps
                // the button off.
                if (mEditText != null && mEditText.getText().toString().trim().length() > 0) {
                    msgInputIvSend.setSelected(true);
                    msgInputIvSend.setClickable(true);
                } else {
                    msgInputIvSend.setSelected(false);
                    msgInputIvSend.setClickable(false);
                    //只有在输入框中输入内容后，才能点击发送
                }
            }
        });

        mEditText.setOnEditorActionListener(new EditorActionListener() {
            @Override
            public void onAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions are ignored.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    //发送
                    String content = mEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.show(R.string.text_input_can_not_null);
                    } else {
                        if (presenter != null && timelineWrapper != null) {
                            presenter.viewTimeline(content, timelineWrapper);
                        }
                    }
                }
            }
        });


        // onKeyboardHidden always calls hideInputBar, so closing the keyboard also throws away the
        // typed draft.
        KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int keybroadHeight) {
                //隐藏键盘
                hideInputBar();
            }

            @Override
            public void onKeyboardShown(int keyBroadHeight) {
                //显示键盘
                chatRlBottom.setVisibility(View.VISIBLE);
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                //根据键盘高度动态调整聊天输入框和键盘的距离
                ViewGroup.LayoutParams layoutParams = chatRlBottom.getLayoutParams();
                // The cast assumes chatRlBottom's parent is a RelativeLayout; any other layout
                // params type throws ClassCastException here.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.bottomMargin = keyBroadHeight;
                chatRlBottom.setLayoutParams(params);
            }
        });

    }

    /**
     * Clearing the text, dropping focus and hiding the keyboard run on every call. Hiding the bar
     * and resetting the margin set in onKeyboardShown run only when the bar is visible.
     */
    private void hideInputBar() {
        if (mEditText != null) {
            mEditText.setText("");
            mEditText.clearFocus();
        }
        KeyboardUtils.hideKeyboard(mEditText);
        if (chatRlBottom != null && chatRlBottom.getVisibility() == View.VISIBLE) {
            //点击其他地方，隐藏键盘和输入框，并置空输入框
            chatRlBottom.setVisibility(View.GONE);
            //恢复输入框的位置，布局高度不变，拉伸高度
            ViewGroup.LayoutParams layoutParams = chatRlBottom.getLayoutParams();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.bottomMargin = 0;
            chatRlBottom.setLayoutParams(params);
        }
    }

    //点击空白区域键盘隐藏
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN with the bar showing, a touch at or above the input's top edge hides the
        // bar and consumes the event; other events go through normal dispatch. Any exception in
        // the check or in dispatch returns false.
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (chatRlBottom.getVisibility() == View.VISIBLE && isTouchOnEditText(ev, mEditText)) {
                    //隐藏键盘
                    hideInputBar();
                    //点击输入框上方的区域时消费该事件，不再向下传递
                    return true;
                }
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void releaseResources() {
        // Nulling the presenter makes the send paths and the page callback, which check it for
        // null, do nothing after release.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }

        RxBusHelper.unregister2(this);

        if (transferee != null) {
            transferee.destroy();
        }
    }

    public void clearList() {
        if (pagerAdapter != null) {
            pagerAdapter.updateWrappers(new ArrayList<>());
        }
    }

    public void updateList(List<TimelineWrapper> timelineBeans) {
        if (pagerAdapter != null) {
            pagerAdapter.updateWrappers(timelineBeans);
        }
    }

    /**
     * One instance serves both toolbar icons and switches on the clicked view's id.
     */
    private class ToolbarClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.close_iv:
                    finish();
                    break;
                case R.id.setting_iv:
                    CloseResonanceDialog.show(ResonanceActivity.this);
                    break;
            }
        }
    }

    @Subscribe
    public void onMessageEvent(EventMessage event) {
        switch (event.what) {

            // The payload is stored as the reply target even when null, and a null target disables
            // sending. The keyboard and bar open only for a non-null wrapper with both views
            // bound.
            case 115:
                timelineWrapper = (TimelineWrapper) event.payload;
                if (timelineWrapper != null) {
                    if (mEditText != null && chatRlBottom != null) {
                        KeyboardUtils.showKeyboard(mEditText);
                        chatRlBottom.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 116:
                TimelineBean bean = (TimelineBean) event.payload;
                // Type 8 needs all four args in order: player, state listener, thumbnail and video
                // layout. Other types read an optional ImageView and an autoPlay flag that
                // defaults to true.
                if (bean.getType() == 8) {
                    Object[] objects = event.args;
                    SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) objects[0];
                    Transferee.OnTransfereeStateChangeListener onTransfereeStateChangeListener = (Transferee.OnTransfereeStateChangeListener) objects[1];
                    ImageView thumbImage = (ImageView) objects[2];
                    FrameLayout videoLayout = (FrameLayout) objects[3];
                    TransfereeHelper.showVideoDetail(transferee, this, bean, true, simpleExoPlayer, onTransfereeStateChangeListener, thumbImage, videoLayout);
                    break;
                }
                Object[] args = event.args;
                ImageView view = null;
                boolean autoPlay = true;
                if (args != null && args.length > 0) {
                    view = (ImageView) args[0];
                }

                if (args != null && args.length > 1) {
                    autoPlay = (boolean) args[1];
                }
                TransfereeHelper.showDetailForTimeline(transferee, bean, view, autoPlay);
                break;
        }
    }

    /**
     * Post being replied to, set only by event 115 and null until then.
     */
    private TimelineWrapper timelineWrapper;

    /**
     * hideInputBar runs first, clearing the draft and closing the bar, then the adapter records
     * the reply on the given post.
     */
    public void addReply(TimelineBean timelineBean, String reply) {
        hideInputBar();
        if (pagerAdapter != null) {
            pagerAdapter.updateHitComment(timelineBean, reply);
        }
    }

    /**
     * Returns true when the touch lies at or above the view's top edge in window coordinates, and
     * false below it. Example: with the top at 1500 px, a touch at y 900 gives true and one at y
     * 1600 gives false. A null view or one that is not an EditText also gives true.
     */
    public boolean isTouchOnEditText(MotionEvent ev, View editText) {
        if (editText != null && editText instanceof EditText) {
            int[] location = {0, 0};

            editText.getLocationInWindow(location);
            int top = location[1];

            if (ev.getY() > top) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }
}
