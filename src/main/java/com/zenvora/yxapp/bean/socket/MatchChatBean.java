/*
 * Carries one match or answered call from one screen to another as a Parcelable. All fields but
 * voiceCall have only getters; voiceCall can still be set after the object is built. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, because a Parcel stores no
 * field names. CREATOR is what Android calls to rebuild the object from an intent extra.
 */
package com.zenvora.yxapp.bean.socket;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.UserBean;

import java.util.List;

/**
 * A random match (socket event 10009) or an answered voice call (api/voice-chat answer): the RTC
 * channel with its token, the other user, what the two have in common, how often they met, and
 * the other user's recent timelines. Passed to MicActivity as the "match" extra.
 */
public class MatchChatBean implements Parcelable {
    private String channelId;
    private String agoraToken;
    private UserBean user;
    private String common;
    private int matchTimes;
    private boolean isWantMeet;
    private boolean voiceCall;
    private List<TimelineBean> list;

    public MatchChatBean() {
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public UserBean getUser() {
        return user;
    }

    public String getCommon() {
        return common;
    }

    public int getMatchTimes() {
        return matchTimes;
    }

    public boolean getIsWantMeet() {
        return isWantMeet;
    }

    public boolean isVoiceCall() {
        return voiceCall;
    }

    /**
     * The only setter, so a caller can mark an existing bean as a call.
     */
    public void setVoiceCall(boolean voiceCall) {
        this.voiceCall = voiceCall;
    }

    public List<TimelineBean> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(agoraToken);
        dest.writeParcelable(user, flags);
        dest.writeString(common);
        dest.writeInt(matchTimes);
        // Each boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isWantMeet ? 1 : 0));
        dest.writeByte((byte) (voiceCall ? 1 : 0));
        // A null list is written as a null marker, which createTypedArrayList reads back as null.
        // Each TimelineBean is written by its own writeToParcel.
        dest.writeTypedList(list);
    }

    protected MatchChatBean(Parcel in) {
        channelId = in.readString();
        agoraToken = in.readString();
        // The class loader lets the Parcel find UserBean when it rebuilds the nested object.
        user = in.readParcelable(UserBean.class.getClassLoader());
        common = in.readString();
        matchTimes = in.readInt();
        isWantMeet = in.readByte() != 0;
        voiceCall = in.readByte() != 0;
        list = in.createTypedArrayList(TimelineBean.CREATOR);
    }

    public static final Parcelable.Creator<MatchChatBean> CREATOR = new Parcelable.Creator<MatchChatBean>() {
        @Override
        public MatchChatBean createFromParcel(Parcel source) {
            return new MatchChatBean(source);
        }

        @Override
        public MatchChatBean[] newArray(int size) {
            return new MatchChatBean[size];
        }
    };
}
