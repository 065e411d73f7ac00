/*
 * Carries one voice call's data (a channel id, a timestamp, an expiry in seconds and the calling
 * user) and moves it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order. The framework rebuilds instances through CREATOR.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceCallBean implements Parcelable {
    private String channelId;

    private long timestamp;

    private int expiredSeconds;

    private UserBean user;

    public VoiceCallBean(){

    }

    public String getChannelId() {
        return channelId;
    }

    public int getExpiredSeconds() {
        return expiredSeconds;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public UserBean getUser() {
        return user;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setExpiredSeconds(int expiredSeconds) {
        this.expiredSeconds = expiredSeconds;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Builds JSON-shaped text by plain concatenation with no escaping. A null channelId prints
        // as the quoted text "null". The user is embedded through its own toString, and a null
        // user prints as bare null.
        return "{"
                + "\"channelId\":\"" + channelId + "\""
                + ",\"timestamp\":" + timestamp
                + ",\"expiredSeconds\":" + expiredSeconds
                + ",\"user\":" + user
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order channelId, timestamp, expiredSeconds, user. The Parcel
        // constructor reads them in exactly this order, so adding or moving a field means changing
        // both places.
        dest.writeString(this.channelId);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.expiredSeconds);
        dest.writeParcelable(this.user, flags);
    }

    protected VoiceCallBean(Parcel in) {
        this.channelId = in.readString();
        this.timestamp = in.readLong();
        this.expiredSeconds = in.readInt();
        // UserBean's class loader is passed so the nested Parcelable's CREATOR can be found while
        // unmarshalling.
        this.user = in.readParcelable(UserBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<VoiceCallBean> CREATOR = new Parcelable.Creator<VoiceCallBean>() {
        @Override
        public VoiceCallBean createFromParcel(Parcel source) {
            return new VoiceCallBean(source);
        }

        @Override
        public VoiceCallBean[] newArray(int size) {
            return new VoiceCallBean[size];
        }
    };
}
