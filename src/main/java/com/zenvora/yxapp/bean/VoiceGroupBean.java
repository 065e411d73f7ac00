/*
 * Describes a voice group room: a room id, a channel id and token for the audio service, the users
 * present, friend and acquaintance uid lists, the caller's type and role, the room's subject and a
 * current time value. As a Parcelable, writeToParcel, readFromParcel and the Parcel constructor
 * all depend on one field order: roomId, channelId, agoraToken, userList, friendUidList,
 * acquaintanceUidList, userType, userRole, subject, currentTime. Getters hand out the live lists,
 * so callers that mutate them change this bean.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VoiceGroupBean implements Parcelable {
    private long roomId; // 房间id
    private String channelId; // 声网所需id
    private String agoraToken; // 声网token
    /**
     * The three lists start empty rather than null. Setters can replace them with null, and so can
     * createTypedArrayList after unmarshalling, so a non-null list is not guaranteed later.
     */
    private List<UserBean> userList = new ArrayList<>();
    private List<Long> friendUidList = new ArrayList<>(); // 好友uid列表
    private List<Long> acquaintanceUidList = new ArrayList<>(); // 熟人uid列表
    private int userType; // 用户类型
    private int userRole; // 用户身份
    private SubjectListBean subject; // 该房间的主题
    private long currentTime; // 当前时间

    public VoiceGroupBean() {

    }

    public List<Long> getAcquaintanceUidList() {
        return acquaintanceUidList;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public String getChannelId() {
        return channelId;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public List<Long> getFriendUidList() {
        return friendUidList;
    }

    public long getRoomId() {
        return roomId;
    }

    public SubjectListBean getSubject() {
        return subject;
    }

    /**
     * Returns the subject's id, or -1 as a sentinel when no subject is set. For example, a room
     * parcelled with a null subject reports -1 here.
     */
    public long getSubjectId() {
        if (subject != null) {
            return subject.getId();
        }
        return -1;
    }

    public List<UserBean> getUserList() {
        return userList;
    }

    public int getUserRole() {
        return userRole;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * Refills an existing instance from a Parcel in the same order as writeToParcel. It repeats
     * the Parcel constructor line for line, so both must change together.
     */
    public void readFromParcel(Parcel source) {
        this.roomId = source.readLong();
        this.channelId = source.readString();
        this.agoraToken = source.readString();
        this.userList = source.createTypedArrayList(UserBean.CREATOR);
        // A new list is made first because readList appends into the list it is given rather than
        // returning one.
        this.friendUidList = new ArrayList<Long>();
        source.readList(friendUidList,  Long.class.getClassLoader());
        this.acquaintanceUidList = new ArrayList<Long>();
        source.readList(acquaintanceUidList,  Long.class.getClassLoader());
        this.userType = source.readInt();
        this.userRole = source.readInt();
        this.subject = source.readParcelable(SubjectListBean.class.getClassLoader());
        this.currentTime = source.readLong();
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show through this
     * bean.
     */
    public void setAcquaintanceUidList(List<Long> acquaintanceUidNewList) {
        acquaintanceUidList = acquaintanceUidNewList;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setFriendUidList(List<Long> friendUidNewList) {
        friendUidList = friendUidNewList;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setSubject(SubjectListBean subject) {
        this.subject = subject;
    }

    public void setUserList(List<UserBean> userList) {
        this.userList = userList;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.roomId);
        dest.writeString(this.channelId);
        dest.writeString(this.agoraToken);
        // userList is written as typed Parcelables. The two uid lists go through writeList, which
        // tags each boxed Long with its type. The readers must use createTypedArrayList and
        // readList to match.
        dest.writeTypedList(this.userList);
        dest.writeList(this.friendUidList);
        dest.writeList(this.acquaintanceUidList);
        dest.writeInt(this.userType);
        dest.writeInt(this.userRole);
        // subject may be null. writeParcelable records that, readParcelable then gives back null,
        // and getSubjectId turns that into -1.
        dest.writeParcelable(this.subject, flags);
        dest.writeLong(this.currentTime);
    }

    protected VoiceGroupBean(Parcel in) {
        this.roomId = in.readLong();
        this.channelId = in.readString();
        this.agoraToken = in.readString();
        this.userList = in.createTypedArrayList(UserBean.CREATOR);
        this.friendUidList = new ArrayList<Long>();
        in.readList(friendUidList,  Long.class.getClassLoader());
        this.acquaintanceUidList = new ArrayList<Long>();
        in.readList(acquaintanceUidList,  Long.class.getClassLoader());
        this.userType = in.readInt();
        this.userRole = in.readInt();
        this.subject = in.readParcelable(SubjectListBean.class.getClassLoader());
        this.currentTime = in.readLong();
    }

    public static final Parcelable.Creator<VoiceGroupBean> CREATOR = new Parcelable.Creator<VoiceGroupBean>() {
        @Override
        public VoiceGroupBean createFromParcel(Parcel source) {
            return new VoiceGroupBean(source);
        }

        @Override
        public VoiceGroupBean[] newArray(int size) {
            return new VoiceGroupBean[size];
        }
    };
}
