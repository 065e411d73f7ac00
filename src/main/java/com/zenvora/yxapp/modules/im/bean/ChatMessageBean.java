/*
 * Chat message record that Android components can pass to each other as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with
 * matching types, because a Parcel stores values without field names. The framework rebuilds
 * instances through CREATOR. Inside this document, CallAudioMessage also fills one from a
 * message's raw JSON through JsonUtils.
 */
package com.zenvora.yxapp.modules.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvora.yxapp.bean.ExtraBean;
import com.zenvora.yxapp.bean.UserBean;

public class ChatMessageBean implements Parcelable {
    private UserBean from;
    private String content;
    private int isOrigin;
    private int type;
    private long ctime;
    private String messageId;
    private String image;
    private String originImage;//原图
    private String thumbImag;//后台存服务缩略图路径key
    private boolean group;
    private ExtraBean extra;
    private long fromUid;
    private long toUid;
    /**
     * The setter for this field is setShow, and the getter is isShow.
     */
    private boolean isShow;


    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public UserBean getFrom() {
        return from;
    }

    public long getFromUid() {
        return fromUid;
    }

    public String getImage() {
        return image;
    }

    public int getIsOrigin() {
        return isOrigin;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getOriginImage() {
        return originImage;
    }

    public String getThumbImag() {
        return thumbImag;
    }

    public long getToUid() {
        return toUid;
    }

    public int getType() {
        return type;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public void setFrom(UserBean from) {
        this.from = from;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsOrigin(int isOrigin) {
        this.isOrigin = isOrigin;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setOriginImage(String originImage) {
        this.originImage = originImage;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setThumbImag(String thumbImag) {
        this.thumbImag = thumbImag;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested from and extra objects go through writeParcelable, which also accepts null,
        // and readParcelable gives that null back.
        dest.writeParcelable(this.from, flags);
        dest.writeString(this.content);
        dest.writeInt(this.isOrigin);
        dest.writeInt(this.type);
        dest.writeLong(this.ctime);
        dest.writeString(this.messageId);
        dest.writeString(this.image);
        dest.writeString(this.originImage);
        dest.writeString(this.thumbImag);
        // Booleans are stored as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.group ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.extra, flags);
        dest.writeLong(this.fromUid);
        dest.writeLong(this.toUid);
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
    }

    public ChatMessageBean() {
    }

    /**
     * Reads must mirror writeToParcel exactly. If a field is added to only one side, or at a
     * different position, every later value is read at the wrong offset.
     */
    protected ChatMessageBean(Parcel in) {
        // The class loader is passed so that the nested UserBean type can be resolved while
        // unparcelling. The same is done for ExtraBean below.
        this.from = in.readParcelable(UserBean.class.getClassLoader());
        this.content = in.readString();
        this.isOrigin = in.readInt();
        this.type = in.readInt();
        this.ctime = in.readLong();
        this.messageId = in.readString();
        this.image = in.readString();
        this.originImage = in.readString();
        this.thumbImag = in.readString();
        this.group = in.readByte() != 0;
        this.extra = in.readParcelable(ExtraBean.class.getClassLoader());
        this.fromUid = in.readLong();
        this.toUid = in.readLong();
        this.isShow = in.readByte() != 0;
    }

    /**
     * The framework uses createFromParcel for single objects and newArray for typed arrays when it
     * unparcels this type.
     */
    public static final Creator<ChatMessageBean> CREATOR = new Creator<ChatMessageBean>() {
        @Override
        public ChatMessageBean createFromParcel(Parcel source) {
            return new ChatMessageBean(source);
        }

        @Override
        public ChatMessageBean[] newArray(int size) {
            return new ChatMessageBean[size];
        }
    };
}
