/*
 * Shows the voice match screen for the match passed in the launching intent: both avatars, a pager
 * of that match's timeline posts, a mic toggle and exit controls. initView creates the views and
 * the adapter and must run before initData, which reads the match and asks the presenter for its
 * timelines. A PlayerService is bound from onStart to onStop; it starts the match if it has none
 * and drives the mic button. Bus events open posts in a Transferee viewer, and releaseResources
 * uses showFloatOnExit to decide whether a floating mic view stays after the screen closes.
 */
package com.zenvora.yxapp.modules.main.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.ButterKnife;

import cn.com.calneren.widget.text.ResizeTextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.hitomi.tilibrary.transfer.Transferee;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.socket.MatchChatBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.detail.TransfereeHelper;
import com.zenvora.yxapp.modules.main.adapter.MicAdapter;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.main.presenter.MicPresenter;
import com.zenvora.yxapp.modules.main.view.dialog.ExitMicDlg;
import com.zenvora.yxapp.modules.profile.activity.DynamicListActivity;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;
import com.zenvora.yxapp.widget.floatview.MicFloatView;

import java.util.List;

public class MicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the "match" intent extra; a missing or null value finishes the activity in
     * initData, so later code mostly sees it set.
     */
    private MatchChatBean matchChat;

    private MicPresenter micPresenter;

    ViewPager2 vp2Content;

    private MicAdapter micAdapter;

    ImageView ivAvatarLeft;
    ImageView ivAvatarRight;
    ImageButton btnShrink;

    RelativeLayout rlTitle;

    ResizeTextView btnMic;
    ResizeTextView btnClose;

    private Transferee transferee;
    /**
     * Set only while bound: assigned in onServiceConnected and cleared in onServiceDisconnected
     * and onStop, which is why every use checks it for null.
     */
    private PlayerService playerService;

    /**
     * Read by releaseResources: while true, no float view is created. The back key, the shrink
     * button and setMicEnabled(false) clear it, and the exit dialog sets it to true.
     */
    private boolean showFloatOnExit = true;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service;
            playerService = binder.getService();
            // The match starts only when the service holds none, so rebinding on each onStart does
            // not restart a chat the service already runs.
            if (playerService.getMatchChat() == null && matchChat != null) {
                playerService.startMatchChat(matchChat);
            }
            // The button is disabled from initView until this point because toggleMic needs the
            // service; refreshMicButton then shows the service's current talking state.
            if (btnMic != null) {
                btnMic.setEnabled(true);
                refreshMicButton();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

    @Override
    public void initData() {
        micPresenter = new MicPresenter();
        micPresenter.attachView(this);
        // Relies on initView having run first, since micAdapter and the avatar views are used
        // below.
        Intent data = getIntent();
        if (data == null || !data.hasExtra("match")) {
            finish();
            return;
        }

        matchChat = data.getParcelableExtra("match");
        if (matchChat == null) {
            finish();
            return;
        }

        int ringWidth = DensityUtils.dp2px(2.0F);

        MyUserInfo user = PrefsManager.getInstance().getUserInfo();
        String avatar = (user != null && user.getUser() != null) ? user.getUser().getAvatar() : null;
        String otherAvatar = matchChat.getUser() != null ? matchChat.getUser().getAvatar() : null;
        GlideUtils.loadCircleBorder(this, avatar, ivAvatarLeft, ringWidth, getResources().getColor(R.color.color_user_avatar_ring));
        GlideUtils.loadCircleBorder(this, otherAvatar, ivAvatarRight, ringWidth, getResources().getColor(R.color.color_user_avatar_ring));

        micAdapter.setChat(matchChat);

        markTimelinesRead();
    }

    /**
     * Joins the ids of the match's timeline items with commas and sends them with the other user's
     * uid to the presenter. Example: ids 3, 7 and 9 build "3,7,9," and the trailing comma is
     * removed to give "3,7,9". A null or empty list returns first, so deleteCharAt never runs on
     * an empty builder.
     */
    private void markTimelinesRead() {
        if (micPresenter != null && matchChat != null && matchChat.getUser() != null) {
            StringBuilder ids = new StringBuilder();
            List<TimelineBean> timelineBeans =  matchChat.getList();
            if (timelineBeans == null || timelineBeans.size() == 0) return;
            for (TimelineBean bean : timelineBeans) {
                ids.append(bean.getId()).append(",");
            }
            ids.deleteCharAt(ids.length() - 1);
            micPresenter.loadTimelines(matchChat.getUser().getUid(), ids.toString());
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_mic);
        StatusBarUtils.applyStyle(this);
        ButterKnife.bind(this);

        ViewInsetHelper.applyTopMargin(rlTitle);

        // ViewPager2 keeps a RecyclerView as its first child; turning off its over-scroll removes
        // the edge glow at the first and last pages.
        View child = vp2Content.getChildAt(0);
        if (child instanceof RecyclerView) {
            child.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        btnShrink.setOnClickListener(this);
        btnMic.setOnClickListener(new NoDoubleClickListener(500L) {
            @Override
            public void onNoDoubleClick(View v) {
                toggleMic();
            }
        });
        ivAvatarRight.setOnClickListener(this);
        btnClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showExitDialog();
            }
        });

        micAdapter = new MicAdapter();
        vp2Content.setAdapter(micAdapter);
        btnMic.setEnabled(false);

        transferee = TransfereeHelper.createTransferee(this);
        RxBusHelper.register2(this);
    }

    private void showExitDialog() {
        ExitMicDlg dialog = new ExitMicDlg(this);
        // On confirm: stop the service's match and voice, report event code 210 for the match,
        // pass it to startMatchCall, then finish with the flag true so no float view is left.
        dialog.setExitListener(() -> {
            // stop the voice call if exist
            if (playerService != null) {
                playerService.stopMatchAndVoice();
            }

            if (matchChat != null) {

                PlayerService.reportMatchEvent(matchChat, 210);

                micPresenter.startMatchCall(matchChat);
            }

            showFloatOnExit = true;
            finish();
        });
        dialog.show();
    }

    @Override
    public void releaseResources() {

        if (micPresenter != null) {
            micPresenter.detachView();
        }

        TransfereeHelper.destroyTransferee(transferee);
        transferee = null;

        RxBusHelper.unregister2(this);

        // Exits that leave the flag true end here. A float view is added only after back, shrink
        // or setMicEnabled(false), and only when none is current already, so an existing one is
        // not replaced.
        if (showFloatOnExit) return;

        // show float view
        if (FloatViewManager.getInstance().hasCurrentView()) return;

        if (matchChat != null) {
            // The application context is used because the float view outlives this activity. The
            // screen beneath has already started again by now, so the view is attached to it at once.
            MicFloatView currentView = new MicFloatView(getApplicationContext());
            currentView.setMatchChat(matchChat);
            FloatViewManager.getInstance().setCurrentView(true, currentView);
        }
    }

    public MatchChatBean getMatchChat() {
        return matchChat;
    }


    @Override
    public void onBackPressed() {
        // show float on exit
        showFloatOnExit = false;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shrink:
                // Finishing with the flag cleared makes releaseResources leave a float view for
                // the match.
                showFloatOnExit = false;
                finish();
                break;
            case R.id.iv_avatar_right:
                // check profile
                if (matchChat == null || matchChat.getUser() == null) return;
                // Opens the other user's profile list; the click is ignored when the match or its
                // user is missing.
                DynamicListActivity.start(this, matchChat.getUser().getUid());
                break;
        }
    }

    @Subscribe
    public void onMessageEvent(EventMessage event) {
        if (isFinishing()) return;
        switch (event.what) {
            // Event 48 opens a timeline item in the viewer; type 8 items need four args in a fixed
            // order: player, state listener, thumbnail and video layout. Event 45 (a post type the
            // list can't show) opens the same way.
            case 45:
            case 48: {
                TimelineBean bean = (TimelineBean) event.payload;
                // A short or mistyped args array throws at these casts; this branch returns
                // without reaching the generic viewer below.
                if (bean.getType() == 8) {
                    //show video
                    Object[] objects = event.args;
                    SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) objects[0];
                    Transferee.OnTransfereeStateChangeListener onTransfereeStateChangeListener = (Transferee.OnTransfereeStateChangeListener) objects[1];
                    ImageView thumbImage = (ImageView) objects[2];
                    FrameLayout videoLayout = (FrameLayout) objects[3];
                    TransfereeHelper.showVideoDetail(transferee, this, bean, true, simpleExoPlayer,onTransfereeStateChangeListener,thumbImage,videoLayout);
                    return;
                }

                // Other types take up to two optional args: an ImageView passed to the viewer
                // (null if absent) and an autoPlay boolean that defaults to true.
                Object[] args = event.args;
                ImageView view = null;
                boolean autoPlay = true;
                if (args != null && args.length > 0) {
                    view = (ImageView) args[0];
                }

                if (args != null && args.length > 1) {
                    autoPlay = (boolean) args[1];
                }
                TransfereeHelper.showDetailForTimeline(transferee,bean,view,autoPlay);
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Intent intent = new Intent(this, PlayerService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unbindService does not trigger onServiceDisconnected, so the field is cleared here to
        // keep toggleMic and the exit dialog off a released binding.
        unbindService(serviceConnection);
        playerService = null;
    }

    /**
     * Reads isTalking before calling toggleTalk and sets the button to the state that follows the
     * toggle: when not talking, it becomes checked with the mic-on text, then the service toggles.
     * Does nothing while unbound.
     */
    private void toggleMic() {
        if (playerService != null) {
            if (!playerService.isTalking()) {
                btnMic.setChecked(true);
                btnMic.setText(R.string.str_mic_on);
            } else {
                btnMic.setChecked(false);
                btnMic.setText(R.string.str_mic_off);
            }
            playerService.toggleTalk();
        }
    }

    private void refreshMicButton() {
        if (playerService != null) {
            if (playerService.isTalking()) {
                btnMic.setChecked(true);
                btnMic.setText(R.string.str_mic_on);
            } else {
                btnMic.setChecked(false);
                btnMic.setText(R.string.str_mic_off);
            }
        }
    }

    public void updateTimelines(List<TimelineBean> timelineBeans) {
        if (isFinishing()) return;
        micAdapter.appendTimelines2(timelineBeans);
    }

    /**
     * Voice-call matches open VoiceCallMicActivity, and all others open this class. A null match
     * also opens MicActivity, whose initData then finishes because the extra is null.
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an activity.
     */
    public static void start(Context context, MatchChatBean match) {
        Intent intent;
        if(match != null && match.isVoiceCall()){
            intent = new Intent(context, VoiceCallMicActivity.class);
        }else {
            intent = new Intent(context, MicActivity.class);
        }

        intent.putExtra("match", match);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only sets showFloatOnExit: false makes releaseResources add the float view, and true stops
     * it.
     */
    public void setMicEnabled(boolean show) {
        showFloatOnExit = show;
    }
}
