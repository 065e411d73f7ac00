/*
 * Carries the media and link details attached to one timeline item, such as picture, video size
 * and duration, song id, and room and subject ids. It moves them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle all eighteen fields in one fixed
 * order, so a new field must be added at the same position in both. No field is validated, and the
 * reader expects a parcel written by this same class.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

//实体数据时间轴item
public class ExtraBean implements Parcelable {

    public static final Creator<ExtraBean> CREATOR = new Creator<ExtraBean>() {
        @Override
        public ExtraBean createFromParcel(Parcel source) {
            return new ExtraBean(source);
        }

        @Override
        public ExtraBean[] newArray(int size) {
            return new ExtraBean[size];
        }
    };
    private long timelineId;
    private String pic;
    private String content;
    private String thumbnail;
    private String url;
    private long duration;
    private String title;
    /**
     * Stored as a double and never computed here, so it need not equal videoWidth / videoHeight or
     * any image size.
     */
    private double imageScale;
    private long roomId;
    private long subjectId;
    private String coverPic;
    /**
     * Width and height both default to 0 if never set, so any ratio built from them needs a zero
     * check first.
     */
    private int videoWidth;
    private int videoHeight;
    private String image;
    private String linkUrl;
    /**
     * A plain int with no range check; any value from the source is kept as it is.
     */
    private int source;
    private String songId;
    /**
     * The accessors are isVip and setVip, without the "is" of the field name.
     */
    private boolean isVip;

    public ExtraBean() {
    }

    public String getContent() {
        return content;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public long getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    public double getImageScale() {
        return imageScale;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPic() {
        return pic;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getSongId() {
        return songId;
    }

    public int getSource() {
        return source;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getTimelineId() {
        return timelineId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageScale(double imageScale) {
        this.imageScale = imageScale;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimelineId(long timelineId) {
        this.timelineId = timelineId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is timelineId, pic, content, thumbnail, url, duration, title, and then
        // the rest down to isVip. The Parcel constructor must read the same types in this same
        // order, or every later field is read from the wrong bytes.
        dest.writeLong(this.timelineId);
        dest.writeString(this.pic);
        dest.writeString(this.content);
        dest.writeString(this.thumbnail);
        dest.writeString(this.url);
        dest.writeLong(this.duration);
        dest.writeString(this.title);
        dest.writeDouble(this.imageScale);
        dest.writeLong(this.roomId);
        dest.writeLong(this.subjectId);
        dest.writeString(this.coverPic);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeString(this.image);
        dest.writeString(this.linkUrl);
        dest.writeInt(this.source);
        dest.writeString(this.songId);
        // The boolean goes out as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads every field back in writeToParcel's order. For example, the third value read is
     * content because content was the third value written.
     */
    protected ExtraBean(Parcel in) {
        this.timelineId = in.readLong();
        this.pic = in.readString();
        this.content = in.readString();
        this.thumbnail = in.readString();
        this.url = in.readString();
        this.duration = in.readLong();
        this.title = in.readString();
        this.imageScale = in.readDouble();
        this.roomId = in.readLong();
        this.subjectId = in.readLong();
        this.coverPic = in.readString();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.image = in.readString();
        this.linkUrl = in.readString();
        this.source = in.readInt();
        this.songId = in.readString();
        // Any nonzero byte reads back as true, so the 1 or 0 written by writeToParcel restores the
        // original flag.
        this.isVip = in.readByte() != 0;
    }
}
