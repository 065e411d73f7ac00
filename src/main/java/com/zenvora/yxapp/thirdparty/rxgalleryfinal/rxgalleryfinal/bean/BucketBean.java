/*
 * Plain data for one media-store folder, compared and hashed by folder id alone.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean;

/** One folder (bucket) of the media store with its cover and count. */
public class BucketBean {
    private String bucketId;
    private String bucketName;
    private int imageCount;
    private String cover;
    private int orientation;

    public String getBucketId() { return bucketId; }
    public void setBucketId(String bucketId) { this.bucketId = bucketId; }
    public String getBucketName() { return bucketName; }
    public void setBucketName(String bucketName) { this.bucketName = bucketName; }
    public int getImageCount() { return imageCount; }
    public void setImageCount(int imageCount) { this.imageCount = imageCount; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }

    @Override
    public boolean equals(Object obj) {
        // Only bucketId counts; a bean whose id is null equals nothing, not even itself.
        return obj instanceof BucketBean && bucketId != null && bucketId.equals(((BucketBean) obj).bucketId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
        return bucketId == null ? 0 : bucketId.hashCode();
    }
}
