/*
 * Models one timeline post, carries it across Android Parcels and builds a deep-copy clone on that
 * same Parcel round trip. Plain getters return stored fields. The citation, hit-on content, topic
 * content, topic id and want-meet getters fall back to the nested MetaBean while their own field
 * is unset and cache what they find, so a first call can change state. setTopicContent also writes
 * through to meta. writeToParcel and the Parcel constructor must list fields in exactly the same
 * order, since clone and CREATOR depend on that pairing.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class TimelineBean implements Parcelable {

    private long id;
    private long uid;
    private UserBean user;
    private int type;
    private String content;
    private int secondTopicId;
    private String location;
    private int commentCount;
    private int likeCount;
    private int state;
    private boolean hasLike;
    private long createdTime;
    private long updatedTime;
    private TimelineBookBean timelineBook;
    private MetaBean meta;
    private TimelineMovieBean timelineMovie;
    private TimelineMusicBean timelineMusic;
    private TimelineVideoBean timelineVideo;
    private List<String> timelineImages;
    /**
     * Integer.MIN_VALUE marks the topic id as not yet known, which lets getTopicId pull it from
     * meta; setting this value again returns to that lookup.
     */
    private int topicId = Integer.MIN_VALUE;
    private String topicContent;
    private String hitOnContent;
    private String citation;
    private boolean wantMeet;
    private String picSuffix;
    private String fakeMessageId;

    public TimelineBean() {
    }

    public String getCitation() {
        // Fills in from meta only while the own citation is null or empty and meta's value is
        // non-empty; once cached, later changes to meta's citation are not seen. Example: with
        // citation null and meta citation "x", the call returns "x" and stores it.
        if(meta != null && TextUtils.isEmpty(citation)){
            String quotationSource = meta.getCitation();
            if(!TextUtils.isEmpty(quotationSource)){
                citation = quotationSource;
            }
        }
        return citation;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getFakeMessageId() {
        return fakeMessageId;
    }

    public String getHitOnContent() {
        // Same fallback as getCitation: an empty own value is replaced by meta's non-empty one,
        // which is then kept.
        if(meta != null && TextUtils.isEmpty(hitOnContent)){
            String msg = meta.getHitOnContent();
            if(!TextUtils.isEmpty(msg)){
                hitOnContent = msg;
            }
        }
        return hitOnContent;
    }

    public long getId() {
        return id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getLocation() {
        return location;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public String getPicSuffix() {
        return picSuffix;
    }

    public int getSecondTopicId() {
        return secondTopicId;
    }

    public int getState() {
        return state;
    }

    public TimelineBookBean getTimelineBook() {
        return timelineBook;
    }

    public List<String> getTimelineImages() {
        return timelineImages;
    }

    public TimelineMovieBean getTimelineMovie() {
        return timelineMovie;
    }

    public TimelineMusicBean getTimelineMusic() {
        return timelineMusic;
    }

    public TimelineVideoBean getTimelineVideo() {
        return timelineVideo;
    }

    /**
     * 获取话题内容
     */
    public String getTopicContent() {
        // Caches meta's non-empty topic content while the own field is empty; after that,
        // setTopicContent keeps the two in step.
        if(meta != null && TextUtils.isEmpty(topicContent)){
            String msg = meta.getTopicContent();
            if(!TextUtils.isEmpty(msg)){
                topicContent = msg;
            }
        }
        return topicContent;
    }

    public int getTopicId() {
        // Adopts meta's topic id, whatever its value, as long as the own id is still the MIN_VALUE
        // marker; with no meta and no id set, MIN_VALUE itself is returned. If meta also yields
        // MIN_VALUE, each call asks meta again.
        if(meta != null && topicId == Integer.MIN_VALUE){
            topicId = meta.getTopicId();
        }
        return topicId;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public UserBean getUser() {
        return user;
    }

    public boolean isBookAndMovie() {
        // Matches type 2, 3, 4, 5 or 6; isMovie is the same set without 6.
        return type == 3 || type == 6 || type == 4 || type == 5 || type == 2 ;
    }

    public boolean isHasLike() {
        return hasLike;
    }

    public boolean isMovie() {
        // Every type accepted here is also accepted by isBookAndMovie and isSupport.
        return type == 3 ||  type == 4 || type == 5 || type == 2;
    }

    public boolean isSupport() {
        // Accepts types 1, 2, 3, 4, 5, 6, 7, 8, 20 and 21; any other value returns false,
        // including 0 for a bean whose type was never set.
        return type == 1 || type == 3 || type == 7 || type == 6 || type == 20 || type == 21 || type == 4 || type == 5 || type == 2 || type == 8;
    }

    public boolean isWantMeet() {
        // Can only turn false into true: a true from meta is cached in the field, and a false from
        // meta leaves it false. After setWantMeet(false), the next call may turn it true again
        // from meta.
        if(meta != null && !wantMeet){
            if(meta.isWantMeet()){
                wantMeet = true;
            }
        }
        return wantMeet;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setFakeMessageId(String fakeMessageId) {
        this.fakeMessageId = fakeMessageId;
    }

    public void setHasLike(boolean hasLike) {
        this.hasLike = hasLike;
    }

    public void setHitOnContent(String hitOnContent) {
        this.hitOnContent = hitOnContent;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setPicSuffix(String picSuffix) {
        this.picSuffix = picSuffix;
    }

    public void setSecondTopicId(int secondTopicId) {
        this.secondTopicId = secondTopicId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimelineBook(TimelineBookBean timelineBook) {
        this.timelineBook = timelineBook;
    }

    public void setTimelineImages(List<String> timelineImages) {
        this.timelineImages = timelineImages;
    }

    public void setTimelineMovie(TimelineMovieBean timelineMovie) {
        this.timelineMovie = timelineMovie;
    }

    public void setTimelineMusic(TimelineMusicBean timelineMusic) {
        this.timelineMusic = timelineMusic;
    }

    public void setTimelineVideo(TimelineVideoBean timelineVideo) {
        this.timelineVideo = timelineVideo;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
        // Pushes the value into meta too, so a later getTopicContent and anything that reads meta
        // agree.
        if(meta != null){
            meta.setTopicContent(topicContent);
        }
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setWantMeet(boolean wantMeet) {
        this.wantMeet = wantMeet;
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.uid);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeInt(this.secondTopicId);
        dest.writeString(this.location);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.state);
        // Booleans travel as one byte, 1 or 0, and the constructor reads any nonzero byte as true.
        dest.writeByte(this.hasLike ? (byte) 1 : (byte) 0);
        dest.writeLong(this.createdTime);
        dest.writeLong(this.updatedTime);
        dest.writeParcelable(this.timelineBook, flags);
        dest.writeParcelable(this.meta, flags);
        dest.writeParcelable(this.timelineMovie, flags);
        dest.writeParcelable(this.timelineMusic, flags);
        dest.writeParcelable(this.timelineVideo, flags);
        // A null list is written as a marker and comes back as null from createStringArrayList;
        // otherwise the reader gets a new ArrayList.
        dest.writeStringList(this.timelineImages);
        // Writes the raw field, so an unresolved MIN_VALUE marker survives the trip, and meta,
        // written above, can still supply the topic id after reading.
        dest.writeInt(this.topicId);
        dest.writeString(this.topicContent);
        dest.writeString(this.hitOnContent);
        dest.writeString(this.citation);
        dest.writeByte(this.wantMeet ? (byte) 1 : (byte) 0);
        dest.writeString(this.picSuffix);
        dest.writeString(this.fakeMessageId);
    }

    /**
     * 通过Parcel序列化再反序列化实现深拷贝
     */
    @Override
    public TimelineBean clone() {
        // writeValue records the type and class name before the bean's fields. Rewinding to
        // position 0 makes readValue start at that record and rebuild it through CREATOR. Nested
        // Parcelables and the image list come back as new instances, so editing the copy's meta or
        // likeCount leaves this bean untouched.
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(this);
        parcel.setDataPosition(0);
        TimelineBean later = (TimelineBean) parcel.readValue(TimelineBean.class.getClassLoader());
        // Returns the Parcel to Android's pool; this must come after readValue, because the
        // Parcel's contents must not be used once it is recycled.
        parcel.recycle();
        return later ;
    }

    protected TimelineBean(Parcel in) {
        // Reads fields in exactly writeToParcel's order; inserting, removing or reordering a line
        // here without the matching change there shifts every later value.
        this.id = in.readLong();
        this.uid = in.readLong();
        this.user = in.readParcelable(UserBean.class.getClassLoader());
        this.type = in.readInt();
        this.content = in.readString();
        this.secondTopicId = in.readInt();
        this.location = in.readString();
        this.commentCount = in.readInt();
        this.likeCount = in.readInt();
        this.state = in.readInt();
        this.hasLike = in.readByte() != 0;
        this.createdTime = in.readLong();
        this.updatedTime = in.readLong();
        this.timelineBook = in.readParcelable(TimelineBookBean.class.getClassLoader());
        this.meta = in.readParcelable(MetaBean.class.getClassLoader());
        this.timelineMovie = in.readParcelable(TimelineMovieBean.class.getClassLoader());
        this.timelineMusic = in.readParcelable(TimelineMusicBean.class.getClassLoader());
        this.timelineVideo = in.readParcelable(TimelineVideoBean.class.getClassLoader());
        this.timelineImages = in.createStringArrayList();
        this.topicId = in.readInt();
        this.topicContent = in.readString();
        this.hitOnContent = in.readString();
        this.citation = in.readString();
        this.wantMeet = in.readByte() != 0;
        this.picSuffix = in.readString();
        this.fakeMessageId = in.readString();
    }

    public static final Creator<TimelineBean> CREATOR = new Creator<TimelineBean>() {
        public TimelineBean createFromParcel(Parcel source) {
            return new TimelineBean(source);
        }

        public TimelineBean[] newArray(int size) {
            return new TimelineBean[size];
        }
    };
}
