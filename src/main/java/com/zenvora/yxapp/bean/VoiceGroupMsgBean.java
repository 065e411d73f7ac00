/*
 * Holds one message in a voice group room, with public fields that callers read and write directly
 * and a list of RichTextBean pieces for formatted content. It travels as a Parcelable, and
 * writeToParcel, readFromParcel and the Parcel constructor share one fixed field order.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VoiceGroupMsgBean implements Parcelable {
    public long id;
    public int type;
    public String title;
    public String content;
    public long subjectId;
    public long timestamp;
    public long uid;
    public String name;
    public long roomId; // 房间id
    public String localTitle;
    /**
     * Starts as an empty list, but unmarshalling replaces it with whatever createTypedArrayList
     * returns. That is null if a null list was written.
     */
    public List<RichTextBean> formatContent = new ArrayList<>();

    public VoiceGroupMsgBean() {

    }

    /**
     * Overwrites every field of an existing instance from a Parcel, in the same order as the
     * constructor, so an instance can be reused.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.type = source.readInt();
        this.title = source.readString();
        this.content = source.readString();
        this.subjectId = source.readLong();
        this.timestamp = source.readLong();
        this.uid = source.readLong();
        this.name = source.readString();
        this.roomId = source.readLong();
        this.localTitle = source.readString();
        this.formatContent = source.createTypedArrayList(RichTextBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, type, title, content, subjectId, timestamp, uid, name, roomId,
        // localTitle, formatContent. Swapping two reads of the same kind, such as subjectId and
        // timestamp, would not throw; it would silently exchange their values.
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.subjectId);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.uid);
        dest.writeString(this.name);
        dest.writeLong(this.roomId);
        dest.writeString(this.localTitle);
        dest.writeTypedList(this.formatContent);
    }

    protected VoiceGroupMsgBean(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.subjectId = in.readLong();
        this.timestamp = in.readLong();
        this.uid = in.readLong();
        this.name = in.readString();
        this.roomId = in.readLong();
        this.localTitle = in.readString();
        this.formatContent = in.createTypedArrayList(RichTextBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VoiceGroupMsgBean> CREATOR = new Parcelable.Creator<VoiceGroupMsgBean>() {
        @Override
        public VoiceGroupMsgBean createFromParcel(Parcel source) {
            return new VoiceGroupMsgBean(source);
        }

        @Override
        public VoiceGroupMsgBean[] newArray(int size) {
            return new VoiceGroupMsgBean[size];
        }
    };
}
