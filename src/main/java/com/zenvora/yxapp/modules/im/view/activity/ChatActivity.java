/*
 * Runs the screen for one one-to-one chat: messages come from the local message database into a
 * reverse-ordered RecyclerView, and new ones are added as they are sent or arrive. The bottom bar
 * switches between the keyboard, an emoji pager, a more-actions view and a hold-to-talk button,
 * all inside the mPanel container, and setInputState keeps the button states in step. Text, music
 * links, camera or gallery media, videos and voice clips are built here and handed to
 * ChatPresenter, which reports back through public methods such as startAudioPlaying,
 * markMessageFailed and sendParsedLink. Bus events (EventMessage codes) and IMManager callbacks
 * drive most other changes. conversationId, isFriend, keyboardShown and the bound PlayerService
 * are shared by most handlers, and initData depends on the chatPresenter, adapter and
 * conversationId that initView sets up.
 */
package com.zenvora.yxapp.modules.im.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.hitomi.tilibrary.transfer.Transferee;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.CloseStatusBean;
import com.zenvora.yxapp.bean.ParseLinkBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineVideoBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.im.manager.IMCallback;
import com.zenvora.yxapp.im.manager.IMManager;
import com.zenvora.yxapp.emoji.EmojiManager;
import com.zenvora.yxapp.chat.presenter.ChatPresenter;
import com.zenvora.yxapp.user.presenter.UserOperationPresenter;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.detail.TransfereeHelper;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.modules.im.adapter.ChatAdapter;
import com.zenvora.yxapp.modules.im.adapter.EmojiPagerAdapter;
import com.zenvora.yxapp.modules.im.bean.ChatEmoji;
import com.zenvora.yxapp.modules.im.bean.IMExtraBean;
import com.zenvora.yxapp.modules.im.bean.IMMusicBean;
import com.zenvora.yxapp.modules.im.database.DBHelp.BaseDBHelper;
import com.zenvora.yxapp.modules.im.database.DBHelp.ConversationsDBHelper;
import com.zenvora.yxapp.modules.im.database.DBHelp.MessagesDBHelper;
import com.zenvora.yxapp.modules.im.database.bean.Conversations;
import com.zenvora.yxapp.modules.im.database.bean.Messages;
import com.zenvora.yxapp.modules.im.view.dialog.AudioRecordDialog;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.modules.upload.view.fragment.EditLinkDialog;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.ImageCropBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBusResultDisposable;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.simplerxgalleryfinal.RxGalleryFinalManage;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.simplerxgalleryfinal.SimpleRxGalleryFinal;
import com.zenvora.yxapp.util.AudioPlayerUtils;
import com.zenvora.yxapp.util.CountdownTimer;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.UriUtils;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.widget.ChatInput;
import com.zenvora.yxapp.widget.IMMoreView;
import com.zenvora.yxapp.widget.SimpleTextWatcher;
import com.zenvora.yxapp.widget.XEditText;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;
import com.zenvora.yxapp.widget.keyboard.KeyboardHeightWatcher;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;
import com.zenvora.yxapp.widget.keyboard.NoOpLayoutListener;

import common.app.debug.log.DebugLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.ScreenUtils;

