/*
 * Plain data for one media-store row, passed through Parcels and compared by store id alone. The
 * picker's query fills id, path, MIME type, size, dimensions, date added and, for videos,
 * duration; the remaining fields stay at their defaults unless set elsewhere. The Parcel
 * constructor and writeToParcel must list the fields in the same order.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One picture or video of the device's media store, as the picker hands it out. */
public class MediaBean implements Parcelable {
    /**
     * The media store's _ID; the only field equals and hashCode look at.
     */
    private long id;
    private String title;
    private String originalPath;
    /**
     * Filled from the store's DATE_ADDED column by the picker.
     */
    private long createDate;
    private long modifiedDate;
    private String mimeType;
    private int width;
    private int height;
    private double latitude;
    private double longitude;
    private int orientation;
    /**
     * Filled from the store's SIZE column, so it is the file size, not a duration.
     */
    private long length;
    private String bucketId;
    private String bucketDisplayName;
    private String thumbnailBigPath;
    private String thumbnailSmallPath;
    /**
     * Set only for video rows; it stays 0 for pictures.
     */
    private long duration;

    /**
     * Used by the picker and by ImageCropBean, which fill fields through setters.
     */
    public MediaBean() {
    }

    /**
     * Reads the 17 fields in the order writeToParcel writes them; reordering or adding a field in
     * one place but not the other shifts every later read.
     */
    protected MediaBean(Parcel in) {
        id = in.readLong();
        title = in.readString();
        originalPath = in.readString();
        createDate = in.readLong();
        modifiedDate = in.readLong();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        orientation = in.readInt();
        length = in.readLong();
        bucketId = in.readString();
        bucketDisplayName = in.readString();
        thumbnailBigPath = in.readString();
        thumbnailSmallPath = in.readString();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(originalPath);
        dest.writeLong(createDate);
        dest.writeLong(modifiedDate);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(orientation);
        dest.writeLong(length);
        dest.writeString(bucketId);
        dest.writeString(bucketDisplayName);
        dest.writeString(thumbnailBigPath);
        dest.writeString(thumbnailSmallPath);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

    /** Two beans are the same media when their store ids match. */
    @Override
    public boolean equals(Object obj) {
        // Uses instanceof, so an ImageCropBean equals a MediaBean with the same id even though
        // their paths or crop data differ; the picker's contains, indexOf and remove rely on this.
        return obj instanceof MediaBean && ((MediaBean) obj).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the id only, matching equals.
        return Long.valueOf(id).hashCode();
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getOriginalPath() { return originalPath; }
    public void setOriginalPath(String originalPath) { this.originalPath = originalPath; }
    public long getCreateDate() { return createDate; }
    public void setCreateDate(long createDate) { this.createDate = createDate; }
    public long getModifiedDate() { return modifiedDate; }
    public void setModifiedDate(long modifiedDate) { this.modifiedDate = modifiedDate; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }
    public String getBucketId() { return bucketId; }
    public void setBucketId(String bucketId) { this.bucketId = bucketId; }
    public String getBucketDisplayName() { return bucketDisplayName; }
    public void setBucketDisplayName(String bucketDisplayName) { this.bucketDisplayName = bucketDisplayName; }
    public String getThumbnailBigPath() { return thumbnailBigPath; }
    public void setThumbnailBigPath(String thumbnailBigPath) { this.thumbnailBigPath = thumbnailBigPath; }
    public String getThumbnailSmallPath() { return thumbnailSmallPath; }
    public void setThumbnailSmallPath(String thumbnailSmallPath) { this.thumbnailSmallPath = thumbnailSmallPath; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
