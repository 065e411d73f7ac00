/*
 * Extends MediaBean with a crop path and aspect ratio and parcels them after the inherited fields.
 * The picker fills it through copyMediaBean and leaves both extra fields unset.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked picture together with the path of its cropped copy. */
public class ImageCropBean extends MediaBean {
    private String cropPath;
    private float aspectRatio;

    public String getCropPath() { return cropPath; }
    public void setCropPath(String cropPath) { this.cropPath = cropPath; }
    public float getAspectRatio() { return aspectRatio; }
    public void setAspectRatio(float aspectRatio) { this.aspectRatio = aspectRatio; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields first, then the two crop fields; createFromParcel reads in this exact
        // order.
        super.writeToParcel(dest, flags);
        dest.writeString(cropPath);
        dest.writeFloat(aspectRatio);
    }

    /**
     * Declared here so a Parcel rebuilding this class gets an ImageCropBean, not the parent's
     * plain MediaBean.
     */
    public static final Parcelable.Creator<ImageCropBean> CREATOR = new Parcelable.Creator<ImageCropBean>() {
        @Override
        public ImageCropBean createFromParcel(Parcel source) {
            ImageCropBean bean = new ImageCropBean();
            // The parent creator consumes exactly the MediaBean part of the stream, leaving the
            // read position at cropPath; its fields are then copied into the new bean.
            bean.copyMediaBean(MediaBean.CREATOR.createFromParcel(source));
            bean.cropPath = source.readString();
            bean.aspectRatio = source.readFloat();
            return bean;
        }

        @Override
        public ImageCropBean[] newArray(int size) {
            return new ImageCropBean[size];
        }
    };

    /** Copies the picked media's fields into a crop bean. */
    public void copyMediaBean(MediaBean bean) {
        // Covers every MediaBean field; cropPath and aspectRatio are left as they were. A new
        // MediaBean field must be added here as well as to both parcel methods.
        setId(bean.getId());
        setTitle(bean.getTitle());
        setOriginalPath(bean.getOriginalPath());
        setCreateDate(bean.getCreateDate());
        setModifiedDate(bean.getModifiedDate());
        setMimeType(bean.getMimeType());
        setWidth(bean.getWidth());
        setHeight(bean.getHeight());
        setLatitude(bean.getLatitude());
        setLongitude(bean.getLongitude());
        setOrientation(bean.getOrientation());
        setLength(bean.getLength());
        setBucketId(bean.getBucketId());
        setBucketDisplayName(bean.getBucketDisplayName());
        setThumbnailBigPath(bean.getThumbnailBigPath());
        setThumbnailSmallPath(bean.getThumbnailSmallPath());
        setDuration(bean.getDuration());
    }
}
