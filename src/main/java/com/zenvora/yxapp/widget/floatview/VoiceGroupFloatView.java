/*
 * Voice-room bubble that fetches room messages once a second while the room is minimised,
 * buffering them so the room can resume where it left off. bind stores the room and the extras
 * bundle, reads the saved breakpoint and message list from it, and starts polling. Each tick asks
 * the server for messages after breakpoint through VoiceGroupListCallback, which advances
 * breakpoint and appends to messages. A click stops polling and reopens the room with buildExtras,
 * which writes both values back into the same bundle.
 */
package com.zenvora.yxapp.widget.floatview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.VoiceGroupBean;
import com.zenvora.yxapp.bean.VoiceGroupMsgBean;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.voice.VoiceGroupActivity;
import com.zenvora.yxapp.util.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VoiceGroupFloatView extends MicFloatView {
    ImageView ivGif;

    private VoiceGroupBean voiceGroup;
    private Bundle extras;
    private Disposable disposable;
    /**
     * Server paging cursor shared with VoiceGroupListCallback; it is null until bind reads it from
     * the extras or a response sets it.
     */
    protected String breakpoint = null;
    /**
     * Set while a request is in flight so ticks skip instead of overlapping; cleared by the
     * callback on success or failure, or when polling is cancelled.
     */
    boolean requesting = false;
    boolean firstLoadDone = false;

    ArrayList<VoiceGroupMsgBean> messages;

    public VoiceGroupFloatView(Context context) {
        super(context);

        // ivGif must already be bound by VoiceGroupFloatView_ViewBinding when super returns, or
        // this line throws.
        ivGif.setVisibility(View.VISIBLE);
        GlideUtils.loadAny(context, R.drawable.icon_voice_group_float, ivGif);
    }

    public Bundle buildExtras() {
        if (extras != null) {
            // The values are written into the bundle given to bind, so that bundle carries the
            // latest cursor and messages; a bubble bound without extras returns null.
            extras.putString("breakpoint", this.breakpoint);
            extras.putParcelableArrayList("msg", messages);
        }
        return this.extras;
    }

    public void cancelTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
            // Resetting requesting lets a later startPolling send a request on its first tick.
            requesting = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A bubble that leaves its window stops polling.
        cancelTimer();
    }

    @Override
    public VoiceGroupBean getMatchChat() {
        return voiceGroup;
    }

    public void bind(VoiceGroupBean matchChat, Bundle extras) {
        // A null room leaves the view unbound. Polling starts only when extras are also given;
        // otherwise messages stays null and addMessage drops everything.
        if (matchChat == null) {
            return;
        }
        this.voiceGroup = matchChat;
        this.extras = extras;
        this.clickAction = () -> {
            cancelTimer();
            VoiceGroupActivity.startRoomActivity(getMatchChat(), buildExtras());
        };
        if (tvDesc != null) {
            tvDesc.setText(R.string.voice_group_float_desc);
        }
        int densityWidth = DensityUtils.dp2px(2f);
        GlideUtils.loadCircleBorder(getContext(), R.drawable.icon_float_view_group, ivAvatar, densityWidth, getResources().getColor(R.color.color_user_avatar_ring));
        RxBusHelper.register2(this);

        if (this.extras != null && this.voiceGroup != null) {
            breakpoint = this.extras.getString("breakpoint");
            messages = this.extras.getParcelableArrayList("msg");
            startPolling(this.voiceGroup.getSubjectId(), this.voiceGroup.getRoomId());
        }
    }

    public void startPolling(long subjectId, long roomId) {
        if (disposable != null) {
            requesting = false;
            disposable.dispose();
            disposable = null;
        }
        // interval first fires after one second, and observeOn runs each tick body on the main
        // thread.
        disposable = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) tick -> {
                    if (requesting) {
                        return;
                    }
                    requesting = true;
                    HttpManager.getInstance().listPublicTop(subjectId, roomId, breakpoint, new VoiceGroupListCallback(this));
                });
    }

    public void addMessage(VoiceGroupMsgBean message) {
        if (messages != null) {
            messages.add(message);
        }
    }
}
