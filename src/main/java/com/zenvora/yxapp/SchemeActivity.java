/*
 * Routes hapiapp deep links, including those opened from push notifications, to the right screen
 * and then closes itself. onCreate reports a push open when a customMessage extra is present. It
 * then rejects any intent that is not ACTION_VIEW with the hapiapp scheme and a host, and switches
 * on the host to start H5Activity or MainActivity with a type extra. Unknown hosts and exceptions
 * fall back to MainActivity. Every startActivity call first mutes any open mic screen. firstResume
 * and skipResumeFinish decide whether onResume closes this activity and reopens MainActivity when
 * the user returns to it.
 */
package com.zenvora.yxapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;

import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.bean.VoiceCallBean;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.main.view.MicActivity;
import com.zenvora.yxapp.modules.main.view.VoiceCallMicActivity;
import com.zenvora.yxapp.modules.voice.VoiceGroupActivity;
import com.zenvora.yxapp.thirdparty.nettyclient.eventCenter.NettyEvent;
import com.zenvora.yxapp.thirdparty.nettyclient.eventCenter.NettyEventListener;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;

import java.util.Objects;

import org.json.JSONObject;

public class SchemeActivity extends BaseActivity {

    /**
     * Host part of the link, used as the route key; it is reset to empty before parsing.
     */
    private String hostType;
    private Context context;
    /**
     * True until the first onResume, which always follows onCreate and must not take the
     * finish-and-relaunch path.
     */
    private boolean firstResume = true;
    /**
     * Set by event 11 so that one following resume returns early instead of launching MainActivity
     * again.
     */
    private boolean skipResumeFinish = false;
    /**
     * Forwarded as the teamId extra when event 11 arrives.
     */
    private String teamId;
    @Override
    public void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        StatusBarUtils.setStatusBar(this);
        context = this;
        hostType = "";
        CustomMessage customMessage = null;
        Intent intent = getIntent();
        if (intent != null) {
            // The extra holds a CustomMessage as JSON. It is parsed before the link checks, so the
            // open is reported even when the link is rejected, and it is kept for the voice_call
            // route, which reads its extra field.
            if (intent.hasExtra("customMessage")) {
                String messages = intent.getStringExtra("customMessage");
                customMessage = JsonUtils.fromJson(messages,CustomMessage.class);
                String msgId = customMessage.messageId;
                // The open is reported only when the message id is non-empty.
                if(!TextUtils.isEmpty(msgId)!=false){
                    JPushInterface.reportNotificationOpened(this, msgId);
                }
            }
        }

        // Only ACTION_VIEW is handled; compareTo returns 0 only when the action string matches
        // exactly.
        if (intent == null || intent.getAction() == null || intent.getAction().compareTo(Intent.ACTION_VIEW) != 0) {
            finish();
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }

        uri.toString();
        String scheme = uri.getScheme();
        // The comparison is case-sensitive, so a scheme written in other letter cases is rejected.
        if (scheme == null || scheme.equals("hapiapp") == false) {
            finish();
            return;
        }

        hostType = uri.getHost();
        if (TextUtils.isEmpty(hostType) || hostType == null) {
            finish();
            return;
        }
        // Registration happens only after validation, so rejected links never subscribe;
        // unregisterEventBus removes it again.
        RxBusHelper.register2(this);

        //发送渠道统计
        HttpManager.getInstance().pushFeedback(null);

