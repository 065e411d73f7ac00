/*
 * Represents one song attached to a timeline entry, which is linked through timelineId, and
 * carries it across Android components as a Parcelable. writeToParcel and the Parcel constructor
 * move the nine fields in the same order, and the boolean travels as a single byte. CREATOR
 * rebuilds instances from that stream.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TimelineMusicBean implements Parcelable {
    /**
     * Both ids are longs and are written with writeLong. Any change of type must be applied in the
     * write and read code together.
     */
    private long id;
    private long timelineId;
    private int source;
    private String songId;
    private String songName;
    private String singer;
    private String linkUrl;
    private String imageUrl;
    /**
     * The getter is isVip() and the setter is setVip(boolean), so accessor names follow the
     * boolean getter convention rather than the field name.
     */
    private boolean isVip;

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getSinger() {
        return singer;
    }

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public int getSource() {
        return source;
    }

    public long getTimelineId() {
        return timelineId;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTimelineId(long timelineId) {
        this.timelineId = timelineId;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the constructor reads one for one, or later values
        // land in the wrong fields.
        dest.writeLong(this.id);
        dest.writeLong(this.timelineId);
        dest.writeInt(this.source);
        dest.writeString(this.songId);
        dest.writeString(this.songName);
        dest.writeString(this.singer);
        dest.writeString(this.linkUrl);
        dest.writeString(this.imageUrl);
        // The boolean is stored as one byte. For example, true is written as 1 and false as 0.
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
    }

    protected TimelineMusicBean(Parcel in) {
        this.id = in.readLong();
        this.timelineId = in.readLong();
        this.source = in.readInt();
        this.songId = in.readString();
        this.songName = in.readString();
        this.singer = in.readString();
        this.linkUrl = in.readString();
        this.imageUrl = in.readString();
        // Any nonzero byte reads back as true. For example, 1 becomes true and 0 becomes false,
        // which mirrors the writer above.
        this.isVip = in.readByte() != 0;
    }

    /**
     * Android looks this field up by name when it unparcels the class. createFromParcel passes the
     * Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<TimelineMusicBean> CREATOR = new Parcelable.Creator<TimelineMusicBean>() {
        @Override
        public TimelineMusicBean createFromParcel(Parcel source) {
            return new TimelineMusicBean(source);
        }

        @Override
        public TimelineMusicBean[] newArray(int size) {
            return new TimelineMusicBean[size];
        }
    };
}
