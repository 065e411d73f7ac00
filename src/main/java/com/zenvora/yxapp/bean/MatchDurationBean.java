/*
 * Holds a channelId string and an int duration, turns them into JSON-shaped text in toString, and
 * implements Parcelable by writing and reading the two values in the same order.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchDurationBean implements Parcelable {
    /**
     * Builds text such as {"channelId":"abc","duration":30} by plain concatenation. A null
     * channelId appears as the quoted text null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"channelId\":\"" + channelId + '\"' +
                ",\"duration\":" + duration +
                '}';
    }

    private String channelId;
    private int duration;

    public String getChannelId() {
        return channelId;
    }

    public int getDuration() {
        return duration;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string is written before the int, and the Parcel constructor must read them in this
        // same order.
        dest.writeString(this.channelId);
        dest.writeInt(this.duration);
    }

    public MatchDurationBean() {
    }

    protected MatchDurationBean(Parcel in) {
        this.channelId = in.readString();
        this.duration = in.readInt();
    }

    public static final Parcelable.Creator<MatchDurationBean> CREATOR = new Parcelable.Creator<MatchDurationBean>() {
        @Override
        public MatchDurationBean createFromParcel(Parcel source) {
            return new MatchDurationBean(source);
        }

        @Override
        public MatchDurationBean[] newArray(int size) {
            return new MatchDurationBean[size];
        }
    };
}
