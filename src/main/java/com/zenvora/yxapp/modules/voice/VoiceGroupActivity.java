/*
 * Runs the voice room screen: a grid of room members on top, a draggable bottom sheet holding the
 * chat list, and controls for talking, switching rooms and leaving. Room data arrives from the
 * launching Intent, from the presenter (enterRoom, appendMessages, setVoiceCountdown), from socket
 * events on the Netty listener, and from bus events on onMessageEvent; each path edits the shared
 * userList/msgList and notifies the matching adapter. Audio goes through PlayerService, which is
 * bound in onStart and unbound in onStop. initData relies on the presenter created in initViews,
 * so initViews must run first. onRelease tears everything down and may hand the room to a floating
 * view.
 */
package com.zenvora.yxapp.modules.voice;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import common.app.debug.log.DebugLogger;

import cn.com.calneren.widget.recycler.adapter.CommonAdapter;
import cn.com.calneren.widget.recycler.adapter.OnItemClickListener;
import cn.com.calneren.widget.recycler.adapter.OnItemLongClickListener;
import cn.com.calneren.widget.scroll.LoadMoreScrollListener;
import cn.com.calneren.widget.text.ResizeTextView;
import cn.com.calneren.widget.touch2.TouchUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.opensource.svgaplayer.SVGAImageView;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.RecommendRoomBean;
import com.zenvora.yxapp.bean.RichTextBean;
import com.zenvora.yxapp.bean.SubjectListBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.bean.VoiceGroupBean;
import com.zenvora.yxapp.bean.VoiceGroupMsgBean;
import com.zenvora.yxapp.bean.socket.NewsBean;
import com.zenvora.yxapp.bean.socket.VoiceGroupEventBean;
import com.zenvora.yxapp.voice.ResultCallback;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.main.presenter.MainPresenter;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.modules.profile.view.dialog.UserReportDlg;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.EditorActionListener;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.thirdparty.nettyclient.constant.MessageType;
import com.zenvora.yxapp.thirdparty.nettyclient.eventCenter.NettyEvent;
import com.zenvora.yxapp.thirdparty.nettyclient.eventCenter.NettyEventListener;
import com.zenvora.yxapp.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.SingleMessage;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;
import com.zenvora.yxapp.widget.floatview.VoiceGroupFloatView;
import com.zenvora.yxapp.widget.keyboard.KeyboardHeightWatcher;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音房间页面
 */

public class VoiceGroupActivity extends BaseActivity implements View.OnClickListener, ResultCallback<SparseIntArray> {
    private static final String TAG = "VoiceGroupActivity";

    View bgDimTip;
    RelativeLayout bottomSheet;
    LinearLayout chatRlBottom;
    /**
     * Renders msgList in rvMsg; row clicks and long clicks are resolved by position against
     * msgList.
     */
    CommonAdapter<VoiceGroupMsgBean> msgAdapter;
    ImageView iv24, ivMore, ivMsgBg, ivMsgBgMask, ivShrink, ivVoiceBg;
    /**
     * Renders userList in rvUser as a 4-column grid and uses partial payloads "Speaking" and
     * "Header" for cheap rebinds.
     */
    CommonAdapter<UserBean> userAdapter;
    GridLayoutManager userLayoutManager;
    CoordinatorLayout layoutContent;
    FrameLayout layoutVoiceTip;
    LinearLayout llChange, llEdtMsg, llMinMsg, llTitle, llToolbar;
    EditText mEditText;
    LinearLayout mLlEdit;
    ImageView msgInputIvSend;
    RelativeLayout rlMsg;
    ConstraintLayout root;
    RecyclerView rvMsg, rvUser;
    CheckedTextView tvChange, tvEdtMsgIcon, tvEdtMsgText, tvVoice, tvVoiceTip;
    TextView tvInvite, tvMinMsg, tvMoreMsg, tvNegative, tvOnlineNum, tvPositive, tvTitle;
    ResizeTextView tvMinTime;
    View viewMaskBottom, viewMaskTop;

    /**
     * One array is used both to register and to unregister the Netty listener, so the listener is
     * removed for exactly the types it was added for.
     */
    private static final int[] MSG_TYPES = {MessageType.VOICE_GROUP_USER_JOIN, MessageType.VOICE_GROUP_USER_EXIT,
            MessageType.VOICE_GROUP_USER_TALK_UP, MessageType.VOICE_GROUP_USER_TALK_DOWN};

    /**
     * Created in the constructor, bound in onStart and unbound in onStop, so playerService is
     * non-null only between a connection callback and the next onStop.
     */
    private final ServiceConnection playerConnection;
    private Animator voiceAnimator;
    private KeyboardHeightWatcher keyboardWatcher;
    private PlayerService playerService;
    private NettyEventListener nettyListener;
    private VoiceGroupPresenter presenter;
    /**
     * Backing list of msgAdapter. appendMessages caps it at the 200 newest entries, and saveState
     * stores it under "msg".
     */
    ArrayList<VoiceGroupMsgBean> msgList = new ArrayList<>();
    /**
     * Backing list of userAdapter. Talking users are kept at the head; the rest are ordered by
     * VoiceGroupPresenter.compareUserPriority and then by enter time.
     */
    List<UserBean> userList = new ArrayList<>();
    /**
     * These four measurements are filled once by the global layout listener in initViews and stay
     * zero until the first layout pass.
     */
    private int layoutHeight;
    private int halfLayoutHeight;
    private int sheetCollapsedHeight;
    private int minMsgHeight;
    /**
     * The top offset and adapter position of the first visible grid child. They are recorded on
     * every scroll state change and reapplied by restoreUserListScroll after inserts.
     */
    private int userListScrollTop;
    private int userListScrollPosition;
    /**
     * One timestamp is shared by every caller of isFastClick, so a tap on one view within 500 ms
     * of a tap on another view is also rejected.
     */
    private long lastClickTime = 0;
    /**
     * Set by onStop when a presenter exists. onStart clears it after restarting sync.
     */
    private boolean needRejoin;
    /**
     * Set by the presenter. While it is above zero, the room picker refuses to switch and shows
     * this value in a toast.
     */
    private long frequentChangeTime;

    /**
     * The leave time from the latest exit event. enterRoom resets it to zero.
     */
    private long leaveTime;
    /**
     * onRelease builds a floating view only when this is false. Back press and the shrink button
     * set it false; exitRoom sets it true.
     */
    private boolean showFloatView = true;
    private VoiceGroupBean roomBean;
    /**
     * True after the user drags the message list. New messages then show the tvMoreMsg hint
     * instead of auto-scrolling, until the list reaches the bottom or the hint is tapped.
     */
    private boolean userScrolling = false;

