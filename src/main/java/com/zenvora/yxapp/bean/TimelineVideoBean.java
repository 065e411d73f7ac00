/*
 * Describes one video attached to a timeline entry: its id, the owning timelineId, its pixel width
 * and height, and the video and cover URLs. The object is Parcelable. writeToParcel and the Parcel
 * constructor move the six fields in one shared order, and CREATOR rebuilds an instance from that
 * order.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TimelineVideoBean implements Parcelable {
    private long id;
    private long timelineId;
    /**
     * Width and height stay 0 unless they are set. A 0 is written and read back unchanged, so a
     * receiver cannot tell a 0 that was never set from a 0 that was set explicitly.
     */
    private int videoWidth;
    private int videoHeight;
    private String videoUrl;
    private String coverUrl;

    /**
     * Leaves the numbers at 0 and the URLs at null. The Parcel constructor is protected, so
     * outside the package this is the way to build an instance.
     */
    public TimelineVideoBean() {
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getId() {
        return id;
    }

    public long getTimelineId() {
        return timelineId;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTimelineId(long timelineId) {
        this.timelineId = timelineId;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, timelineId, width, height, video URL, cover URL. The constructor
        // below must read back in exactly this order.
        dest.writeLong(this.id);
        dest.writeLong(this.timelineId);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeString(this.videoUrl);
        dest.writeString(this.coverUrl);
    }

    /**
     * Each read pairs with the write at the same position. Inserting a field in only one of the
     * two methods would misread every field after it.
     */
    protected TimelineVideoBean(Parcel in) {
        this.id = in.readLong();
        this.timelineId = in.readLong();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.videoUrl = in.readString();
        this.coverUrl = in.readString();
    }

    /**
     * Android resolves this by its exact name, CREATOR, when unparceling. newArray returns a typed
     * array with every slot null.
     */
    public static final Creator<TimelineVideoBean> CREATOR = new Creator<TimelineVideoBean>() {
        @Override
        public TimelineVideoBean createFromParcel(Parcel source) {
            return new TimelineVideoBean(source);
        }

        @Override
        public TimelineVideoBean[] newArray(int size) {
            return new TimelineVideoBean[size];
        }
    };
}
