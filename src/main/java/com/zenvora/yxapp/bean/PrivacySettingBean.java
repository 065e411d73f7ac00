/*
 * Holds two boolean switches, enableMic and enableResonance, for a user identified by a long uid.
 * Both stay false until set.
 */
package com.zenvora.yxapp.bean;

public class PrivacySettingBean {
    private boolean enableMic;
    private boolean enableResonance;
    private long uid;

    public long getUid() {
        return uid;
    }

    public boolean isEnableMic() {
        return enableMic;
    }

    public boolean isEnableResonance() {
        return enableResonance;
    }

    public void setEnableMic(boolean enableMic) {
        this.enableMic = enableMic;
    }

    public void setEnableResonance(boolean enableResonance) {
        this.enableResonance = enableResonance;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