    public VoiceGroupActivity() {
        // The connection wires the service's volume callback to this activity and decides how to
        // enter the room once the service is available.
        playerConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                playerService = ((PlayerService.LocalBinder) iBinder).getService();
                // 音量大小回调
                playerService.setVolumeCallback(VoiceGroupActivity.this);
                // If the service is not already in this room, resumeSpeaking joins it and asks for
                // the microphone if needed. Otherwise the presenter re-joins through the existing
                // session and the mic button mirrors the service's broadcaster state.
                if (!playerService.isSameVoiceGroup(roomBean)) {
                    resumeSpeaking(roomBean);
                } else {
                    if (presenter != null && roomBean != null) {
                        presenter.rejoinRoom(playerService, roomBean.getRoomId());
                    }
                    updateVoiceAnimation(playerService.isBroadcaster());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Cleared so every other caller's null check skips service calls until the next
                // connection.
                playerService = null;
            }
        };
    }

    /**
     * Called from outside taps, from both send paths and from the keyboard-hidden callback. The
     * bar branch only runs while the bar is visible, so repeated calls are harmless.
     */
    private void hideChatInput() {
        if (mEditText != null) {
            mEditText.clearFocus();
        }
        KeyboardUtils.hideKeyboard(mEditText);
        if (chatRlBottom != null && chatRlBottom.getVisibility() == View.VISIBLE) {
            chatRlBottom.setVisibility(View.GONE);
            //键盘隐藏的时候，设置地步边距为0，否者下次弹起键盘锁上的高度不正确
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) chatRlBottom.getLayoutParams();
            layoutParams.bottomMargin = 0;
            chatRlBottom.setLayoutParams(layoutParams);
        }
    }

    /**
     * The first call compares against 0, so it is never "fast". Taps at 1000 ms and 1400 ms give a
     * delta of 400, which returns true. Both branches store the new time, so tapping steadily
     * every 400 ms keeps being rejected.
     */
    private boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        long delta = currentTimeMillis - lastClickTime;
        if (delta <= 500) {
            lastClickTime = currentTimeMillis;
            return true;
        } else {
            lastClickTime = currentTimeMillis;
            return false;
        }
    }

    /**
     * Before any scroll event the saved position is the default 0 with offset 0, so calling this
     * early jumps to the top.
     */
    private void restoreUserListScroll() {
        if (userLayoutManager != null) {
            if (userListScrollPosition >= 0) {
                userLayoutManager.scrollToPositionWithOffset(userListScrollPosition, userListScrollTop);
            }
        }
    }

    private void showVoiceTip() {
        bgDimTip.setVisibility(View.VISIBLE);
        tvVoiceTip.setVisibility(View.VISIBLE);
        layoutVoiceTip.setVisibility(View.VISIBLE);
    }

    /**
     * Any exception while dispatching, for example a view that is not yet bound, is logged and the
     * event is reported as not consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        //隐藏键盘
        try {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (chatRlBottom.getVisibility() == View.VISIBLE) {
                    // While the input bar is open, a tap on the bar (at or below the edit box's
                    // top edge) passes through. A tap above it, or any tap when the view is not an
                    // EditText, closes the input and consumes the event.
                    if (isTouchOutsideInput(motionEvent, mEditText)) {
                        hideChatInput();
                        return true;
                    }
                }
            }
            return super.dispatchTouchEvent(motionEvent);

        } catch (Exception ex) {
            DebugLogger.e(TAG, "dispatchTouchEvent", ex);

        }
        return false;
    }

    public VoiceGroupBean getRoomBean() {
        return roomBean;
    }

    /**
     * The bundle holds the message list under "msg" and, when a presenter exists, its breakpoint.
     * onRelease passes it to the floating view.
     */
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("msg", msgList);
        if (presenter != null) {
            bundle.putString("breakpoint", presenter.breakpoint);
        }
        return bundle;
    }

    /**
     * Besides hiding the tip, this cancels the presenter's heartbeat, so presenter must already
     * exist (it is created in initViews).
     */
    protected void hideVoiceTip() {
        bgDimTip.setVisibility(View.GONE);
        tvVoiceTip.setVisibility(View.GONE);
        layoutVoiceTip.setVisibility(View.GONE);
        presenter.cancelHeartbeat();
    }

    @Override
    public void onBackPressed() {
        showFloatView = false;
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Opening the input also clicks tvMoreMsg, which clears userScrolling and scrolls the list
        // to its last message.
        if (view == llEdtMsg) {
            if (mEditText != null && chatRlBottom != null) {
                KeyboardUtils.showKeyboard(mEditText);
                chatRlBottom.setVisibility(View.VISIBLE);
                tvMoreMsg.performClick();
            }
        } else if (view == llChange) {
            // The button stays disabled until the dialog's dismiss listener re-enables it, so
            // repeated taps cannot stack dialogs.
            llChange.setEnabled(false);
            VoiceGroupChangeDialog dlg = VoiceGroupChangeDialog.create(this, roomBean.getSubjectId(), roomBean.getRoomId());
            dlg.setRoomListener(new VoiceGroupChangeDialog.RoomActionListener() {
                @Override
                public boolean onRoomClick(RecommendRoomBean room) {
                    if (playerService != null && playerService.isBroadcaster()) {
                        ToastUtils.showToast(R.string.voice_group_change_talking_tip);
                        return true;
                    }
                    if (frequentChangeTime > 0) {
                        ToastUtils.showToast(getString(R.string.voice_group_change_frequently, frequentChangeTime));
                        return true;
                    }
                    if (room != null && roomBean != null && roomBean.getRoomId() == room.getRoomId()) {
                        return false;
                    }
                    if (presenter != null) {
                        if (room == null && roomBean != null) {
                            presenter.changeRoom(roomBean.getSubjectId());
                        } else if (room != null) {
                            presenter.changeRoom(room.getSubjectId(), String.valueOf(room.getRoomId()));
                        }
                    }
                    return false;
                }

                @Override
                public boolean onCreateClick() {
                    if (playerService != null && playerService.isBroadcaster()) {
                        ToastUtils.showToast(R.string.voice_group_change_talking_tip);
                        return true;
                    }
                    if (presenter != null && roomBean != null) {
                        presenter.loadRoom(roomBean.getSubjectId());
                    }
                    return false;
                }
            });
            dlg.setOnDismissListener(dialog -> llChange.setEnabled(true));
            dlg.show();
        } else if (view == tvInvite) {
            if (roomBean != null) {
                InviteFriendDialog.showDialog(this, roomBean.getSubjectId(), roomBean.getRoomId());
            }
        } else if (view == ivMore) {
            // A userRole of 1 sets the flag passed to the exit dialog.
            boolean isAdmin = roomBean != null && roomBean.getUserRole() == 1;
            VoiceGroupExitDlg exitDlg = VoiceGroupExitDlg.create(this, (dialog1, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) { // 离开房间
                    exitRoom();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) { // 房间规则
                    GroupChatRulesDialog.show(getSupportFragmentManager());
                } else if (which == DialogInterface.BUTTON_NEUTRAL) { // 关闭房间
                    // Shows a blocking loading state and asks the presenter for the room brief.
                    // Loading is hidden again by exitRoom, onRoomClosed or enterRoom.
                    if (presenter != null && roomBean != null) {
                        showLoading(getString(R.string.voice_group_closing), true);
                        presenter.fetchRoomBrief(roomBean.getRoomId());
                    }
                }

            }, isAdmin);
            exitDlg.show();
        } else if (view == ivShrink) {
            // Finishing with the flag false lets onRelease turn the room into a floating view.
            showFloatView = false;
            finish();
        } else if (view == tvMoreMsg) {
            userScrolling = false;
            tvMoreMsg.setVisibility(View.GONE);
            // With an empty list the count minus one is -1, and Math.max keeps the target at
            // position 0.
            rvMsg.scrollToPosition(Math.max(msgAdapter.getItemCount() - 1, 0));
        } else if (view == iv24) {
            if (!isFastClick()) {
                if (roomBean != null) {
                    DetailNewsDialog.showDialog(this, roomBean.getSubjectId());
                }
            }
        }
    }

    /**
     * Bus subscriber registered in initData. It is ignored once the activity is finishing.
     */
    @Subscribe
    public void onMessageEvent(EventMessage message) {
        if (isFinishing()) return;
        // Codes 410 and 412 re-read the broadcaster state from the service. wasPlaying must be
        // read before updateVoiceAnimation changes ivVoiceBg's visibility. When broadcasting, the
        // user's own entry moves into the talking block. With 412 and no broadcast, it moves out,
        // and the join countdown starts only if the mic animation had been showing. tvVoice is
        // made clickable again after switchSpeaking disabled it.
        if (message.what == 410 || message.what == 412) {
            boolean isBroadcaster = playerService != null && playerService.isBroadcaster();
            boolean wasPlaying = ivVoiceBg.getVisibility() == View.VISIBLE; // 在说话？
            updateVoiceAnimation(isBroadcaster);
            if (isBroadcaster || message.what == 412) {
                long myUid = PrefsManager.getInstance().getUid2();
                UserBean userBean = new UserBean();
                userBean.setUid(myUid);
                userBean.setTalk(isBroadcaster);
                if (isBroadcaster) {
                    startTalk(userBean);
                } else {
                    stopTalk(userBean);
                    if (wasPlaying) { // 用户退出说话时，启动进入语音房计时
                        presenter.startJoinCountdown();
                    }
                }
            }
            tvVoice.setClickable(true);
        } else if (message.what == 2 || message.what == 413) {
            // Code 413 always re-joins through the player; code 2 re-joins only while the network
            // is connected. Both require roomBean to be set.
            if (message.what == 413 || NetworkMonitor.getInstance().isConnected()) {
                VoiceGroupPresenter.joinRoomFromPlayer(playerService, roomBean.getRoomId());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new room. handleIntent runs with
        // foreground true, so the voice session is switched at once if the service is bound.
        setIntent(intent);
        if (intent != null && intent.hasExtra("data")) {
            LogUtils.d("Test", "onNewIntent");
            handleIntent(intent, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any floating room view is destroyed while the full screen is visible. If onStop
        // cancelled sync earlier, sync restarts for the current room.
        bindService(new Intent(this, PlayerService.class), playerConnection, BIND_AUTO_CREATE);
        FloatViewManager.getInstance().destroyCurrent();
        if (presenter != null && roomBean != null && needRejoin) {
            presenter.startSync(roomBean.getSubjectId(), roomBean.getRoomId(), false);
            needRejoin = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The service is nulled by hand because unbindService does not trigger
        // onServiceDisconnected. The volume callback is detached so the service stops calling into
        // this activity.
        unbindService(playerConnection);
        if (playerService != null) {
            playerService.setVolumeCallback(null);
        }
        if (presenter != null) {
            presenter.cancelSync();
            needRejoin = true;
        }
        playerService = null;
    }

    /**
     * Counts only the leading run of talking users, relying on talkers being kept at the head of
     * userList. For [talk, talk, idle, talk] the count is 2, so the tip shows; three or more
     * leading talkers suppress it. Nothing shows while unbound or already broadcasting.
     */
    public void checkShowVoiceTip() {
        if (playerService == null || playerService.isBroadcaster()) {
            return;
        }
        int speakingNum = 0;
        for (int i = 0, size = userList.size(); i < size; i++) {
            UserBean user = userList.get(i);
            if (!user.isTalk()) {
                break;
            }
            ++speakingNum;
        }
        if (speakingNum >= 3) { // 人满
            return;
        }
        showVoiceTip();
    }

    /**
     * Sends the "Speaking" payload only to talking rows, so just their avatar animations are
     * re-evaluated against the service's current speaking state.
     */
    public void refreshSpeakingUsers() {
        for (int i = 0, size = userList.size(); i < size; i++) {
            UserBean user = userList.get(i);
            if (user.isTalk()) {
                userAdapter.notifyItemChanged(i, "Speaking");
            }
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_voice_group);
        StatusBarUtils.setTransparent(this);
        ButterKnife.bind(this);
        ViewInsetHelper.applyTopMargin(llTitle);

        // Created here rather than in initData because initData calls attachView on it without a
        // null check.
        presenter = new VoiceGroupPresenter();
        BottomSheetBehavior<RelativeLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        // The sheet cannot be hidden and starts collapsed at the peek height set after first
        // layout.
        behavior.setHideable(false);
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            float lastOffset = 0;

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Only a fully expanded sheet swaps the full list for the single-line
                // latest-message bar; every other state restores the list.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    llMinMsg.setVisibility(View.VISIBLE);
                    rvMsg.setVisibility(View.GONE);
                } else {
                    llMinMsg.setVisibility(View.GONE);
                    rvMsg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Lifts the message area in proportion to the slide. With halfLayoutHeight 1000,
                // minMsgHeight 120 and offset 0.5, both views move up 440 px. lastOffset gives the
                // direction: moving up hides the mask, the input hint and the more-messages
                // button, and moving down restores them only once the offset is at or below 0.01.
                float translationY = (halfLayoutHeight - minMsgHeight) * slideOffset;
                rlMsg.setTranslationY(-translationY);
                ivMsgBg.setTranslationY(-translationY);
                if (slideOffset - lastOffset > 0) {
                    ivMsgBgMask.setAlpha(0);
                    tvEdtMsgText.setVisibility(View.GONE);
                    tvMoreMsg.setAlpha(0);
                    tvMoreMsg.setEnabled(false);
                } else {
                    if (slideOffset <= 0.01f) {
                        ivMsgBgMask.setAlpha(1);
                        tvEdtMsgText.setVisibility(View.VISIBLE);
                        tvMoreMsg.setAlpha(1);
                        tvMoreMsg.setEnabled(true);
                    }
                }
                lastOffset = slideOffset;
            }
        });
        layoutContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the sizing below runs on the first layout
                // only. Example: a 1800 px container gives half 900, peek 900, a 900 px message
                // area and a sheet of 1800 minus the min bar height. An odd 1801 gives half 900
                // and peek 901. The min bar's height is read before it is set GONE.
                layoutContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutHeight = layoutContent.getHeight();
                halfLayoutHeight = layoutHeight / 2;
                minMsgHeight = llMinMsg.getHeight();
                sheetCollapsedHeight = layoutHeight - halfLayoutHeight;
                llMinMsg.setVisibility(View.GONE);
                ViewGroup.LayoutParams paramsRlMsg = rlMsg.getLayoutParams();
                paramsRlMsg.height = halfLayoutHeight;
                rlMsg.setLayoutParams(paramsRlMsg);
                behavior.setPeekHeight(sheetCollapsedHeight);
                CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                param.height = layoutHeight - minMsgHeight;
                bottomSheet.setLayoutParams(param);
                int marginTop = ((ViewGroup.MarginLayoutParams) llTitle.getLayoutParams()).topMargin;
                int titleHeight = llTitle.getHeight();
                // The background covers the title margin, the title and the upper half, plus 12
                // dp.
                int bgHeight = marginTop + titleHeight + halfLayoutHeight + DensityUtils.dp2px(12.0F);
                ViewGroup.LayoutParams params = ivMsgBg.getLayoutParams();
                params.height = bgHeight;
                ivMsgBg.setLayoutParams(params);
            }
        });

        OnItemLongClickListener msgItemLongClickListener = new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // Guards against positions that no longer exist after msgList was trimmed or
                // cleared.
                if (position >= msgList.size()) {
                    return false;
                }
                VoiceGroupMsgBean item = msgList.get(position);
                // Only type 2 messages from another uid open the report dialog, with kind 3 and
                // the message id. The listener always returns false.
                if (item.type == 2 && item.uid != PrefsManager.getInstance().getUid2()) {
                    (new UserReportDlg(VoiceGroupActivity.this, 3, String.valueOf(item.id), "")).show();
                }
                return false;
            }
        };
        OnItemClickListener msgItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Types 1 and 3 open a news dialog built from the message's content, time and
                // title. Type 2 opens the sender's profile, but only when the tap was on the
                // message text itself.
                if (isFastClick()) return;
                if (position >= msgList.size()) {
                    return;
                }
                VoiceGroupMsgBean msgItem = msgList.get(position);
                if (msgItem != null) {
                    if (msgItem.type == 1 || msgItem.type == 3) {
                        NewsBean newsBean = new NewsBean();
                        newsBean.setContent(msgItem.content);
                        newsBean.setEventTime(msgItem.timestamp);
                        newsBean.setTitle(msgItem.title);
                        SingleNewsDialog.showDialog(VoiceGroupActivity.this, newsBean);
                    } else if (msgItem.type == 2) {
                        if (view.getId() == R.id.tv_msg) {
                            GroupChatUserDialog.show(VoiceGroupActivity.this, msgItem.uid, roomBean.getRoomId());
                        }
                    }
                }
            }
        };

        llMinMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;
                // The single-line bar acts on the newest message, with the same type rules as the
                // list but no check of which child was tapped.
                if (msgList.isEmpty()) {
                    return;
                }
                VoiceGroupMsgBean msgItem = msgList.get(msgList.size() - 1);
                if (msgItem.type == 1 || msgItem.type == 3) {
                    NewsBean newsBean = new NewsBean();
                    newsBean.setContent(msgItem.content);
                    newsBean.setEventTime(msgItem.timestamp);
                    newsBean.setTitle(msgItem.title);
                    SingleNewsDialog.showDialog(VoiceGroupActivity.this, newsBean);
                } else if (msgItem.type == 2) {
                    GroupChatUserDialog.show(VoiceGroupActivity.this, msgItem.uid, roomBean.getRoomId());
                }
            }
        });

        msgAdapter = new CommonAdapter<VoiceGroupMsgBean>(msgList, R.layout.item_voice_group_msg, msgItemClickListener, msgItemLongClickListener) {
            @Override
            public void convert(CommonAdapter.ViewHolder holder, VoiceGroupMsgBean itemData, int itemPosition) {
                TextView tvTime = (TextView) holder.getView(R.id.tv_time);
                String formatTime = DateUtils.formatTime(itemData.timestamp);
                tvTime.setText(formatTime);
                tvTime.setVisibility(View.GONE);
                boolean nameVisible = !TextUtils.isEmpty(itemData.localTitle);
                holder.setVisible(nameVisible, R.id.tv_name);
                holder.setText(R.id.tv_name, itemData.localTitle);

                SpannableBuilder spanBuilder = new SpannableBuilder();
                // Rich segments win over plain content. Each non-empty segment gets its color with
                // the segment's alpha and bold for style 1 or italic for style 2; other styles
                // stay plain. Without segments, a colored "name：" prefix is followed by the raw
                // content.
                if (itemData.formatContent != null && !itemData.formatContent.isEmpty()) {
                    for (RichTextBean richText : itemData.formatContent) {
                        if (!TextUtils.isEmpty(richText.content)) {
                            ArrayList<Object> spans = new ArrayList<>();
                            if (!TextUtils.isEmpty(richText.color)) {
                                float rate = (float) richText.alpha;
                                spans.add(new ForegroundColorSpan(TouchUtils.withAlpha(rate, Color.parseColor(richText.color))));
                            }
                            if (richText.style == 1) {
                                spans.add(new StyleSpan(Typeface.BOLD));
                            } else if (richText.style == 2) {
                                spans.add(new StyleSpan(Typeface.ITALIC));
                            }
                            spanBuilder.append(richText.content, spans);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(itemData.name)) {
                        ArrayList<Object> spans = new ArrayList<>();
                        spans.add(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.transparent_60_white)));
                        String name = itemData.name + "：";
                        spanBuilder.append(name, spans);
                    }
                    spanBuilder.append(itemData.content);
                }
                holder.setText(R.id.tv_msg, spanBuilder);
                // The base text color is app_theme for type -1 and app_text_dark otherwise; spans
                // applied above override it for their ranges.
                holder.setTextColor(R.id.tv_msg, itemData.type == -1
                        ? getApplicationContext().getResources().getColor(R.color.app_theme)
                        : getApplicationContext().getResources().getColor(R.color.app_text_dark));
                // Registers tv_name and tv_msg as clickable children, which is why the click
                // listener can check view.getId().
                holder.addOnClickListener(new int[]{R.id.tv_name, R.id.tv_msg});
                holder.addOnLongClickListener(R.id.tv_msg);
            }
        };
        // A drag marks the user as reading history; reaching the bottom clears that and hides the
        // hint.
        rvMsg.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            protected void onDragStarted() {
                userScrolling = true;
            }

            @Override
            protected void onReachBottom() {
                userScrolling = false;
                tvMoreMsg.setVisibility(View.GONE);
            }
        });
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        // No item animator, so the frequent inserts and trims apply without animation.
        rvMsg.setItemAnimator(null);
        rvMsg.setAdapter(msgAdapter);

        userAdapter = new CommonAdapter<UserBean>(userList, R.layout.item_voice_group_user, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isFastClick()) return;
                // Opens the profile for the tapped member in the current room; repeated taps
                // within 500 ms are dropped.
                UserBean item = userList.get(position);
                GroupChatUserDialog.show(VoiceGroupActivity.this, item.getUid(), roomBean.getRoomId());
            }
        }) {

            // The first 4 positions, the top row of the 4-column grid, get a spacer. rl_user_type
            // shows when the user's meta userType is 1. Inserts and removals shift positions, so
            // callers resend the "Header" payload to every row.
            private void updateHeader(CommonAdapter.ViewHolder holder) {
                int position = holder.getAdapterPosition();
                holder.setVisible(position < 4, R.id.space_header); // 4个占位
                UserBean data = userList.get(position);
                if (data != null && data.getMeta() != null && data.getMeta().getUserType() == 1) {
                    holder.setVisible(true, R.id.rl_user_type);
                } else {
                    holder.setVisible(false, R.id.rl_user_type);
                }
            }

            @Override
            public long getItemId(int position) {
                // Returns the member's uid as the item id.
                return userList.get(position).getUid();
            }

            @Override
            public void onBindViewHolder(CommonAdapter.ViewHolder holder, int position, List<Object> payloads) {
                // Partial binds handle only the named payloads, and both can arrive in one list.
                // An empty payload list falls back to the base class binding.
                if (!payloads.isEmpty()) {
                    if (payloads.contains("Speaking")) {
                        updateSpeaking(holder);
                    }
                    if (payloads.contains("Header")) {
                        updateHeader(holder);
                    }
                } else {
                    super.onBindViewHolder(holder, position, payloads);
                }
            }

            @Override
            public void onViewAttachedToWindow(CommonAdapter.ViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                // Re-evaluates the speaking state when a row comes back on screen, since the
                // service state may have changed while it was detached.
                updateSpeaking(holder);
            }

            // iv_talk follows the talk flag. iv_avatar_bg shows only when the user is flagged
            // talking and the service reports that uid speaking. The SVGA animation is started or
            // stopped only when its state differs, so repeated binds don't restart it.
            private void updateSpeaking(CommonAdapter.ViewHolder holder) {
                int position = holder.getAdapterPosition();
                UserBean data = userList.get(position);
                boolean isTalking = data.isTalk();
                SVGAImageView ivBg = (SVGAImageView) holder.getView(R.id.iv_avatar_bg);
                holder.setVisible(isTalking, R.id.iv_talk, R.id.iv_avatar_bg);

                if (isTalking) {
                    boolean isPlaying = (playerService != null && playerService.isUserSpeaking(data.getUid()));
                    holder.setVisible(isPlaying, R.id.iv_avatar_bg);
                    if (isPlaying) {
                        if (!ivBg.isAnimating()) {
                            ivBg.startAnimation();
                        }
                    } else {
                        if (ivBg.isAnimating()) {
                            ivBg.stopAnimation();
                        }
                    }
                } else {
                    if (ivBg.isAnimating()) {
                        ivBg.stopAnimation();
                    }
                }
            }

            @Override
            public void convert(CommonAdapter.ViewHolder holder, UserBean itemData, int itemPosition) {
                GlideUtils.loadUrlRounded(holder.itemView.getContext(), itemData.getDisplayUrl(), R.drawable.icon_group_avatar, (ImageView) holder.getView(R.id.iv_avatar), 24);
                holder.setText(R.id.tv_name, itemData.getDisplayName());
                SVGAImageView ivBg = (SVGAImageView) holder.getView(R.id.iv_avatar_bg);
                // Keeps the SVGA frames when the view detaches or stops, so an attached row can
                // resume without reloading.
                ivBg.setClearsAfterDetached(false);
                ivBg.setClearsAfterStop(false);
                updateSpeaking(holder);
                updateHeader(holder);
            }
        };
        rvUser.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                // Saves the first laid-out child's offset and position for restoreUserListScroll.
                View childAt = userLayoutManager.getChildAt(0);
                if (childAt != null) {
                    userListScrollTop = childAt.getTop();
                    userListScrollPosition = userLayoutManager.getPosition(childAt);
                }
            }
        });
        // The 4 columns match the position < 4 header-spacer rule in updateHeader.
        userLayoutManager = new GridLayoutManager(this, 4);
        rvUser.setLayoutManager(userLayoutManager);
        rvUser.setAdapter(userAdapter);
        rvUser.setItemAnimator(null);

        mLlEdit.setSelected(true);

        msgInputIvSend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Sends the trimmed text and clears the field only when a room is set, but hides
                // the input whenever a presenter exists.
                if (presenter != null) {
                    if (roomBean != null) {
                        presenter.sendMessage(roomBean.getSubjectId(), roomBean.getRoomId(), mEditText.getText().toString().trim());
                        mEditText.setText(null);
                    }
                    hideChatInput();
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
                // The send button is active only for text that is non-empty after trimming, so "
                // " leaves it disabled.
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
            public void onAction(TextView v, int actionId, KeyEvent event) {
                // The IME send action follows the same send, clear and hide path as the send
                // button.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (presenter != null && roomBean != null) {
                        presenter.sendMessage(roomBean.getSubjectId(), roomBean.getRoomId(), mEditText.getText().toString().trim());
                        mEditText.setText(null);
                    }
                    hideChatInput();
                }
            }
        });

        keyboardWatcher = KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int oldHeight) {
                hideChatInput();
            }

            @Override
            public void onKeyboardShown(int newHeight) {
                // Raises the bar by the keyboard height through its bottom margin so it sits above
                // the keyboard; hideChatInput resets the margin to 0 when the keyboard closes.
                chatRlBottom.setVisibility(View.VISIBLE);
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) chatRlBottom.getLayoutParams();
                layoutParams.bottomMargin = newHeight;
                chatRlBottom.setLayoutParams(layoutParams);
            }
        });

        llEdtMsg.setOnClickListener(this);
        llChange.setOnClickListener(this);
        tvInvite.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivShrink.setOnClickListener(this);
        tvMoreMsg.setOnClickListener(this);
        iv24.setOnClickListener(this);

        NoDoubleClickListener clickListener = new NoDoubleClickListener(200L) {
            @Override
            public void onNoDoubleClick(View view) {
                // The mic button, the tip and the tip's positive button toggle speaking against
                // the service's current state; the negative button only closes the tip. Both paths
                // cancel the heartbeat through hideVoiceTip.
                if (view == tvVoice || view == tvVoiceTip || view == tvPositive) {
                    if (playerService == null) {
                        return;
                    }
                    switchSpeaking(!playerService.isBroadcaster());
                    hideVoiceTip();
                } else if (view == tvNegative) {
                    hideVoiceTip();
                }
            }
        };
        tvVoiceTip.setOnClickListener(clickListener);
        tvNegative.setOnClickListener(clickListener);
        tvPositive.setOnClickListener(clickListener);
        tvVoice.setOnClickListener(clickListener);
        // The mic stays unclickable until a 410/412 bus event or setVoiceCountdown re-enables it.
        tvVoice.setClickable(false);

        tvMoreMsg.setVisibility(View.GONE);

        // update online num
        if (!AppContext.isDebug()) {
            tvOnlineNum.setVisibility(View.VISIBLE);
            userAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    tvOnlineNum.setText(String.valueOf(userAdapter.getItemCount()));
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    onChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    onChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    onChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);
                    onChanged();
                }
            });
        }
    }

    @Override
    public void onRelease() {
        // Detaches the presenter and keyboard watcher, clears the joining flag, and unregisters
        // the Netty listener for the same MSG_TYPES and the bus subscription.
        if (presenter != null) {
            presenter.detachView();
        }
        if (keyboardWatcher != null) {
            keyboardWatcher.detach();
            keyboardWatcher = null;
        }
        VoiceGroupPresenter.setJoining(false);
        NettyClient.getInstance().unRegisterNettyListener(nettyListener, MSG_TYPES);
        nettyListener = null;
        RxBusHelper.unregister2(this);
        // A floating view is built only when showFloatView is false, none exists yet and a room is
        // set. The room's own user list is cleared and refilled from userList so the floating view
        // sees the current members and order. Otherwise the presenter's join time is reset.
        if (!showFloatView && !FloatViewManager.getInstance().hasCurrentView() && roomBean != null) {
            VoiceGroupFloatView floatView = new VoiceGroupFloatView(getApplicationContext());
            if (roomBean != null) {
                List<UserBean> roomUserList = roomBean.getUserList();
                if (roomUserList == null) {
                    roomUserList = new ArrayList<>();
                    roomBean.setUserList(roomUserList);
                }
                roomUserList.clear();
                roomUserList.addAll(userList);
            }
            floatView.bind(roomBean, saveState());
            FloatViewManager.getInstance().setCurrentView(true, floatView);
        } else {
            VoiceGroupPresenter.resetJoinTime();
        }
    }

    /**
     * Leaves the voice group immediately. Setting the flag true makes onRelease skip the floating
     * view and reset the join time.
     */
    public void exitRoom() {
        hideLoading();
        if (playerService != null) {
            playerService.exitVoiceGroupNow();
        }
        showFloatView = true;
        finish();
    }

    public static void start(VoiceGroupBean room) {
        // Starts without extras.
        startRoomActivity(room, null);
    }

    @Override
    public void initData() {
        // Bus registration here pairs with unregister2 in onRelease.
        presenter.attachView(this);
        RxBusHelper.register2(this);
        Intent intent = getIntent();
        VoiceGroupBean room = null;
        if (intent != null && intent.hasExtra("data")) {
            room = intent.getParcelableExtra("data");
        }
        // A missing or unreadable "data" extra ends the screen and clears the joining flag so
        // another join can start.
        if (room == null) {
            ToastUtils.showToast(R.string.voice_group_join_fail);
            finish();
            VoiceGroupPresenter.setJoining(false);
            return;
        }
        // Built once and reused if initData runs again on the same instance.
        if (nettyListener == null) {
            nettyListener = new NettyEventListener() {
                @Override
                public void onCEvent(NettyEvent nettyEvent) {
                    if (nettyEvent == null) {
                        return;
                    }
                    LogUtils.d(TAG, "nettyEvent.msgType= " + nettyEvent.msgType);
                    SingleMessage message = (SingleMessage) nettyEvent.obj;
                    // The socket payload is JSON. Events that fail to parse or belong to another
                    // room skip the switch; in the latter case a toast shows when
                    // AppContext.isDebug() is false.
                    VoiceGroupEventBean eventBean = JsonUtils.fromJson(message.getContent(), VoiceGroupEventBean.class);
                    if (roomBean != null && eventBean != null && eventBean.getRoomId() == roomBean.getRoomId()) {
                        switch (nettyEvent.msgType) {
                            case MessageType.VOICE_GROUP_USER_JOIN: { // 用户加入
                                UserBean joiner = eventBean.getUser();
                                if (joiner == null) {
                                    return;
                                }

                                // When the event's friend or acquaintance list contains the local
                                // uid, the joiner's uid is added, without duplicates, to the
                                // room's matching list. The list is created if the room has none.
                                long uid = PrefsManager.getInstance().getUid2();
                                List<Long> friendUidList = eventBean.getFriendUidList();
                                if (friendUidList != null && friendUidList.contains(uid)) {
                                    List<Long> roomFriendUidList = roomBean.getFriendUidList();
                                    if (roomFriendUidList == null) {
                                        roomFriendUidList = new ArrayList<>();
                                        roomBean.setFriendUidList(roomFriendUidList);
                                    }
                                    if (!roomFriendUidList.contains(joiner.getUid())) {
                                        roomFriendUidList.add(joiner.getUid());
                                    }
                                }
                                List<Long> acquaintanceUidList = eventBean.getAcquaintanceUidList();
                                if (acquaintanceUidList != null && acquaintanceUidList.contains(uid)) {
                                    List<Long> roomAcquaintanceUidList = roomBean.getAcquaintanceUidList();
                                    if (roomAcquaintanceUidList == null) {
                                        roomAcquaintanceUidList = new ArrayList<>();
                                        roomBean.setAcquaintanceUidList(roomAcquaintanceUidList);
                                    }
                                    if (!roomAcquaintanceUidList.contains(joiner.getUid())) {
                                        roomAcquaintanceUidList.add(joiner.getUid());
                                    }
                                }

                                // UI-thread part: a uid already in the grid is ignored. Otherwise
                                // the joiner goes after every user with a higher priority value,
                                // or the same value and an enter time not later than the joiner's.
                                // For values [3,2,2,1] and a joiner of 2 entering last, insertPos
                                // is 3.
                                runOnUiThread(() -> {
                                    if (!userList.isEmpty()) {
                                        for (UserBean user : userList) {
                                            if (user.getUid() == joiner.getUid()) {
                                                return;
                                            }
                                        }
                                    }
                                    int meritChange = VoiceGroupPresenter.compareUserPriority(roomBean, joiner);
                                    int insertPos = 0;
                                    int size = userList.size();
                                    for (int index = 0; index < size; index++) {
                                        UserBean item = userList.get(index);
                                        int itemMeritChange = VoiceGroupPresenter.compareUserPriority(roomBean, item);
                                        if (itemMeritChange > meritChange || (itemMeritChange == meritChange && item.getEnterTime() <= joiner.getEnterTime())) {
                                            ++insertPos;
                                        } else {
                                            break;
                                        }
                                    }
                                    userList.add(insertPos, joiner);
                                    userAdapter.notifyItemInserted(insertPos);
                                    userAdapter.notifyItemRangeChanged(0, userList.size(), "Header");
                                    // update the scroll
                                    restoreUserListScroll();
                                });
                                break;
                            }
                            case MessageType.VOICE_GROUP_USER_EXIT: { // 用户退出
                                UserBean quitUser = eventBean.getUser();
                                int adminUid = eventBean.getAdminUid();
                                // Stored on the socket thread before the UI work runs.
                                leaveTime = eventBean.getLeaveTime();
                                runOnUiThread(() -> {
                                    boolean userRemoved = false;
                                    boolean adminFound = false;
                                    int size = userList.size();
                                    // Removes the leaving user and marks the row whose uid equals
                                    // adminUid with userType 1. The loop quits as soon as both are
                                    // done. After a removal, index and size are stepped back so
                                    // the next element is not skipped.
                                    for (int index = 0; index < size; index++) {
                                        UserBean item = userList.get(index);
                                        if (item.getUid() == quitUser.getUid()) {
                                            userList.remove(index);
                                            userAdapter.notifyItemRemoved(index);
                                            userAdapter.notifyItemRangeChanged(0, userList.size(), "Header");
                                            userRemoved = true;
                                            --index;
                                            --size;
                                            if (userRemoved && adminFound) {
                                                return;
                                            }
                                        } else if (item.getUid() == adminUid) {
                                            if (item.getUserType() != 1) {
                                                item.setUserType(1);
                                                userAdapter.notifyItemChanged(index, "Header");
                                            }
                                            adminFound = true;
                                            if (userRemoved && adminFound) {
                                                return;
                                            }
                                        }
                                    }
                                });
                                break;
                            }
                            case MessageType.VOICE_GROUP_USER_TALK_UP: { // 用户说话
                                UserBean talkUser = eventBean.getUser();
                                // Talk start and stop reorder the grid through updateUserTalk on
                                // the UI thread.
                                runOnUiThread(() -> startTalk(talkUser));
                                break;
                            }
                            case MessageType.VOICE_GROUP_USER_TALK_DOWN: { // 用户停止说话
                                UserBean endTalkUser = eventBean.getUser();
                                runOnUiThread(() -> stopTalk(endTalkUser));
                                break;
                            }
                            default:
                                break;
                        }
                        return;
                    }
                    if (!AppContext.isDebug()) {
                        ToastUtils.showToast(nettyEvent.msgType + "=> 不是本房间的消息: " + message.getContent());
                    }
                }
            };
        }
        NettyClient.getInstance().registerNettyListener(nettyListener, MSG_TYPES);
        // Foreground is false here, so handleIntent only loads room data; the voice session is
        // joined later from onServiceConnected.
        handleIntent(intent, false);

        // The rules dialog shows once per install, one second after opening, and only for a
        // logged-in user; markShowRulesDialog records that it was shown.
        if (PrefsManager.getInstance().getUserInfo() != null && !PrefsManager.getInstance().isShowRulesDialog()) {
            tvVoice.postDelayed(() -> {
                GroupChatRulesDialog.show(getSupportFragmentManager());
                PrefsManager.getInstance().markShowRulesDialog();
            }, 1000L);
        }
    }

    /**
     * A positive value disables the mic button and shows the number (3 shows "3"); zero or less
     * clears the text and re-enables it.
     */
    public void setVoiceCountdown(long countdown) {
        if (countdown > 0) {
            tvVoice.setEnabled(false);
            tvVoice.setClickable(false);
            tvVoice.setText(String.valueOf(countdown));
        } else {
            tvVoice.setEnabled(true);
            tvVoice.setClickable(true);
            tvVoice.setText(null);
        }
    }

    public void updateVoiceAnimation(boolean voiceBroadcaster) {
        // The visibility of ivVoiceBg serves as the current state, so repeated calls with the same
        // flag do nothing. The animator is inflated once on first use and then restarted or
        // cancelled.
        if (voiceBroadcaster && ivVoiceBg.getVisibility() != View.VISIBLE) {
            tvVoice.setBackgroundResource(R.drawable.icon_voice_group_voice);
            ivVoiceBg.setVisibility(View.VISIBLE);
            if (voiceAnimator == null) {
                voiceAnimator = AnimatorInflater.loadAnimator(this, R.animator.animator_voicing_bg);
                voiceAnimator.setTarget(ivVoiceBg);
                voiceAnimator.setInterpolator(new LinearInterpolator());
            }
            voiceAnimator.start();
        } else if (!voiceBroadcaster && ivVoiceBg.getVisibility() == View.VISIBLE) {
            tvVoice.setBackgroundResource(R.drawable.icon_voice_group_mute_voice);
            ivVoiceBg.setVisibility(View.GONE);
            if (voiceAnimator != null) {
                voiceAnimator.cancel();
            }
        }
    }

    public static void startRoomActivity(VoiceGroupBean voiceGroupBean, Bundle extra) {
        // Closes any call UI and launches from the current top activity with
        // FLAG_ACTIVITY_NEW_TASK. The "extra" bundle reaches presenter.enterRoom through
        // handleIntent.
        MainPresenter.closeCallUi();
        Activity activity = AppContext.getInstance().getTopActivity();
        Intent intent = new Intent(activity, VoiceGroupActivity.class);
        intent.putExtra("data", voiceGroupBean);
        if (extra != null) {
            intent.putExtra("extra", extra);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @SuppressLint("CheckResult")
    private void switchSpeaking(boolean talking) {
        // Without a network nothing changes and the mic button stays as it was.
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.showToast(getString(R.string.s_no_available_network));
            return;
        }
        if (playerService == null) {
            return;
        }
        presenter.cancelHeartbeat();
        // The mic button stays disabled until the service's state change comes back as a 410/412
        // event or a failure path re-enables it.
        tvVoice.setClickable(false);
        if (talking) {
            try {
                if (!isFinishing()) {
                    // Turning talk on needs RECORD_AUDIO first. Only a grant calls
                    // setTalking(true); a denial, an error, or a finishing activity (thrown here
                    // to reach the catch block) re-enables the button and shows a toast. Turning
                    // talk off needs no permission.
                    new com.tbruyelle.rxpermissions2.RxPermissions(this).requestEach("android.permission.RECORD_AUDIO")
                            .subscribe((io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission>) permission -> {
                                if (permission.granted) {
                                    if (playerService != null) {
                                        playerService.setTalking(true);
                                    }
                                } else {
                                    tvVoice.setClickable(true);
                                    ToastUtils.showToast(R.string.voice_group_speak_fail);
                                }
                            }, (io.reactivex.functions.Consumer<Throwable>) throwable -> {
                                tvVoice.setClickable(true);
                                ToastUtils.showToast(R.string.voice_group_speak_fail);
                            });
                } else {
                    throw new IllegalStateException();
                }
            } catch (Exception ex) {
                tvVoice.setClickable(true);
                ToastUtils.showToast(R.string.voice_group_speak_fail);
            }
        } else {
            if (playerService != null) {
                playerService.setTalking(false);
            }
        }
    }

    private void handleIntent(Intent intent, boolean foreground) {
        // Room ids of -1 stand for no room, so repeating the current room, or two missing rooms,
        // returns early.
        VoiceGroupBean newRoomBean = intent.getParcelableExtra("data");
        long roomId = newRoomBean != null ? newRoomBean.getRoomId() : -1;
        long nowRoomId = this.roomBean != null ? this.roomBean.getRoomId() : -1;
        LogUtils.d("Test", "enterGroup : nowRoomId = " + nowRoomId + ", roomId = " + roomId);
        if (nowRoomId == roomId) {
            return;
        }

        // Each count is taken before clearing so the removal notification covers the old range.
        int count = msgList.size();
        msgList.clear();
        if (msgAdapter != null) {
            msgAdapter.notifyItemRangeRemoved(0, count);
        }
        count = userList.size();
        userList.clear();
        if (userAdapter != null) {
            userAdapter.notifyItemRangeRemoved(0, count);
        }

        roomBean = newRoomBean;
        if (presenter != null) {
            Bundle bundle = intent.getBundleExtra("extra");
            presenter.enterRoom(roomBean, bundle);
        }
        // Users are sorted inside the room bean before being copied into userList.
        VoiceGroupPresenter.sortUsers(roomBean);
        List<UserBean> list = roomBean.getUserList();
        if (list != null) {
            int size = list.size();
            userList.addAll(list);
            userAdapter.notifyItemRangeInserted(0, size);
        }

        // 更新背景颜色和图片
        SubjectListBean subject = roomBean.getSubject();
        // The subject's theme color, or a fixed dark default, colors the root. The two masks fade
        // from that color to transparent at the top and bottom edges.
        int defaultColor = Color.parseColor("#0A1225");
        if (subject != null && !TextUtils.isEmpty(subject.themeColor)) {
            defaultColor = Color.parseColor(subject.themeColor);
        }
        root.setBackgroundColor(defaultColor);
        GradientDrawable colorGradientTopDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{defaultColor, 0});
        viewMaskTop.setBackground(colorGradientTopDrawable);
        colorGradientTopDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{defaultColor, 0});
        viewMaskBottom.setBackground(colorGradientTopDrawable);
        if (subject != null && !TextUtils.isEmpty(subject.background)) {
            GlideUtils.loadNoAnimate(this, subject.background, ivMsgBg);
        }
        if (subject != null && !TextUtils.isEmpty(subject.mask)) {
            GlideUtils.loadBackground(this, subject.mask, ivMsgBgMask, R.drawable.bg_voice_group_mask_default);
        }
        if (subject != null) {
            tvTitle.setText(subject.getTitle());
        }

        // Room data is now in place, so the joining flag is cleared. A foreground switch with a
        // bound service moves the voice session to the new room and disables the mic button until
        // the result event arrives.
        VoiceGroupPresenter.setJoining(false);
        if (foreground && playerService != null) {
            LogUtils.d("Test", "foreground and rejoin room : " + newRoomBean.getRoomId());
            tvVoice.setClickable(false);
            playerService.exitVoiceGroup(false);
            playerService.joinVoiceGroup(newRoomBean);
            updateVoiceAnimation(playerService.isBroadcaster());
        }
    }

    public void setFrequentChangeTime(long time) {
        frequentChangeTime = time;
    }

    private void startTalk(UserBean bean) {
        updateUserTalk(bean, true);
    }

    /**
     * Used when the service is not already in this room. If the room's user list marks the local
     * uid as talking, the mic permission is requested first. A denial, an error, or a finishing
     * activity turns talking off and clears the local talk flag, but the room is joined in every
     * case.
     */
    @SuppressLint("CheckResult")
    private void resumeSpeaking(VoiceGroupBean voiceGroupBean) {
        if (voiceGroupBean == null) {
            return;
        }

        boolean talking = false;
        long uid = PrefsManager.getInstance().getUid2();
        if (voiceGroupBean.getUserList() != null) {
            for (UserBean userBean : voiceGroupBean.getUserList()) {
                if (userBean.isTalk() && uid == userBean.getUid()) {
                    talking = true;
                    break;
                }
            }
        }
        if (talking) {
            try {
                if (!isFinishing()) {
                    new com.tbruyelle.rxpermissions2.RxPermissions(this).requestEach("android.permission.RECORD_AUDIO")
                            .subscribe((io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission>) permission -> {
                                if (!permission.granted) {
                                    if (playerService != null) {
                                        playerService.setTalking(false);
                                    }
                                    List<UserBean> userList = voiceGroupBean.getUserList();
                                    if (userList != null) {
                                        for (UserBean userBean : userList) {
                                            if (userBean.getUid() == PrefsManager.getInstance().getUid2()) {
                                                userBean.setTalk(false);
                                                break;
                                            }
                                        }
                                    }
                                }
                                playerService.joinVoiceGroup(voiceGroupBean);
                            }, (io.reactivex.functions.Consumer<Throwable>) throwable -> {
                                if (playerService != null) {
                                    playerService.setTalking(false);
                                }
                                List<UserBean> userList = voiceGroupBean.getUserList();
                                if (userList != null) {
                                    for (UserBean userBean : userList) {
                                        if (userBean.getUid() == PrefsManager.getInstance().getUid2()) {
                                            userBean.setTalk(false);
                                            break;
                                        }
                                    }
                                }
                                playerService.joinVoiceGroup(voiceGroupBean);
                            });
                } else {
                    throw new IllegalStateException();
                }
            } catch (Exception ex) {
                if (playerService != null) {
                    playerService.setTalking(false);
                }
                List<UserBean> userList = voiceGroupBean.getUserList();
                if (userList != null) {
                    for (UserBean userBean : userList) {
                        if (userBean.getUid() == PrefsManager.getInstance().getUid2()) {
                            userBean.setTalk(false);
                            break;
                        }
                    }
                }
                playerService.joinVoiceGroup(voiceGroupBean);
            }
        } else {
            playerService.joinVoiceGroup(voiceGroupBean);
        }
    }

    public boolean isTouchOutsideInput(MotionEvent motionEvent, View view) {
        // Only the vertical position is compared. With the edit box's top at y=1500 in window
        // coordinates, a tap at 1600 is inside (false) and a tap at 800 is outside (true). A view
        // that is not an EditText always counts as outside.
        if ((view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int top = leftTop[1];
            // Only the top edge of the edit box is checked; any touch above it counts as outside.
            if (motionEvent.getY() >= (top)) {
                return false;
            }
        }
        return true;
    }

    public void setShowFloatView(boolean showFloatView) {
        this.showFloatView = showFloatView;
    }

    /**
     * Forwards its argument to setShowFloatView unchanged.
     */
    public void setMicEnabled(boolean showFloatView) {
        setShowFloatView(showFloatView);
    }

    public void appendMessages(long roomId, List<VoiceGroupMsgBean> messages) {
        // Batches for any room other than the current one are dropped; a null batch becomes an
        // empty list.
        long currentRoomId = roomBean != null ? roomBean.getRoomId() : -1;
        if (currentRoomId != roomId) {
            return;
        }
        if (messages == null) {
            messages = new ArrayList<>();
        }
        presenter.addLocalTipMessage(msgList, messages);

        // start is taken after the presenter has received both lists, so it reflects msgList as it
        // stands just before the batch is appended.
        int start = msgList.size();
        int count = messages.size();
        if (count <= 0) {
            return;
        }

        // The single-line bar mirrors the batch's last message: its time, an optional colored
        // "name：" prefix and its content, colored like the list rows.
        VoiceGroupMsgBean lastMsg = messages.get(count - 1);
        tvMinTime.setText(DateUtils.formatTime(lastMsg.timestamp));
        SpannableBuilder spanBuilder = new SpannableBuilder();
        if (!TextUtils.isEmpty(lastMsg.name)) {
            ArrayList<Object> spans = new ArrayList<>();
            spans.add(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.transparent_60_white)));
            String name = lastMsg.name + "：";
            spanBuilder.append(name, spans);
        }
        spanBuilder.append(lastMsg.content);
        tvMinMsg.setText(spanBuilder);
        tvMinMsg.setTextColor(lastMsg.type == -1
                ? getApplicationContext().getResources().getColor(R.color.app_theme)
                : getApplicationContext().getResources().getColor(R.color.app_text_dark));

        // Appends, then trims the oldest entries down to 200. For example, 195 plus 10 gives 205,
        // so the first 5 are removed and a range-removed(0, 5) is sent.
        msgList.addAll(messages);
        msgAdapter.notifyItemRangeInserted(start, count);
        count = msgList.size();
        final int maxNum = 200;
        if (count > maxNum) {
            start = count - maxNum;
            msgList.subList(0, start).clear();
            msgAdapter.notifyItemRangeRemoved(0, start);
        }
        // While the user reads history, the more-messages hint shows; otherwise the list follows
        // the newest message.
        if (userScrolling) {
            tvMoreMsg.setVisibility(View.VISIBLE);
            tvMoreMsg.setText(getApplicationContext().getString(R.string.voice_group_msg_more));
        } else {
            rvMsg.scrollToPosition(Math.max(msgAdapter.getItemCount() - 1, 0));
        }
    }

    public void switchRoom(VoiceGroupBean room) {
        // Makes the change button clickable and clears the draft before loading the new room with
        // a voice switch.
        llChange.setClickable(true);
        mEditText.setText(null);
        enterRoom(room, true);
    }

    public void enterRoom(VoiceGroupBean room, boolean updateVoice) {
        hideLoading();
        leaveTime = 0;
        if (room == null) {
            return;
        }
        // Old members are copied aside before userList is cleared. Messages are dropped only when
        // the room id actually changes.
        long oldRoomId = roomBean != null ? roomBean.getRoomId() : -1;
        long newRoomId = room.getRoomId();
        List<UserBean> oldList = new ArrayList<>();
        oldList.addAll(userList);
        int count = userList.size();
        userList.clear();
        userAdapter.notifyItemRangeRemoved(0, count);
        if (newRoomId != oldRoomId) { // 清空消息列表
            count = msgList.size();
            msgList.clear();
            if (msgAdapter != null) {
                msgAdapter.notifyItemRangeRemoved(0, count);
            }
        }
        List<UserBean> newList = room.getUserList();
        long timestamp = room.getCurrentTime();
        if (leaveTime > timestamp) {
            room.setUserList(oldList);
        } else {
            // 把在此时间之后进入、新列表中没有的旧用户并入新列表
            if (newList != null && timestamp > 0) {
                Map<Long, UserBean> map = new HashMap<>();
                for (UserBean userBean : newList) {
                    map.put(userBean.getUid(), userBean);
                }
                for (UserBean userBean : oldList) {
                    if (!map.containsKey(userBean.getUid())) {
                        if (userBean.getEnterTime() >= timestamp) {
                            newList.add(userBean);
                        }
                    }
                }
            }
        }
        VoiceGroupPresenter.sortUsers(room);
        newList = room.getUserList();
        if (newList != null) {
            count = newList.size();
            userList.addAll(newList);
            userAdapter.notifyItemRangeInserted(0, count);
            rvUser.scrollToPosition(0);
        }
        roomBean = room;
        // With a bound service, updateVoice moves the voice session to this room and disables the
        // mic button until the result event arrives. The animation is synced to the broadcaster
        // state either way.
        if (playerService != null) {
            if (updateVoice) {
                if (tvVoice != null) {
                    tvVoice.setClickable(false);
                }
                playerService.exitVoiceGroup(false);
                playerService.joinVoiceGroup(room);
            }
            updateVoiceAnimation(playerService.isBroadcaster());
        }
    }

    private void updateUserTalk(UserBean user, boolean talking) {
        if (user == null) {
            return;
        }
        // The flag is also set on the passed bean. A uid not in the grid, or a user whose flag
        // already matches, leaves the list untouched.
        user.setTalk(talking);
        UserBean changedUser = null;
        for (int i = 0, size = userList.size(); i < size; i++) {
            UserBean userBean = userList.get(i);
            if (userBean.getUid() == user.getUid()) {
                if (userBean.isTalk() != talking) {
                    changedUser = userList.remove(i);
                    changedUser.setTalk(talking);
                    userAdapter.notifyItemRemoved(i);
                }
                break;
            }
        }
        if (changedUser == null) {
            return;
        }
        int meritChange = VoiceGroupPresenter.compareUserPriority(roomBean, changedUser);

        int index = 0;
        // A new talker goes to the end of the leading talking block. A user who stops talking is
        // placed by priority and enter time, as on join. For [A talk, B talk, C, D], when C starts
        // talking it is removed and reinserted at index 2.
        for (int i = 0, size = userList.size(); i < size; i++) {
            UserBean userBean = userList.get(i);
            if (talking) {
                if (userBean.isTalk()) {
                    ++index;
                } else {
                    break;
                }
            } else {
                int itemMeritChange = VoiceGroupPresenter.compareUserPriority(roomBean, userBean);
                if (itemMeritChange > meritChange || (itemMeritChange == meritChange && userBean.getEnterTime() <= changedUser.getEnterTime())) {
                    ++index;
                } else {
                    break;
                }
            }
        }
        userList.add(index, changedUser);
        userAdapter.notifyItemInserted(index);
        // Refreshes the moved row's speaking animation and every row's header state, then restores
        // the saved scroll.
        userAdapter.notifyItemChanged(index, "Speaking");
        userAdapter.notifyItemRangeChanged(0, userList.size(), "Header");
        restoreUserListScroll();
    }

    private void stopTalk(UserBean bean) {
        updateUserTalk(bean, false);
    }

    @Override
    public void onResult(SparseIntArray sparseIntArray) {
        // The service's volume callback may arrive off the UI thread, so the refresh is posted.
        // The array's values are not read; each row asks the service whether its user is speaking.
        runOnUiThread(this::refreshSpeakingUsers);
    }

    public void onRoomClosed(long roomId) {
        // Only a close of the current room exits; exitRoom then leaves the voice session and
        // finishes without a floating view.
        if (roomBean != null && roomBean.getRoomId() == roomId) {
            hideLoading();
            exitRoom();
        }
    }

    public void addMessage(VoiceGroupMsgBean msg) {
        // Wraps one message into a batch for the current room; it is ignored when no room is set.
        if (msg == null || roomBean == null) {
            return;
        }
        List<VoiceGroupMsgBean> messages = new ArrayList<>();
        messages.add(msg);
        appendMessages(roomBean.getRoomId(), messages);
    }

}
