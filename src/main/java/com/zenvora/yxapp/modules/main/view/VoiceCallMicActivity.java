/*
 * Re-declares onMessageEvent with @Subscribe and hands every EventMessage unchanged to
 * MicActivity's handler.
 */
package com.zenvora.yxapp.modules.main.view;

import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;

public class VoiceCallMicActivity extends MicActivity {

    @Override
    @Subscribe
    public void onMessageEvent(EventMessage message) {
        super.onMessageEvent(message);
    }
}
