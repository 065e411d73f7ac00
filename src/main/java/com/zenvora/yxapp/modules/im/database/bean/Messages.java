/*
 * Carries the values of one chat message across an Android Parcel. It has twenty-nine fields,
 * which writeToParcel writes in a fixed order. The protected Parcel constructor, used by CREATOR,
 * reads them back in the same order into a new object. readFromParcel does the same reads into an
 * existing instance and overwrites every field. The twenty-nine-argument constructor and the
 * setters are the other ways to fill an instance. The write list and the two read lists are
 * separate code and must stay in step.
 */
package com.zenvora.yxapp.modules.im.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Messages implements Parcelable {
    /**
     * Each field is written once in writeToParcel and read once in both readFromParcel and the
     * Parcel constructor. A field added here but left out of any one of the three is lost in
     * transit, or shifts the position of every field read after it. The fields are
     * package-private, so same-package code can set them without the setters.
     */
    String id;
    String msgID;
    long chatId;
    int src;
    long time;
    String textContent;
    String userID;
    String avatar;
    String name;
    int msgType;
    int status;
    int gender;
    String messageId;
    long timelineId;
    String content;
    String pic;
    String key;
    String url;
    String path;
    long duration;
    /**
     * The boolean travels as a byte rather than through a boolean-specific call.
     */
    boolean played;
    String thumbUrl;
    /**
     * This is a double, written with writeDouble as 8 bytes. Reading it back with any other read
     * call would misalign title and every field after it.
     */
    double imageScale;
    String title;
    int code;
    String rawData;
    String extra;
    String originPath;
    int progress;

    public String getAvatar() {
        return avatar;
    }

    public long getChatId() {
        return chatId;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public long getDuration() {
        return duration;
    }

    public String getExtra() {
        return extra;
    }

    public int getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public double getImageScale() {
        return imageScale;
    }

    public String getKey() {
        return key;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMsgID() {
        return msgID;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getName() {
        return name;
    }

    public String getOriginPath() {
        return originPath;
    }

    public String getPath() {
        return path;
    }

    public String getPic() {
        return pic;
    }

    public boolean getPlayed() {
        return played;
    }

    public int getProgress() {
        return progress;
    }

    public String getRawData() {
        return rawData;
    }

    public int getSrc() {
        return src;
    }

    public int getStatus() {
        return status;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public long getTime() {
        return time;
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

    public String getUserID() {
        return userID;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageScale(double imageScale) {
        this.imageScale = imageScale;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTime(long time) {
        this.time = time;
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

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Overwrites every field of this existing object from source. source must be positioned at the
     * start of a record written by writeToParcel, because the reads rely only on position. CREATOR
     * does not use this method; it is for callers that reuse an object.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.msgID = source.readString();
        this.chatId = source.readLong();
        this.src = source.readInt();
        this.time = source.readLong();
        this.textContent = source.readString();
        this.userID = source.readString();
        this.avatar = source.readString();
        this.name = source.readString();
        this.msgType = source.readInt();
        this.status = source.readInt();
        this.gender = source.readInt();
        this.messageId = source.readString();
        this.timelineId = source.readLong();
        this.content = source.readString();
        this.pic = source.readString();
        this.key = source.readString();
        this.url = source.readString();
        this.path = source.readString();
        this.duration = source.readLong();
        // Any nonzero byte reads as true, so the 1 written for played=true comes back true.
        this.played = source.readByte() != 0;
        this.thumbUrl = source.readString();
        this.imageScale = source.readDouble();
        this.title = source.readString();
        this.code = source.readInt();
        this.rawData = source.readString();
        this.extra = source.readString();
        this.originPath = source.readString();
        this.progress = source.readInt();
    }

    /**
     * The parameters follow the field declaration order. Many neighbours share a type, such as the
     * consecutive Strings key, url and path, so swapped arguments still compile but store values
     * in the wrong fields.
     */
    public Messages(String id, String msgID, long chatId, int src, long time, String textContent, String userID, String avatar, String name, int msgType, int status, int gender, String messageId, long timelineId, String content, String pic, String key, String url, String path, long duration, boolean played, String thumbUrl, double imageScale, String title, int code, String rawData, String extra, String originPath, int progress) {
        this.id = id;
        this.msgID = msgID;
        this.chatId = chatId;
        this.src = src;
        this.time = time;
        this.textContent = textContent;
        this.userID = userID;
        this.avatar = avatar;
        this.name = name;
        this.msgType = msgType;
        this.status = status;
        this.gender = gender;
        this.messageId = messageId;
        this.timelineId = timelineId;
        this.content = content;
        this.pic = pic;
        this.key = key;
        this.url = url;
        this.path = path;
        this.duration = duration;
        this.played = played;
        this.thumbUrl = thumbUrl;
        this.imageScale = imageScale;
        this.title = title;
        this.code = code;
        this.rawData = rawData;
        this.extra = extra;
        this.originPath = originPath;
        this.progress = progress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the parcel format: a flat sequence with no field names or count, read back
        // purely by position. For example, if progress were written before originPath, the
        // reader's readString for originPath would instead take the bytes of the int progress.
        dest.writeString(this.id);
        dest.writeString(this.msgID);
        dest.writeLong(this.chatId);
        dest.writeInt(this.src);
        dest.writeLong(this.time);
        dest.writeString(this.textContent);
        dest.writeString(this.userID);
        dest.writeString(this.avatar);
        dest.writeString(this.name);
        dest.writeInt(this.msgType);
        dest.writeInt(this.status);
        dest.writeInt(this.gender);
        dest.writeString(this.messageId);
        dest.writeLong(this.timelineId);
        dest.writeString(this.content);
        dest.writeString(this.pic);
        dest.writeString(this.key);
        dest.writeString(this.url);
        dest.writeString(this.path);
        dest.writeLong(this.duration);
        // Writes 1 for true and 0 for false.
        dest.writeByte(this.played ? (byte) 1 : (byte) 0);
        dest.writeString(this.thumbUrl);
        dest.writeDouble(this.imageScale);
        dest.writeString(this.title);
        dest.writeInt(this.code);
        dest.writeString(this.rawData);
        dest.writeString(this.extra);
        dest.writeString(this.originPath);
        dest.writeInt(this.progress);
    }

    /**
     * Leaves strings null, numbers 0 and booleans false, ready for the setters or readFromParcel.
     */
    public Messages() {
    }

    protected Messages(Parcel in) {
        // Performs the same reads as readFromParcel but on a fresh object. The two lists are
        // separate copies, so a change to one must be repeated in the other.
        this.id = in.readString();
        this.msgID = in.readString();
        this.chatId = in.readLong();
        this.src = in.readInt();
        this.time = in.readLong();
        this.textContent = in.readString();
        this.userID = in.readString();
        this.avatar = in.readString();
        this.name = in.readString();
        this.msgType = in.readInt();
        this.status = in.readInt();
        this.gender = in.readInt();
        this.messageId = in.readString();
        this.timelineId = in.readLong();
        this.content = in.readString();
        this.pic = in.readString();
        this.key = in.readString();
        this.url = in.readString();
        this.path = in.readString();
        this.duration = in.readLong();
        this.played = in.readByte() != 0;
        this.thumbUrl = in.readString();
        this.imageScale = in.readDouble();
        this.title = in.readString();
        this.code = in.readInt();
        this.rawData = in.readString();
        this.extra = in.readString();
        this.originPath = in.readString();
        this.progress = in.readInt();
    }

    /**
     * Android finds this static field by name. createFromParcel goes through the protected Parcel
     * constructor, and newArray returns an array of nulls.
     */
    public static final Creator<Messages> CREATOR = new Creator<Messages>() {
        @Override
        public Messages createFromParcel(Parcel source) {
            return new Messages(source);
        }

        @Override
        public Messages[] newArray(int size) {
            return new Messages[size];
        }
    };
}
