/*
 * Carries one item keyed by timelineId: the posting UserBean, a creation time, text content,
 * picture fields, a cover and two int type codes. It implements Parcelable so it can move between
 * Android components. getDisplayUrl chooses which image string to show. writeToParcel, the Parcel
 * constructor and readFromParcel must all handle the same nine values in the same order.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LinkupBean implements Parcelable {

    private UserBean user;
    private long timelineId;
    private long createdTime;
    private String content;
    private String pic;
    private int type; //图片类型 1 是 gif 其他不是
    private String picSuffix;
    private String cover;
    private int timelineType; //动态类型 0 图片/视频 1 文字 2 保持心动

    public String getContent() {
        return content;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * Prefers cover, which is returned as is when it is non-null and non-empty. Otherwise pic is
     * joined with picSuffix, and a null suffix counts as empty. For example, pic "img/1" with
     * suffix ".jpg" gives "img/1.jpg", and with a null suffix gives "img/1". An empty cover also
     * falls through to this branch.
     */
    public String getDisplayUrl() {
        String url;

        if (!TextUtils.isEmpty(cover)) {
            url = cover;
            return url;
        }

        url = pic + (picSuffix == null ? "" : picSuffix);
        return url;
    }

    public String getPic() {
        return pic;
    }

    public String getPicSuffix() {
        return picSuffix;
    }

    public long getTimelineId() {
        return timelineId;
    }

    public int getTimelineType() {
        return timelineType;
    }

    public int getType() {
        return type;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Factory Android uses to rebuild instances from a Parcel. createFromParcel delegates to the
     * protected constructor.
     */
    public static final Creator<LinkupBean> CREATOR = new Creator<LinkupBean>() {
        @Override
        public LinkupBean createFromParcel(Parcel in) {
            return new LinkupBean(in);
        }

        @Override
        public LinkupBean[] newArray(int size) {
            return new LinkupBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing instance in exactly the order writeToParcel wrote. Moving any read here,
     * in the constructor or in writeToParcel shifts every value after it.
     */
    public void readFromParcel(Parcel in) {
        user = in.readParcelable(UserBean.class.getClassLoader());
        timelineId = in.readLong();
        createdTime = in.readLong();
        content = in.readString();
        pic = in.readString();
        type = in.readInt();
        picSuffix = in.readString();
        cover = in.readString();
        timelineType = in.readInt();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPicSuffix(String picSuffix) {
        this.picSuffix = picSuffix;
    }

    public void setTimelineId(long timelineId) {
        this.timelineId = timelineId;
    }

    public void setTimelineType(int timelineType) {
        this.timelineType = timelineType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // user goes first through writeParcelable, which records its class so it can be read back
        // with UserBean's class loader.
        dest.writeParcelable(this.user, flags);
        dest.writeLong(this.timelineId);
        dest.writeLong(this.createdTime);
        dest.writeString(this.content);
        dest.writeString(this.pic);
        dest.writeInt(this.type);
        dest.writeString(this.picSuffix);
        dest.writeString(this.cover);
        dest.writeInt(this.timelineType);
    }

    public LinkupBean() {
    }

    protected LinkupBean(Parcel in) {
        this.user = in.readParcelable(UserBean.class.getClassLoader());
        this.timelineId = in.readLong();
        this.createdTime = in.readLong();
        this.content = in.readString();
        this.pic = in.readString();
        this.type = in.readInt();
        this.picSuffix = in.readString();
        this.cover = in.readString();
        this.timelineType = in.readInt();
    }
}
