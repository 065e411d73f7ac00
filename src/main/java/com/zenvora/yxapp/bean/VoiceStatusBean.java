/*
 * Holds a user id and whether that user's microphone is enabled, as a plain mutable bean with
 * getters and setters.
 */
package com.zenvora.yxapp.bean;

public class VoiceStatusBean {

    private long uid;
    private boolean enableMic;

    public long getUid() {
        return uid;
    }

    public boolean isEnableMic() {
        return enableMic;
    }

    public void setEnableMic(boolean enableMic) {
        this.enableMic = enableMic;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