/**
 * Implements IMCallback so IMManager can push updates such as onMessageUpdated and
 * onCloseStatusChanged; the callback is registered at the end of initData and removed in
 * onDestroy.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, IMCallback {
    private final static String TAG = ChatActivity.class.getSimpleName();
    /**
     * Intent extra keys written by start and read back in initView.
     */
    private static String EXTRA_CHAT_ID = "chatID";
    private static String EXTRA_CHAT_NAME = "chatName";
    private static String EXTRA_CHAT_AVATAR = "chatAvatar";
    /**
     * Read with a default of -1, so -1 means no timestamp was passed; loadMessages uses it only
     * when it is positive.
     */
    private static String EXTRA_LAST_TIMESTAMP = "lastTimestamp";
    public RecyclerView mRecycler;
    private Transferee transferee;
    public ImageView mChatBack;
    public TextView mChatTitle;
    public ImageView mNotifyJoin;
    public ImageView mChatMore;
    /**
     * Also recoloured by setInputState, and its window position sets the cancel line for voice
     * recording.
     */
    public LinearLayout mLlBottom;//最底部的语音输入，键盘输入，emoji选择等布局
    public FrameLayout mRoot;
    public LinearLayout mPanel;//用户选择图片，视频，emoji的容器布局
    public XEditText mEditText;//用户输入布局
    public CheckedTextView mBtnImageSend;
    public CheckedTextView mBtnAudio, mBtnEmoji;
    public CheckedTextView mTvAudioRecord;
    public ChatInput mChatInput;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    IMMoreView mChatMoreView;
    View viewDiver;
    private KeyboardHeightWatcher keyboardWatcher;
    /**
     * Updated by the KeyboardHeightWatcher callbacks; hidePanel and the text watcher read it to
     * tell whether the soft keyboard is open.
     */
    private boolean keyboardShown = false;
    private ChatAdapter adapter;
    private NoOpLayoutListener layoutListener;
    /**
     * Stays 0 when the launch intent carries no chat id; conversationId is only built when this is
     * positive.
     */
    private long chatId;
    private String chatName;
    private String chatAvatar;
    private long lastTimestamp;
    /**
     * The current user's uid2 and chatId joined as strings: uid2 123 and chatId 45 give "12345".
     * This key is used for database queries, outgoing messages and the isCurrentChat match.
     */
    private String conversationId;
    private ChatPresenter chatPresenter;
    private LinearLayoutManager layoutManager;
    /**
     * Returned by the layout manager's canScrollVertically; enableRefresh sets it false and
     * disableRefresh sets it true again.
     */
    private boolean scrollEnabled = true;
    private float lastTouchY = 0;
    /**
     * deleteView and popupView are floating menus added straight into mRoot by bus events 113 and
     * 114; dispatchTouchEvent removes them when a press lands outside them.
     */
    private TextView deleteView;
    private View popupView;
    private List<MediaBean> selectedMedia;
    private Context context;
    private SimpleTextWatcher textWatcher;
    private Handler.Callback handlerCallback;
    /**
     * Id of the oldest message that last started a load-more, so repeated scroll callbacks on the
     * same row do not queue duplicate loads; the 1001 handler case resets it to null.
     */
    private String lastMessageId;
    /**
     * Used as a handler around handlerCallback: postMessages sends code 1001 through it,
     * onMessageUpdated and sendMusicLink post scrollTask on it, and onDestroy clears it.
     */
    private CountdownTimer timer;
    /**
     * Created on first use and then reused, so repeated prepends post the same runnable that
     * scrolls to position 0.
     */
    private Runnable scrollTask;
    private int closeScore = 0;
    LinearLayout mCloseContainerLl;
    TextView mCloseStatusDescTv;
    ImageView mCloseIconIv;
    /**
     * Set by startAudioPlaying and cleared by stopAudioPlaying; events 103 and 112 and the
     * voice-call action stop playback only while it is true.
     */
    private boolean audioPlaying = false;
    /**
     * Set by setCloseStatus and onCloseStatusChanged, and cleared by bus event 87. It gates video
     * sending and voice calls and picks which H5 page onHeaderClick opens.
     */
    private boolean isFriend = false;
    private PlayerService playerService;
    /**
     * Bound in onResume and unbound in onPause; while connected, playerService tells the screen
     * whether a match chat or voice group is active, which blocks recording, playback and calls.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // 连接音频
            LogUtils.debug(TAG, "onServiceConnected <====");
            // The binder is cast to PlayerService.LocalBinder to get the service object directly,
            // then the record button is refreshed because its enabled state depends on the
            // service's state.
            playerService = ((PlayerService.LocalBinder) service).getService();
            //不允许录音和通话
            refreshAudioButton();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            LogUtils.debug(TAG, "onServiceDisconnected <====");
            playerService = null;
        }
    };
    /**
     * Filled by startVoiceRecord with the bottom bar's window position; index 1 is then moved up
     * by 40dp and used as the cancel line during recording.
     */
    private int[] popupLocation = new int[2];
    /**
     * Set only when pauseBackgroundMusic paused PlayerService music, so resumeBackgroundMusic
     * resumes only music that this screen paused.
     */
    private boolean musicPausedByChat = false;//聊天过程中音乐是否暂停了

    /**
     * Locks list scrolling and shows the refresh spinner while older messages load; the scroll
     * listener calls this when the oldest loaded row comes into view.
     */
    private void enableRefresh() {
        scrollEnabled = false;
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Undoes enableRefresh. It runs when the 1001 handler case has applied loaded messages, and
     * when the finger moves more than 50px upward on the list.
     */
    private void disableRefresh() {
        scrollEnabled = true;
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
    }

    /**
     * Scrolls to position 0, the newest message at the bottom, then opens the camera; a successful
     * crop is wrapped as a one-item MediaBean list for enqueueMedia. A null uri, cancel or error
     * sends nothing.
     */
    private void openCamera() {
        mRecycler.scrollToPosition(0); //转到第一个位置
        RxGalleryFinalManage.openCamera(this, true, new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {

            @Override
            public Activity getSimpleActivity() {
                return ChatActivity.this;
            }

            @Override
            public void onCropSuccess(Uri uri) {
                if (uri != null) {
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setOriginalPath(UriUtils.getPath(ChatActivity.this, uri));
                    List<MediaBean> mediaBeans = new ArrayList<>();
                    mediaBeans.add(mediaBean);
                    chatPresenter.enqueueMedia(mediaBeans);
                }
            }

            @Override
            public void onCropCancel() {

            }

            @Override
            public void onCropError(String s) {

            }

            @Override
            public void onImageBack(Uri bakUri) {

            }
        });

    }

    /**
     * Checks run in a fixed order: without a bound service the button is enabled; an active match
     * chat disables it before the voice group check runs; otherwise it is enabled with the normal
     * press-to-talk text.
     */
    private void refreshAudioButton() {
        if (playerService == null) {
            mTvAudioRecord.setEnabled(true);
            mTvAudioRecord.setText(R.string.str_chat_audio_press);
        } else if (playerService.getMatchChat() != null) {
            mTvAudioRecord.setEnabled(false);
            mTvAudioRecord.setText(R.string.str_chat_audio_not_available);
        } else if (playerService.getVoiceGroup() != null) {
            mTvAudioRecord.setEnabled(false);
            mTvAudioRecord.setText(R.string.text_disallow_voice_in_group);
        } else {
            mTvAudioRecord.setEnabled(true);
            mTvAudioRecord.setText(R.string.str_chat_audio_press);
        }
    }

    /**
     * A back key release while the panel is open only closes the panel and consumes the key, so a
     * second back press is needed to leave the screen.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mPanel.getVisibility() == View.VISIBLE) {
                hidePanel();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Looks only at ACTION_DOWN. A press above the input field closes an open panel or keyboard
     * and consumes the press, and any floating copy or delete menu is removed when the press falls
     * outside its on-screen bounds. Any exception is logged and the event is reported as not
     * handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isTouchAboveView(event, mEditText)) {
                    if (hidePanel()) {
                        return true;
                    }
                }
                if (null != popupView) {
                    Rect outRect = new Rect();
                    popupView.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        mRoot.removeView(popupView);
                        popupView = null;
                    }
                }

                if (null != deleteView) {
                    Rect outRect = new Rect();
                    deleteView.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        mRoot.removeView(deleteView);
                        deleteView = null;
                    }
                }
            }
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            DebugLogger.logError(TAG, e);
        }
        return false;
    }

    /**
     * Reacts only to the back view's id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.chat_iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Tears down in order: the image viewer, pending timer work, the IMManager callback, the
     * presenter, the shared record dialog, bus registration and the keyboard layout listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TransfereeHelper.destroyTransferee(transferee);
        transferee = null;
        if (handlerCallback != null) {
            handlerCallback = null;
        }
        if (timer != null) {
            // A null token drops every pending callback and message, including a delayed
            // scrollTask and queued 1001 loads, so none of them reach the screen after it is
            // destroyed.
            timer.removeCallbacksAndMessages((Object) null);
            timer = null;
        }
        IMManager.getInstance().removeCallback(this);
        if (chatPresenter != null) {
            chatPresenter.detachView();
        }
        AudioRecordDialog.getInstance().release();
        RxBusHelper.unregister2(this);
        if (null != layoutListener) {
            KeyboardUtils.removeLayoutListener(this, layoutListener);
        }
    }

    /**
     * Opens H5 page 12 for a friend, with the chat id as the uid query (chatId 45 gives
     * "?uid=45"), and page 11 with the rules title otherwise.
     */
    public void onHeaderClick(View view) {
        if (view.getId() == R.id.ll_close_container) {
            if (isFriend) {
                H5Activity.start(this, HttpManager.getH5Url(12) + "?uid=" + chatId, getString(R.string.text_meet_journey));
            } else {
                H5Activity.start(this, HttpManager.getH5Url(11), getString(R.string.text_close_rules_explain));
            }
        }
    }

    /**
     * Volume keys also clear the presenter's audio mode flag, but the key still goes to super, so
     * the volume change itself happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 音量键交给 presenter 处理
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
            if (chatPresenter != null) {
                chatPresenter.clearAudioModeFlag();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Central handler for bus events, switched on eventMessage.what; nothing runs once the
     * activity is finishing.
     */
    @Subscribe
    public void onMessageEvent(EventMessage eventMessage) {
        if (isFinishing()) {
            return;
        }

        // Event 85 carries a chat id. A zero id or another chat is ignored; for this chat the
        // adapter, the stored messages and the conversation's last-message preview are all
        // cleared.
        if (eventMessage.what == 85) {
            long chatId = (long) eventMessage.payload;
            if (chatId == 0 || chatId != this.chatId) {
                return;
            }
            if (adapter != null) {
                adapter.clearMessages();
            }

            MessagesDBHelper.getInstance().clearMessages(conversationId);
            ConversationsDBHelper.getInstance().getConversation(conversationId, new BaseDBHelper.ResultCallback<Conversations>() {
                @Override
                public void onResult(Conversations result) {
                    if (result != null) {
                        result.setLastMsgContent("");
                        ConversationsDBHelper.getInstance().updateConversation(result);
                    }
                }
            });

        } else if (eventMessage.what == 87 || eventMessage.what == 94) {
            long stanger_uid = Long.parseLong((String) eventMessage.payload);
            if (stanger_uid != 0 && stanger_uid == chatId) {
                if (eventMessage.what == 87) {
                    chatPresenter.addLocalMessage(-3, getString(R.string.str_im_chat_black_user));
                    isFriend = false;
                    updateCloseStatus(0);
                }
                adapter.refreshBlockOperations();
            }
        } else if (eventMessage.what == 90) {
            stopVoiceRecord(true);
        } else if (eventMessage.what == 91) {
            if (playerService != null && playerService.getMatchChat() != null) {
                ToastUtils.show(R.string.str_chat_no_play);
                return;
            }
            if (playerService != null && playerService.getVoiceGroup() != null) {
                ToastUtils.showText(getString(R.string.text_disallow_play_voice_in_group));
                return;
            }
            Messages message = (Messages) eventMessage.payload;
            chatPresenter.playAudio(message);
        } else if (eventMessage.what == 95) {
            onMessageUpdated((Messages) eventMessage.payload);
        } else if (eventMessage.what == 88) {
            Messages message = (Messages) eventMessage.payload;
            if (chatPresenter != null) {
                chatPresenter.sendMessage(message);
            }
        } else if (eventMessage.what == 111) {
            Messages message = (Messages) eventMessage.payload;
            if (chatPresenter != null) {
                chatPresenter.parseMusicLink(message);
            }
        } else if (eventMessage.what == 40 || eventMessage.what == 41) {
            stopVoiceRecord(false);
            refreshAudioButton();
        } else if (eventMessage.what == 103) {
            if (audioPlaying) {
                if (chatPresenter != null) {
                    chatPresenter.stopPlayback();
                }
            }
        } else if (eventMessage.what == 114) {
            // 长按消息：复制 / 删除
            Rect tv = (Rect) eventMessage.payload;
            Object[] objs = eventMessage.args;
            CharSequence content = (CharSequence) objs[0];
            final Messages message = (Messages) objs[1];
            FrameLayout.LayoutParams defaultFmParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(109.0F), DensityUtils.dp2px(44.0F));
            popupView = LayoutInflater.from(this).inflate(R.layout.view_im_copy_delete, null);
            TextView copyTv = popupView.findViewById(R.id.im_copy_tv);
            TextView deleteTv = popupView.findViewById(R.id.im_delete_tv);
            // One listener serves both entries: copy puts the text on the clipboard, delete
            // removes the row from the database and the adapter. Either way the popup is removed
            // and its listeners cleared, so it handles one click.
            NoDoubleClickListener clickListener =
                    new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (v.getId() == R.id.im_copy_tv) {
                                copyToClipboard(content);
                            } else if (v.getId() == R.id.im_delete_tv) {

                                MessagesDBHelper.getInstance().removeMsg(message);
                                if (adapter != null) {
                                    adapter.removeMessage(message.getId());
                                }
                            }
                            mRoot.removeView(popupView);
                            copyTv.setOnClickListener(null);
                            deleteTv.setOnClickListener(null);
                            popupView = null;
                        }
                    };
            copyTv.setOnClickListener(clickListener);
            deleteTv.setOnClickListener(clickListener);
            // Centres the 109dp popup over the bubble: with left 100 and right 300 the centre is
            // 300 - 100 = 200, minus 54dp (about half the width). The top sits 42dp above the
            // bubble, less the status bar height.
            int leftMargin = tv.right - (tv.right - tv.left) / 2 - (DensityUtils.dp2px(54.0F));
            int topMargin = tv.top - DensityUtils.dp2px(42.0F) - ScreenUtils.getStatusBarHeight();
            defaultFmParams.leftMargin = leftMargin;
            defaultFmParams.topMargin = topMargin;
            mRoot.addView(popupView, defaultFmParams);
        } else if (eventMessage.what == 113) {
            // 长按消息：仅删除
            Rect tv = (Rect) eventMessage.payload;
            final Messages message = (Messages) eventMessage.args[0];
            FrameLayout.LayoutParams defaultFmParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(54.0F), DensityUtils.dp2px(44.0F));
            deleteView = new TextView(this);
            deleteView.setBackgroundResource(R.drawable.bg_copy_text);
            deleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            deleteView.setPadding(0, DensityUtils.dp2px(10.0F), 0, 0);
            deleteView.setGravity(Gravity.CENTER_HORIZONTAL);
            deleteView.setTextColor(Color.WHITE);
            deleteView.setText(R.string.dlg_timeline_delete_del);
            deleteView.setOnClickListener(view -> {
                MessagesDBHelper.getInstance().removeMsg(message);

                if (adapter != null) {
                    adapter.removeMessage(message.getId());
                }
                mRoot.removeView(view);
                deleteView = null;
            });

            // Same centring as the 114 menu, using 27dp, half of the 54dp width, and 44dp of
            // headroom above the bubble.
            int leftMargin = tv.right - (tv.right - tv.left) / 2 - (DensityUtils.dp2px(27.0F));
            int topMargin = tv.top - DensityUtils.dp2px(44.0F) - ScreenUtils.getStatusBarHeight();
            defaultFmParams.leftMargin = leftMargin;
            defaultFmParams.topMargin = topMargin;
            mRoot.addView(deleteView, defaultFmParams);
        } else if (eventMessage.what == 93) {
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                mRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecycler.scrollToPosition(0);
                    }
                });
            }
        } else if (eventMessage.what == 96) {
            Messages message = (Messages) eventMessage.payload;
            String localPath = message.getPath();
            if (localPath == null || !new File(localPath).exists()) {
                localPath = message.getOriginPath();
            }
            if (localPath == null || !new File(localPath).exists()) {
                localPath = message.getUrl();
            }
            if (TextUtils.isEmpty(localPath)) {
                ToastUtils.show(R.string.str_video_play_fail);
                return;
            }
            chatPresenter.stopPlayback();
            // Defaults to 1280x720; width and height from the message's JSON extra replace these
            // whenever that extra parses.
            int videoWidth = 1280;
            int videoHeight = 720;
            String extra = message.getExtra();
            if (extra != null) {
                IMExtraBean ExtraBean = JsonUtils.fromJson(extra, IMExtraBean.class);
                if (ExtraBean != null) {
                    videoWidth = ExtraBean.width;
                    videoHeight = ExtraBean.height;
                }
            }
            ImageView matchBgImage = (ImageView) eventMessage.args[0];
            CardView cardView = (CardView) eventMessage.args[1];
            TimelineVideoBean videoBean = new TimelineVideoBean();
            videoBean.setId(-1L);
            videoBean.setVideoWidth(videoWidth);
            videoBean.setVideoHeight(videoHeight);
            videoBean.setVideoUrl(localPath);
            TransfereeHelper.showVideoDetail(transferee, this, videoBean, matchBgImage, cardView);
        } else if (eventMessage.what == 92) {
            ImageView matchBgImage = (ImageView) eventMessage.payload;
            Object[] objs = eventMessage.args;
            if (objs != null && objs.length > 0) {
                String localPath = (String) objs[0];
                String cachePath = (String) objs[1];

                Messages msg = (Messages) objs[2];
                TransfereeHelper.showDetailForUrl(transferee, localPath, cachePath, matchBgImage, msg);
            }
        } else if (eventMessage.what == 89) {
            TimelineBean bean = (TimelineBean) eventMessage.payload;
            if (bean != null && bean.getType() == 8) {
                SimpleExoPlayer mediaPlayer = (SimpleExoPlayer) eventMessage.args[0];
                Transferee.OnTransfereeStateChangeListener onTransfereeStateChangeListener = (Transferee.OnTransfereeStateChangeListener) eventMessage.args[1];
                ImageView matchBgImage = (ImageView) eventMessage.args[2];
                TransfereeHelper.showVideoDetail(transferee, this, bean, true, mediaPlayer, onTransfereeStateChangeListener, matchBgImage, null);
                return;
            }
            ImageView matchBgImage = null;
            if (eventMessage.args != null && eventMessage.args.length > 0) {
                matchBgImage = (ImageView) eventMessage.args[0];
            }
            TransfereeHelper.showDetailForTimeline(transferee, bean, matchBgImage, true);
        } else if (eventMessage.what == 105) {
            if (eventMessage.payload instanceof String) {
                String msgId = (String) eventMessage.payload;
                if (adapter != null) {
                    adapter.refreshMusicStatus(msgId, false);
                }
            }
        } else if (eventMessage.what == 99) {
            if (eventMessage.payload instanceof Messages) {
                String msgId = ((Messages) eventMessage.payload).getMessageId();
                if (!TextUtils.isEmpty(msgId) && adapter != null) {
                    adapter.updateMessagePayload(msgId, null);
                }
            }
        }
        else if (eventMessage.what == 112) {
            if (audioPlaying) {
                if (chatPresenter != null) {
                    chatPresenter.stopPlayback();
                }
            }
        }
    }

    /**
     * Unbinds the player service and stops any voice playback whenever the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unbindService(serviceConnection);
        if (chatPresenter != null) {
            chatPresenter.stopPlayback();
        }
    }

    /**
     * Binds the player service again. The immediate refreshAudioButton usually sees no service
     * yet; onServiceConnected refreshes again once the binding completes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bindService(new Intent(this, PlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        refreshAudioButton();
        // When the adapter has flagged that a profile page was opened, the conversation row is
        // read again to pick up a changed name or avatar. The flag is cleared first, so this runs
        // once per flag.
        if (adapter != null && adapter.dynamicOpened) {
            adapter.dynamicOpened = false;
            // Same uid2 plus chatId key as conversationId.
            String chatID = PrefsManager.getInstance().getUid2() + "" + chatId;
            ConversationsDBHelper.getInstance().getConversation(chatID, new BaseDBHelper.ResultCallback<Conversations>() {
                @Override
                public void onResult(Conversations conversations) {
                    if (conversations != null && !isFinishing()) {
                        String avatar = conversations.getAvatar();
                        String name = conversations.getName();
                        // View and field updates are posted to the UI thread, and only changed
                        // non-null values replace the current name and avatar before the adapter
                        // is told.
                        runOnUiThread(() -> {
                            if (avatar != null && !avatar.equals(chatAvatar)) {
                                chatAvatar = avatar;
                            }
                            if (name != null && !name.equals(chatName)) {
                                chatName = name;
                                if (mChatTitle != null) {
                                    mChatTitle.setText(chatName);
                                }
                            }
                            if (adapter != null) {
                                adapter.updateUserInfo(chatName, chatAvatar);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Shows the more-actions view in the panel with a 300ms slide-in and hides the keyboard. The
     * send button is marked selected, so its next tap sends or closes instead of reopening this
     * panel.
     */
    private void showImagePanel() {
        mEditText.clearFocus();
        KeyboardUtils.hideKeyboard(mEditText);
        mBtnEmoji.setSelected(false);
        mBtnAudio.setSelected(false);
        mPanel.setVisibility(View.VISIBLE);
        mChatInput.setVisibility(View.GONE);
        mChatMoreView.setVisibility(View.VISIBLE);
        mTvAudioRecord.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom_anim);
        animation.setDuration(300);
        mChatMoreView.startAnimation(animation);
        mRecycler.scrollToPosition(0);
        mBtnImageSend.setSelected(true);
        setInputState(true);
    }

    /**
     * The picked list is kept in selectedMedia and handed to the presenter's media queue; a null
     * result event sends nothing.
     */
    private void openGallery() {
        mRecycler.scrollToPosition(0); //转到第一个位置
        RxGalleryFinalManage.openGalleyOnly(this, false, 3, new RxBusResultDisposable<ImageMultipleResultEvent>() {
            @Override
            protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                if (null != imageMultipleResultEvent) {
                    selectedMedia = imageMultipleResultEvent.getResult();
                    chatPresenter.enqueueMedia(selectedMedia);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();

            }
        });
    }

    /**
     * Shows the keyboard and makes mPanel visible with all its children hidden, so the panel only
     * holds the space sized in onKeyboardShown.
     */
    private void showInputPanel() {
        mEditText.requestFocus();
        KeyboardUtils.showKeyboard(mEditText);
        mBtnEmoji.setSelected(false);
        mBtnAudio.setSelected(false);
        mPanel.setVisibility(View.VISIBLE);
        mChatInput.setVisibility(View.GONE);
        mChatMoreView.setVisibility(View.GONE);
        mTvAudioRecord.setVisibility(View.GONE);
        mRecycler.scrollToPosition(0);
        mBtnImageSend.setSelected(false);
        setInputState(true);
    }

    /**
     * Only the positive button sends; the link is read from the dialog at that moment.
     */
    private void openLinkDialog() {
        EditLinkDialog linkDialog = new EditLinkDialog(this);
        linkDialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    String linkUrl = linkDialog.getLink();
                    sendMusicLink(linkUrl);
                }
            }
        });
        linkDialog.show();
    }

    /**
     * Without the record permission this only asks for it (request code 1000) and returns. After
     * the grant, a new press starts recording.
     */
    private void startVoiceRecord() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1000);
            return;
        }
        if (mRecycler != null) {
            mRecycler.scrollToPosition(0);
        }

        AudioRecordDialog.getInstance().show(mRoot);
        chatPresenter.startRecording();
        mTvAudioRecord.setText(R.string.str_chat_audio_release);
        mTvAudioRecord.setPressed(true);
        mLlBottom.getLocationInWindow(popupLocation);
        popupLocation[1] -= DensityUtils.dp2px(40.0F);
    }

    /**
     * Ends a recording started by startVoiceRecord; upload sends it, otherwise it is discarded.
     * Without a recording in progress nothing happens.
     */
    private void stopVoiceRecord(boolean upload) {
        if (!AudioRecordDialog.getInstance().isShowing()) {
            return;
        }
        AudioRecordDialog.getInstance().dismiss();
        if (chatPresenter != null) {
            chatPresenter.stopRecording(upload);
        }
        if (mTvAudioRecord != null) {
            mTvAudioRecord.setText(R.string.str_chat_audio_press);
            mTvAudioRecord.setPressed(false);
        }
    }

    /**
     * Clears this conversation's unread count on entry: the global count drops by the stored count
     * and the row is reset to 0. The presenter is then attached, the newest page is loaded, the
     * close status is requested and the IMManager callback is registered.
     */
    @Override
    public void initData() {
        ConversationsDBHelper.getInstance().getConversation(conversationId, new BaseDBHelper.ResultCallback<Conversations>() {
            @Override
            public void onResult(Conversations conversations) {//进入聊天界面，把未读消息的条数减掉
                if (null != conversations && conversations.getUnRead() > 0) {
                    IMManager.getInstance().updateUnreadCount(-conversations.getUnRead());
                    ConversationsDBHelper.getInstance().updateUnread(conversations.getId(), 0);
                } else {
                    // With no unread messages here, 0 is passed only when the global count is
                    // already 0.
                    if (IMManager.unreadCount == 0) {
                        IMManager.getInstance().updateUnreadCount(0);
                    }
                }
                chatPresenter.sendAuthMessage(chatId);//标记消息已读
            }
        });
        chatPresenter.attachView(this);
        if (chatId != 0 && TextUtils.equals("" + chatId, "" + PrefsManager.getInstance().getUid2())) {
            this.checkChatState(true, true);
        }
        loadMessages(true);

        chatPresenter.fetchCloseStatus(chatId);//获取亲密度
        IMManager.getInstance().setCallback(this);
    }

    /**
     * Layout must be set before ButterKnife.bind fills the view fields, and the bus is registered
     * before intent extras are read.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_chat);
        StatusBarUtils.applyStatusBar(this);
        context = this;
        ButterKnife.bind(this);   //解析butterknife注解了的布局
        ViewInsetHelper.applyInsets(mRoot);
        RxBusHelper.register2(this);
        Intent intent = getIntent();
        if (intent != null) {
            chatId = intent.getLongExtra(EXTRA_CHAT_ID, 0);
            chatName = intent.getStringExtra(EXTRA_CHAT_NAME);
            chatAvatar = intent.getStringExtra(EXTRA_CHAT_AVATAR);
            lastTimestamp = intent.getLongExtra(EXTRA_LAST_TIMESTAMP, -1);
        }

        if (!TextUtils.isEmpty(chatName)) {
            mChatTitle.setText(chatName);//设置聊天的标题
        }

        // conversationId stays null when chatId is 0 or negative, so isCurrentChat then matches no
        // message.
        if (chatId > 0) {
            conversationId = PrefsManager.getInstance().getUid2() + "" + chatId;
            // For chat id 6666 the more button is hidden and disabled, so the user operation menu
            // cannot be opened.
            if (chatId == 6666) {
                mChatMore.setVisibility(View.INVISIBLE);
                mChatMore.setEnabled(false);
            }
        }
        chatPresenter = new ChatPresenter();
        chatPresenter.setChatInfo(chatId, chatName, chatAvatar, conversationId);
        // reverseLayout is true, so adapter position 0 is drawn at the bottom. The
        // canScrollVertically override returns scrollEnabled, which blocks vertical scrolling
        // while a load-more refresh is running.
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, true) {
            @Override
            public boolean canScrollVertically() {
                return scrollEnabled;
            }
        };
        // Because of stackFromEnd, a short list starts at the same end as position 0, the newest
        // message.
        layoutManager.setStackFromEnd(true);
        mSwipeRefreshLayout.setEnabled(false);
        mRecycler.setLayoutManager(layoutManager);//设置layoutManager
        // No item animator, so inserts and in-place status updates redraw without animation.
        mRecycler.setItemAnimator(null);

        /***初始适配器*/
        adapter = new ChatAdapter(context, false, chatName, chatAvatar);
        mRecycler.setAdapter(adapter);

        // In the reversed list, a scroll with dy of -20 or less moves toward older messages; the
        // last visible position is then the oldest row on screen. When that is the adapter's last
        // row, the spinner starts and one load is queued for that row, e.g. with 50 loaded rows,
        // showing index 49 loads the next page.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy <= 0 && Math.abs(dy) >= 20) {
                    int firstVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (adapter != null) {
                        Messages message = adapter.getMessage(firstVisibleItemPosition);
                        if (adapter.isLastPosition(firstVisibleItemPosition)) {
                            enableRefresh();
                            // 同一条消息只触发一次加载更多
                            if (lastMessageId == null || !lastMessageId.equals(message.getId())) {
                                lastMessageId = message.getId();
                                LogUtils.debug(TAG, "message.getUnreadTimrstamp() > 0  " + message.getTextContent());
                                loadMoreMessages();
                            }
                        }
                    }
                }
            }
        });
        // Records where the finger went down; a move of more than 50px upward ends the refresh
        // state. It returns false so the RecyclerView still scrolls.
        mRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    lastTouchY = motionEvent.getY();
                } else if (action == MotionEvent.ACTION_MOVE) {
                    float touchY = motionEvent.getY();
                    if (lastTouchY - touchY > 50) {
                        disableRefresh();
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    lastTouchY = 0;
                }

                return false;
            }
        });
        // The send button is selected only for non-blank text ("  " counts as blank). Checked
        // stays true while text exists or while the panel or keyboard is open.
        textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                boolean changed = s.toString().trim().length() > 0;
                mBtnImageSend.setSelected(changed);

                if (changed) {
                    mBtnImageSend.setChecked(true);
                } else if ((mPanel != null && mPanel.getVisibility() == View.VISIBLE) || keyboardShown) {
                    mBtnImageSend.setChecked(true);
                } else {
                    mBtnImageSend.setChecked(false);
                }
            }
        };
        mEditText.addTextChangedListener(textWatcher);
        // The keyboard's send action sends the text and consumes the action; other actions go on
        // to the default handling.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendText();
                    return true;
                }
                return false;
            }
        });
        // The field's delete callback goes through deleteLastChar, the same path as the emoji
        // pager's clear button.
        mEditText.setDeleteListener(new XEditText.OnDeleteListener() {
            @Override
            public void onDelete() {
                deleteLastChar();
            }
        });
        // Runs on the timer's thread for posted messages. Code 1001 applies a loaded page, code
        // 1003 reopens the panel with the emoji input animated, and code 1004 refreshes one
        // message's status by id.
        handlerCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                switch (message.what) {
                    case 1001:
                        List<Messages> messages = (List<Messages>) message.obj;

                        // An empty adapter takes the page whole and scrolls to the newest row;
                        // otherwise rows are inserted at arg1, which postMessages sets to -1 for
                        // load-more.
                        if (messages != null && messages.size() > 0 && adapter != null) {
                            LogUtils.debug(TAG, "MESSAGES_ADD ... messages = " + messages.size() + " position = " + message.arg1);
                            if (adapter != null) {
                                if (adapter.isEmpty()) {
                                    adapter.setMessages(messages);
                                    scrollToBottomDelayed();
                                } else {
                                    adapter.insertMessages(message.arg1, messages);
                                }
                            }
                        }
                        // Runs even for an empty page, so the spinner stops and the same oldest
                        // row can start another load later.
                        lastMessageId = null;
                        disableRefresh();
                        break;
                    case 1003:
                        mPanel.setVisibility(View.VISIBLE);
                        mRecycler.scrollToPosition(0);
                        Animation animation = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.slide_in_bottom_anim);
                        mChatInput.startAnimation(animation);
                        mPanel.setTag(null);
                        break;
                    case 1004:
                        String id = (String) message.obj;

                        if (adapter != null) {
                            adapter.updateStatus(id, (Messages) null);
                        }
                        break;
                }
                return false;
            }
        };
        // Constructed after handlerCallback exists; the timer delivers its messages to that
        // callback.
        timer = new CountdownTimer(handlerCallback);
        setupListeners();
        bindInputListeners();

        transferee = TransfereeHelper.createTransferee(this);
        /***聊天界面的常规操作对话框*/
        mChatMoreView.setMoreActionListener(new IMMoreView.MoreActionListener() {
            @Override
            public void onLinkClick() {
                openLinkDialog();//打开
            }

            @Override
            public void onCameraClick() {
                openCamera();
            }

            @Override
            public void onVideoClick() {
                if (!isFriend) {
                    ToastUtils.show(R.string.text_can_not_send_video);
                    return;
                }

                sendVideo();
            }

            @Override
            public void onGalleryClick() {
                openGallery();
            }

            @Override
            public void onVoiceCallClick() {
                if (audioPlaying) {
                    chatPresenter.stopPlayback();
                }

                if (canRequestVoice()) {
                    chatPresenter.startVoiceCall(chatId);
                }
            }
        });

    }

    /**
     * Releases the shared record dialog before calling stopVoiceRecord(false), which then finds no
     * dialog showing and only returns.
     */
    @Override
    public void beforeDestroy() {
        KeyboardUtils.hideKeyboard(mEditText);
        if (keyboardWatcher != null) {
            keyboardWatcher.detach();
            keyboardWatcher = null;
        }
        //销毁
        AudioRecordDialog.getInstance().release();
        stopVoiceRecord(false);
        if (chatPresenter != null) {
            chatPresenter.stopPlayback();
        }

        mRoot = null;
        playerService = null;
    }

    public void loadMoreMessages() {
        loadMessages(false);
    }

    /**
     * Returns true when it closed the panel or the keyboard, so callers such as dispatchKeyEvent
     * and dispatchTouchEvent can consume the event; otherwise it returns false and nothing
     * changes.
     */
    public boolean hidePanel() {
        if (mPanel != null && mPanel.getVisibility() == View.VISIBLE) {
            setInputState(false);

            KeyboardUtils.hideKeyboard(mEditText);
            mPanel.setVisibility(View.GONE);

            return true;
        } else if (keyboardShown) {
            KeyboardUtils.hideKeyboard(mEditText);
            setInputState(false);

            return true;
        }
        return false;
    }

    /**
     * Pauses the inline audio player if it is playing; otherwise it pauses service music that has
     * started and sets musicPausedByChat.
     */
    public void pauseBackgroundMusic() {
        if (AudioPlayerUtils.isPlaying()) {
            AudioPlayerUtils.pause();
        } else if (playerService != null && playerService.isBgmStarted()) {
            PlayerService.pauseMusic();
            musicPausedByChat = true;
        }
    }

    /**
     * Service music is resumed only when musicPausedByChat shows this screen paused it, and the
     * flag is then cleared.
     */
    public void resumeBackgroundMusic() {
        if (AudioPlayerUtils.isPlaying()) {
            AudioPlayerUtils.resume();
        } else if (playerService != null && musicPausedByChat) {
            PlayerService.resumeMusic();
            musicPausedByChat = false;
        }
    }

    /**
     * Blank input after trimming sends nothing. The message gets a generated id, type 0, src 1002
     * and this conversation's key.
     */
    public void sendText() {
        String text = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Messages message = new Messages();
        message.setId(IMManager.generateMessageId());
        message.setMsgType(0);
        message.setTextContent(text);
        message.setSrc(1002);
        message.setMsgID(conversationId);
        message.setChatId(chatId);
        // The row appears in the list only when the server time callback sets its time and passes
        // it to onMessageUpdated; the presenter send below does not wait for it.
        HttpManager.getInstance().fetchServerTime(new HttpManager.TimeCallback() {
            @Override
            public void timeGetted(long timestamp) {
                message.setTime(timestamp);
                onMessageUpdated(message);
            }
        });
        if (chatPresenter != null) {
            chatPresenter.sendTextMessage(message, text);
        }

        if (mEditText != null) {
            mEditText.setText(null);
        }
    }

    /**
     * Picks one video and passes it to checkVideo, which decides whether it can be previewed and
     * sent.
     */
    public void sendVideo() {
        if (isFinishing()) {
            return;
        }

        RxGalleryFinalManage.openVideoSelectSingle(this, new RxBusResultDisposable<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                if (imageRadioResultEvent.getResult() != null) {
                    ImageCropBean imageCropBean = imageRadioResultEvent.getResult();
                    checkVideo(imageCropBean);
                }
            }
        });
    }

    /**
     * Ignores messages for other conversations. The first visible position is read before
     * prepending; only if the newest row was on screen (position 0) is a scroll queued 100ms
     * later, so a user reading older history is not moved.
     */
    @Override
    public void onMessageUpdated(Messages message) {
        if (!isCurrentChat(message)) {
            return;
        }

        if (adapter != null) {
            int first = layoutManager.findFirstVisibleItemPosition();
            adapter.prependMessage(message);

            if (scrollTask == null) {
                scrollTask = new Runnable() {
                    @Override
                    public void run() {
                        if (mRecycler != null) {
                            mRecycler.scrollToPosition(0);
                        }
                    }
                };
            }
            if (first == 0) {
                timer.postDelayed(scrollTask, 100);
            }
            // Repeats the sendAuthMessage call from initData for each update applied to this chat.
            chatPresenter.sendAuthMessage(chatId);
        }
    }

    /**
     * Passes -1 as lastTimestamp, the same value initView uses when the extra is missing.
     */
    public static void start(Context context, long chatId, String chatName, String chatAvatar) {
        start(context, chatId, chatName, chatAvatar, -1);
    }

    public static void start(Context context, long chatId, String chatName, String chatAvatar, long lastTimestamp) {
        DebugLogger.logFormat(TAG, "ChatActivity startActivity : " + lastTimestamp);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_CHAT_ID, chatId);
        intent.putExtra(EXTRA_CHAT_NAME, chatName);
        intent.putExtra(EXTRA_CHAT_AVATAR, chatAvatar);
        intent.putExtra(EXTRA_LAST_TIMESTAMP, lastTimestamp);

        context.startActivity(intent);
    }

    /**
     * The local named isEmpty is true when the field has text. In input state, text makes the
     * button selected and checked; without text, a selected button becomes unchecked and an
     * unselected one checked. Outside input state both flags follow whether there is text.
     */
    private void setInputState(boolean isInputState) {
        if (mLlBottom != null) {
            mLlBottom.setBackgroundColor(isInputState ? Color.WHITE : Color.TRANSPARENT);
            viewDiver.setBackgroundColor(!isInputState ? getResources().getColor(R.color.app_text_light_shadow_30) : Color.WHITE);
        }
        if (mBtnAudio != null) {
            mBtnAudio.setChecked(isInputState);
        }

        if (mBtnEmoji != null) {
            mBtnEmoji.setChecked(isInputState);
            if (!isInputState) {
                mBtnEmoji.setSelected(false);
            }
        }

        if (mEditText != null) {
            mEditText.setSelected(isInputState);
        }
        if (mBtnImageSend != null) {
            boolean isEmpty = !TextUtils.isEmpty(mEditText.getText());
            if (isInputState) {
                if (isEmpty) {
                    mBtnImageSend.setSelected(true);
                    mBtnImageSend.setChecked(true);
                } else {
                    if (mBtnImageSend.isSelected()) {
                        mBtnImageSend.setChecked(false);
                    } else {
                        mBtnImageSend.setChecked(true);
                    }
                }
            } else {
                mBtnImageSend.setSelected(isEmpty);
                mBtnImageSend.setChecked(isEmpty);
            }
        }
    }

    /**
     * Sends a synthetic DEL key press so the field removes the character before the cursor through
     * its normal key handling; at cursor position 0 nothing is sent.
     */
    private void deleteLastChar() {
        if (null == mEditText) {
            return;
        }
        if (mEditText.getSelectionStart() > 0) {
            KeyEvent keyEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            mEditText.dispatchKeyEvent(keyEvent);
        }
    }

    /**
     * Wires the emoji pager to insertEmoji and deleteLastChar, the more button to the user
     * operation menu, and the back button to finish.
     */
    private void bindInputListeners() {
        mChatInput.setEmojiListener(new EmojiPagerAdapter.EmojiSelectListener() {
            @Override
            public void onEmojiSelected(ChatEmoji emojicon) {
                insertEmoji(emojicon);
            }

            @Override
            public void onClearClicked() {
                deleteLastChar();
            }
        });


        mChatMore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                UserOperationPresenter.showUserOperation(ChatActivity.this, chatId, chatName, true);
            }
        });
        mChatBack.setOnClickListener(view -> finish());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        // When the keyboard hides, the panel closes only if neither the emoji pager nor the more
        // view is showing, since both of those hide the keyboard on purpose. keyboardShown is
        // updated before the finishing check so it stays accurate.
        keyboardWatcher = KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                keyboardShown = false;
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (mEditText != null) {
                    mEditText.clearFocus();
                }

                if (mChatInput.getVisibility() != View.VISIBLE && mChatMoreView.getVisibility() != View.VISIBLE) {
                    hidePanel();
                }
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                keyboardShown = true;
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // The panel only grows to match the keyboard: old height 800 with keyboard 700
                // keeps 800, while old 600 with keyboard 900 becomes 900.
                ViewGroup.LayoutParams layoutParams = mPanel.getLayoutParams();
                int oldHeight = layoutParams.height;

                if (oldHeight != keyboardHeight) {
                    layoutParams.height = Math.max(oldHeight, keyboardHeight);
                    mPanel.setLayoutParams(layoutParams);
                }
                showInputPanel();
            }
        });

        // A selected emoji button means the pager is showing, so tapping it switches back to the
        // keyboard.
        mBtnEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBtnEmoji.isSelected()) {
                    showInputPanel();
                } else {
                    showEmojiPanel();//点击emoji的图像，显示输入的emoji
                }
            }
        });
        // The send button has three roles set by its selected and checked flags: selected and
        // checked sends text, selected and unchecked closes the panel, and unselected opens the
        // more-actions panel.
        mBtnImageSend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mBtnImageSend.isSelected()) {
                    if (mBtnImageSend.isChecked()) {
                        sendText();
                    } else {
                        hidePanel();
                    }
                } else {
                    showImagePanel();
                }
            }
        });

        // A selected audio button returns to the keyboard; otherwise voice input is refused with a
        // toast while the service reports a match chat or voice group.
        mBtnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBtnAudio.isSelected()) {
                    showInputPanel();//显示键盘
                } else {
                    //这里判断是否能发送语音
                    if (playerService != null) {
                        if (playerService.getMatchChat() != null) {
                            ToastUtils.showText(getString(R.string.str_chat_audio_not_available));
                            return;
                        }
                        if (playerService.getVoiceGroup() != null) {
                            ToastUtils.showText(getString(R.string.text_disallow_voice_in_group));
                            return;
                        }
                    }

                    showAudioInput();
                }
            }
        });
        //长按手势点监听
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {

                if (ContextCompat.checkSelfPermission(ChatActivity.this,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1000);

                    return true;
                }
                return super.onDown(e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                super.onShowPress(e);
                startVoiceRecord();
            }
        };
        GestureDetector gestureDetector = new GestureDetector(this, gestureListener);
        // Every event is consumed. Lifting the finger uploads the clip unless the dialog reports
        // it was cancelled; ACTION_CANCEL always discards it. While moving, a finger above the
        // cancel line sets state 1, otherwise state 2 during the countdown or 0.
        mTvAudioRecord.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (AudioRecordDialog.getInstance().isCanceled() || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        stopVoiceRecord(false);
                    } else {
                        stopVoiceRecord(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (AudioRecordDialog.getInstance().isShowing()) {
                        if (event.getRawY() < popupLocation[1]) {
                            AudioRecordDialog.getInstance().setState(1);
                        } else {
                            AudioRecordDialog.getInstance().setState(AudioRecordDialog.getInstance().isCountingDown() ? 2 : 0);
                        }
                    }
                }

                return true;
            }
        });
    }

    /**
     * Builds a type 10 message with status 1005 whose extra holds only the link url. Once server
     * time arrives, the row is shown, the link is sent for parsing and the row is stored;
     * sendParsedLink later fills in the details and sends it.
     */
    private void sendMusicLink(String linkUrl) {
        final Messages message = new Messages();
        message.setId(IMManager.generateMessageId());
        message.setMsgType(10);
        message.setTextContent(getString(R.string.activity_dynamic_bottom_select_music));
        message.setSrc(1002);
        message.setMsgID(conversationId);
        message.setChatId(chatId);
        message.setStatus(1005);
        IMMusicBean bean = new IMMusicBean();
        bean.setLinkUrl(linkUrl);
        message.setExtra(JsonUtils.toJson(bean));
        HttpManager.getInstance().fetchServerTime(new HttpManager.TimeCallback() {
            @Override
            public void timeGetted(long timestamp) {
                message.setTime(timestamp);
                if (adapter != null) {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    adapter.prependMessage(message);
                    if (scrollTask == null) {
                        scrollTask = new Runnable() {
                            @Override
                            public void run() {
                                if (mRecycler != null) {
                                    mRecycler.scrollToPosition(0);
                                }
                            }
                        };
                    }
                    if (first == 0) {
                        timer.postDelayed(scrollTask, 100);
                    }
                    chatPresenter.parseMusicLink(message);
                    MessagesDBHelper.getInstance().insertMessage(message);
                }
            }
        });
    }

    /**
     * Checks run in order and the first failure shows its toast: friend status, an existing voice
     * request, the service's match chat, the service's voice group, then matching in progress.
     */
    private boolean canRequestVoice() {
        if (!isFriend) {
            ToastUtils.show(R.string.text_can_not_request_voice);
            return false;
        }

        if (FloatViewManager.getInstance().isInVoiceRequest()) {
            ToastUtils.showText(getString(R.string.text_in_request_voice));
            return false;
        }

        if (playerService != null) {
            if (playerService.getMatchChat() != null) {
                ToastUtils.showText(getString(R.string.text_forbid_Link));
                return false;
            }
            if (playerService.getVoiceGroup() != null) {
                ToastUtils.showText(getString(R.string.text_disallow_invite_in_group));
                return false;
            }
        }

        if (PrefsManager.getInstance().isMatching()) {
            ToastUtils.showText(getString(R.string.text_forbid_match));
            return false;
        }

        return true;
    }

    /**
     * Closes any open panel or keyboard and shows the hold-to-talk button in place of the text
     * field.
     */
    private void showAudioInput() {
        mBtnAudio.setSelected(true);
        hidePanel();
        mTvAudioRecord.setVisibility(View.VISIBLE);
    }

    /**
     * Position 0 is the newest message at the bottom; the 100ms delay lets the adapter's new rows
     * lay out first.
     */
    private void scrollToBottomDelayed() {
        if (mRecycler == null) {
            return;
        }
        mRecycler.postDelayed(() -> mRecycler.scrollToPosition(0), 100);
    }

    /**
     * Shows the emoji pager with a 300ms slide-in after hiding the keyboard, and hides the
     * hold-to-talk button.
     */
    private void showEmojiPanel() {
        mEditText.clearFocus();
        KeyboardUtils.hideKeyboard(mEditText);
        mBtnEmoji.setSelected(true);
        mBtnAudio.setSelected(false);
        mPanel.setVisibility(View.VISIBLE);
        mChatInput.setVisibility(View.VISIBLE);
        mChatMoreView.setVisibility(View.GONE);
        mBtnImageSend.setSelected(false);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom_anim);
        animation.setDuration(300);
        mChatInput.startAnimation(animation);
        setInputState(true);
        mRecycler.scrollToPosition(0);
        mTvAudioRecord.setVisibility(View.GONE);
    }

    /**
     * A refresh replaces the adapter's rows on the UI thread; a load-more goes through
     * postMessages with position -1 and is applied by the 1001 handler case. Both read the
     * adapter's last message time as the query point.
     */
    public void loadMessages(final boolean refresh) {

        long timestamp = adapter.getLastMessageTime();
        LogUtils.debug(TAG, "getDataFromDB : " + timestamp + ", " + lastTimestamp);
        // On the first load the timestamp passed in the launch intent takes over from the
        // adapter's timestamp. This happens only when that timestamp is positive and the
        // conversation's history has not been synced from the server yet, so the sync starts
        // there; lastTimestamp is -1 when no value was passed.
        if (refresh && lastTimestamp > 0 && !PrefsManager.getInstance().isMessageSynced(conversationId)) {
            timestamp = lastTimestamp;
        }
        BaseDBHelper.ResultCallback<List<Messages>> cb = new BaseDBHelper.ResultCallback<List<Messages>>() {
            @Override
            public void onResult(List<Messages> messages) {
                if (isFinishing()) {
                    return;
                }
                if (refresh) {
                    runOnUiThread(() -> {
                        if (adapter != null) {
                            adapter.setMessages(messages);
                            scrollToBottomDelayed();
                        }
                    });
                } else {
                    postMessages(-1, messages, -1);
                }
            }
        };
        if (refresh) {
            MessagesDBHelper.getInstance().refresh(conversationId, timestamp, cb);
        } else {
            MessagesDBHelper.getInstance().loadMore(conversationId, timestamp, cb);
        }
    }

    /**
     * Matches by conversation key only, and returns false once the activity is finishing, so late
     * callbacks change nothing.
     */
    @Override
    public boolean isCurrentChat(Messages message) {
        return message != null && !isFinishing() &&
                message.getMsgID() != null &&
                message.getMsgID().equals(conversationId);
    }

    @Override
    public void onConversationsLoaded(List<Conversations> conversations) {

    }

    @Override
    public void onConversationChanged(Conversations conversation, int action) {

    }

    public void checkChatState(final boolean refresh, final boolean init) {
        if (isFinishing()) {
            return;
        }
    }

    /**
     * Always shows the container. A friend gets the heart text; otherwise 100 or more shows the
     * heart, 20 to 99 shows the score (35 shows 35 with the drop icon), and below 20 shows 0.
     */
    private void updateCloseStatus(int score) {
        mCloseContainerLl.setVisibility(View.VISIBLE);
        closeScore = score;
        if (isFriend) {
            mCloseStatusDescTv.setText(R.string.text_close_friend);
            mCloseIconIv.setImageResource(R.drawable.icon_heart);
        } else {
            if (closeScore >= 100) {
                mCloseStatusDescTv.setText(R.string.text_close_friend);
                mCloseIconIv.setImageResource(R.drawable.icon_heart);
            } else if (closeScore >= 20) {
                mCloseStatusDescTv.setText(getString(R.string.text_close_status_desc, score));
                mCloseIconIv.setImageResource(R.drawable.icon_drop);
            } else {
                mCloseStatusDescTv.setText(getString(R.string.text_close_status_desc, 0));
                mCloseIconIv.setImageResource(R.drawable.icon_drop);
            }
        }
    }

    /**
     * Replaces the link-only JSON extra with the parsed title, image, song id, source and VIP
     * flag, then hands the message to the presenter to send.
     */
    public void sendParsedLink(int result, ParseLinkBean bean, Messages message) {
        IMMusicBean musicBean = new IMMusicBean();
        musicBean.setContent(bean.content);
        musicBean.setImage(bean.image);
        musicBean.setSongId(bean.songId);
        musicBean.setTitle(bean.title);
        musicBean.setSource(bean.source);
        musicBean.setVip(bean.isVip);
        musicBean.setLinkUrl(bean.linkUrl);
        message.setExtra(JsonUtils.toJson(musicBean));
        chatPresenter.sendMusicMessage(message);
    }

    /**
     * Saves the message with status 1006 before updating its row, so the stored copy and the list
     * agree.
     */
    public void markMessageFailed(int reason, Messages message) {
        message.setStatus(1006);
        MessagesDBHelper.getInstance().insertMessage(message);
        updateMessageStatus(message.getId(), message);
    }

    public void stopAudioPlaying(String messageId) {
        adapter.setAudioPlaying(messageId, false);
        audioPlaying = false;
    }

    public void updateMessageStatus(String id, final Messages message) {
        if (adapter != null) {
            adapter.updateStatus(id, message);
        }
    }

    public void startAudioPlaying(String msgId) {
        adapter.setAudioPlaying(msgId, true);
        audioPlaying = true;
    }

    /**
     * Inserts the emoji's image span at the cursor, or appends it when the cursor is invalid or at
     * the end. It refuses when the span text length plus the cursor position is over 200, e.g.
     * cursor 198 plus a 4-character span gives 202.
     */
    private void insertEmoji(ChatEmoji emoji) {
        if (emoji == null || mEditText == null) {
            return;
        }

        if (TextUtils.isEmpty(emoji.getCharacter())) {
            return;
        }
        int start = mEditText.getSelectionStart();
        SpannableString spannableString = EmojiManager.getInstance().createImageSpan(this, emoji.getId(), emoji.getCharacter());
        Editable editable = mEditText.getEditableText();
        if (spannableString.toString().length() + start > 200) {
            return;
        }
        if (start < 0 || start >= editable.length()) {
            editable.append(spannableString);
        } else {
            editable.insert(start, spannableString);
        }
    }

    /**
     * A duration over 300000, an audio track with no decoder on the device, or no video track at
     * all raises IllegalArgumentException, whose message is shown as a toast. Any other failure,
     * e.g. the extractor cannot open the path, shows the generic format toast. Only a video that
     * passes all checks opens the preview screen.
     */
    private void checkVideo(MediaBean bean) {
        if (bean == null || isFinishing()) {
            return;
        }
        String path = bean.getOriginalPath();
        long duration = bean.getDuration();

        try {
            if (duration > 300000L) {
                throw new IllegalArgumentException(getString(R.string.im_video_time_too_long));
            }
            MediaExtractor mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(path);

            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            boolean videoSupport = false;
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                String codecString = mediaCodecList.findDecoderForFormat(format);

                if (mime.startsWith("audio/")) {
                    if (TextUtils.isEmpty(codecString)) {
                        throw new IllegalArgumentException(getString(R.string.video_audio_format_not_support));
                    }
                } else if (mime.startsWith("video/")) {
                    videoSupport = true;
                }
            }
            if (!videoSupport) {
                throw new IllegalArgumentException(getString(R.string.video_audio_format_not_support));
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "error", e);
            if (e instanceof IllegalArgumentException) {
                ToastUtils.showText(e.getMessage());
            } else {
                ToastUtils.show(R.string.video_audio_format_not_support);
            }
            return;
        }
        VideoPreviewActivity.start(this, bean);
    }

    /**
     * Sets isFriend before updating the display, since updateCloseStatus reads it.
     */
    public void setCloseStatus(boolean isFriend, int score) {
        this.isFriend = isFriend;
        updateCloseStatus(score);
    }

    /**
     * Updates only when the change targets this chat. The score is rounded down to a multiple of
     * 10 by integer division, e.g. 57 / 10 * 10 = 50. The log line runs for every non-null bean.
     */
    @Override
    public void onCloseStatusChanged(CloseStatusBean bean) {
        if (bean == null) {
            return;
        }

        if (bean.getToUid() == chatId) {
            this.isFriend = bean.isFriendliness();
            int score = bean.getScore() / 10 * 10;//10的整数,整数相除是整数，整数相乘是整数
            updateCloseStatus(score);
        }
        DebugLogger.log(TAG ,"收到socket消息，亲密分变动，,msg=" +bean.toString()  );
    }

    /**
     * Copies the text as a plain clip and shows a confirmation toast; any failure is only printed.
     */
    private void copyToClipboard(CharSequence text) {// 复制到剪切板
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("clipText", text));
            ToastUtils.show(R.string.share_copy_success);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null or non-EditText view counts as above. Otherwise the event's y is compared with the
     * view's top in window coordinates, with a y equal to that top counting as above.
     */
    public boolean isTouchAboveView(MotionEvent event, View view) {
        boolean above = false;
        int cursortop = 0;
        if (view == null || !(view instanceof EditText)) {
            above = true;
        } else {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            cursortop = location[1];
            if (event.getY() <= (float) cursortop) {
                above = true;
            }
        }
        return above;
    }

    /**
     * Sends the page to handlerCallback as code 1001 with the position in arg1; nothing is sent
     * once onDestroy has cleared the timer.
     */
    public void postMessages(int pos, List<Messages> messages, int scroll) {
        if (timer != null) {
            Message message = timer.obtainMessage(1001);
            message.arg1 = pos;
            message.arg2 = scroll;
            message.obj = messages;

            timer.sendMessage(message);
        }
    }

    /**
     * Only state 3 shows the record dialog's warning; other states are ignored.
     */
    public void onVoiceStateChanged(int v) {
        if (v == 3) {
            AudioRecordDialog.getInstance().showWarning(mRoot);
        }
    }

    /**
     * Asks the presenter for a thumbnail with the video's path, duration and size, then closes the
     * panel and the media grid.
     */
    public void onMediaSelected(MediaBean bean) {
        String path = bean.getOriginalPath();
        long duration = bean.getDuration();
        int width = bean.getWidth();
        int height = bean.getHeight();
        if (chatPresenter != null) {
            chatPresenter.createVideoThumbnail(path, duration, width, height);
        }
        hidePanel();

        RxGalleryFinalManage.closeMediaGrid();
    }
}