        cn.log.Logger.d(tag, "HostType : " + hostType);
        try {
            // The h5 branch leaves this activity open. When the user returns from H5Activity,
            // onResume closes it and opens MainActivity.
            if (hostType.equals("h5") == true) {
                String url = uri.getQueryParameter("url");
                if (TextUtils.isEmpty(url) == false) {
                    //启动H5
                    H5Activity.start(context,url,"");
                } else {
                    finishAndOpenMain();
                }
            } else if (hostType.equals("main") == true) {
                // Missing query parameters become null extras, and isGroup defaults to false.
                // MainActivity receives them with type im.
                String uid = uri.getQueryParameter("uid");
                String name = uri.getQueryParameter("name");
                String avatar = uri.getQueryParameter("avatar");
                boolean group = uri.getBooleanQueryParameter("isGroup", false);

                Intent intent2 = new Intent();
                intent2.putExtra("type", "im");
                intent2.putExtra("uid", uid);

                intent2.putExtra("name", name);
                intent2.putExtra("avatar", avatar);
                intent2.putExtra("isGroup", group);

                intent2.setAction("android.intent.action.MAIN");
                intent2.addCategory("android.intent.category.LAUNCHER");
                intent2.setComponent(new ComponentName(this, MainActivity.class));
                // These flags bring an existing MainActivity task to the front and clear the
                // activities above it, rather than stacking a new copy.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent2);
                finish();
            } else if ("voice_call".equals(hostType) && customMessage != null) {
                String extra = customMessage.extra;
                try {
                    // The extra must be JSON with ext_channelId, ext_expiredSeconds, ext_timestamp
                    // and ext_user, where ext_user is itself UserBean JSON. A missing key or bad
                    // JSON throws, and the inner catch opens MainActivity with no call.
                    JSONObject jsonObj = new JSONObject(extra);
                    String channelId = jsonObj.getString("ext_channelId");
                    int expiredSeconds = jsonObj.getInt("ext_expiredSeconds");
                    long timestamp = jsonObj.getLong("ext_timestamp");
                    String userString = jsonObj.getString("ext_user");
                    VoiceCallBean bean = new VoiceCallBean();
                    bean.setChannelId(channelId);
                    bean.setExpiredSeconds(expiredSeconds);
                    bean.setTimestamp(timestamp);
                    UserBean userBean = JsonUtils.fromJson(userString,UserBean.class);
                    bean.setUser(userBean);

                    Intent intent2 = new Intent();
                    intent2.putExtra("type", "voice_call");
                    intent2.putExtra("call", bean);

                    intent2.setAction("android.intent.action.MAIN");
                    intent2.addCategory("android.intent.category.LAUNCHER");
                    intent2.setComponent(new ComponentName(this, MainActivity.class));
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent2);
                    finish();
                } catch (Exception e) {
                    finish();
                    // finish only marks the activity to end, so the launch after it still goes
                    // through this class's startActivity override.
                    launchMainTask();
                }
            } else if ("audio_group_list".equals(hostType)) {
                Intent intent2 = new Intent();
                intent2.putExtra("type", "audio_group_list");

                intent2.setAction("android.intent.action.MAIN");
                intent2.addCategory("android.intent.category.LAUNCHER");
                intent2.setComponent(new ComponentName(this, MainActivity.class));
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent2);
                finish();
            } else if ("audio_group_room".equals(hostType)) {
                long subjectId = Long.parseLong(Objects.requireNonNull(uri.getQueryParameter("subjectId")));
                long roomId = Long.parseLong(Objects.requireNonNull(uri.getQueryParameter("roomId")));

                Intent intent2 = new Intent();
                intent2.putExtra("type", "audio_group_room");
                intent2.putExtra("subjectId", subjectId);
                intent2.putExtra("roomId", roomId);

                intent2.setAction("android.intent.action.MAIN");
                intent2.addCategory("android.intent.category.LAUNCHER");
                intent2.setComponent(new ComponentName(this, MainActivity.class));
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent2);
                finish();
            } else if ("link_up_list".equals(hostType)) {
                Intent intent2 = new Intent();
                intent2.putExtra("type", "link_up_list");

                intent2.setAction("android.intent.action.MAIN");
                intent2.addCategory("android.intent.category.LAUNCHER");
                intent2.setComponent(new ComponentName(this, MainActivity.class));
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent2);
                finish();
            } else {
                // Any host not matched above is treated as opening the app.
                finish();
                launchMainLauncher();
            }
        } catch (Exception e) {
            // Any exception from the routes lands here, and it uses the lighter launch flags of
            // launchMainLauncher.
            finish();
            launchMainLauncher();
        }
    }

    private void muteMicActivities() {

        // Checks MicActivity, then VoiceCallMicActivity, then VoiceGroupActivity, and mutes only
        // the first one found, so at most one mic is disabled per call.
        Activity activity = AppContext.getInstance().findActivity(MicActivity.class);
        if (activity != null) {
            ((MicActivity)activity).setMicEnabled(false);
            return;
        }

        activity = AppContext.getInstance().findActivity(VoiceCallMicActivity.class);
        if (activity != null) {
            ((VoiceCallMicActivity)activity).setMicEnabled(false);
            return;
        }

        activity = AppContext.getInstance().findActivity(VoiceGroupActivity.class);
        if (activity != null) {
            ((VoiceGroupActivity)activity).setMicEnabled(false);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from this activity, fallbacks included, first mutes any open mic screen.
        muteMicActivities(); // 禁音所有mic对象
        super.startActivity(intent);
    }

    private void finishAndOpenMain() {
        finish();
        launchMainTask();
    }

    private void launchMainLauncher() {
        // Unlike launchMainTask, this sets only NEW_TASK and RESET_TASK_IF_NEEDED, so it does not
        // clear activities above an existing MainActivity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    private void launchMainTask() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(new ComponentName(this, MainActivity.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }


    private NettyEventListener nettyListener;
    @Override
    public void initNettyListener() {
        // The listener is built only once. msgType 8 closes this activity and opens MainActivity;
        // every other type is only logged.
        if (nettyListener == null) {
            nettyListener = new NettyEventListener() {
                @Override
                public void onCEvent(NettyEvent nettyEvent) {
                    if (nettyEvent == null) {
                        return;
                    }
                    LogUtils.log(tag, "nettyEvent.msgType   " + nettyEvent.msgType);
                    switch (nettyEvent.msgType) {
                        case 8:
                            finishAndOpenMain();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }


    @Subscribe
    public void onMessageEvent(EventMessage event) {

        // Events are ignored once the activity is finishing, so a late event cannot start
        // MainActivity a second time.
        if (isFinishing()) return;

        final int msgId = event.what;

        switch (msgId) {
            case 11:
                // The flag is set before the launch, so a resume that happens before finish takes
                // effect returns early instead of relaunching.
                skipResumeFinish = true;
                Intent intent = new Intent();
                intent.putExtra("teamId", teamId);
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setComponent(new ComponentName(SchemeActivity.this, MainActivity.class));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void unregisterEventBus() {
        RxBusHelper.unregister2(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume comes from creation and is skipped. Any later resume means the user
        // came back, for example from H5Activity, so the activity closes and reopens MainActivity.
        if (firstResume) {
            firstResume = false;
            return;
        }

        if (skipResumeFinish) {
            skipResumeFinish = false;
            return;
        }

        finish();
        launchMainTask();
    }
}
