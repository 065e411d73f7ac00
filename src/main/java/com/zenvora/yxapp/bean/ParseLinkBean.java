/*
 * Describes a parsed link as public fields: a type code, source, song id, title, content, link and
 * image URLs, a VIP flag and a play URL. It implements Parcelable with nine values in a fixed
 * order.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ParseLinkBean implements Parcelable {
    /**
     * Named values for type. transient changes nothing here, because static fields are never part
     * of an object's serialized state.
     */
    public static final transient int TYPE_LINK_NORMAL = 0;
    public static final transient int TYPE_LINK_MUSIC = 1;

    /**
     * A new bean starts as TYPE_LINK_NORMAL, and the no-argument constructor leaves it that way.
     */
    public int type = TYPE_LINK_NORMAL;  //0 非音乐 1 音乐
    public int source;    //来源
    public String songId;
    public String title;
    public String content;
    public String linkUrl;
    public String image;
    public boolean isVip;
    public String playUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills this instance in writeToParcel's order, reading isVip back as true for any non-zero
     * byte.
     */
    public void readFromParcel(Parcel in) {
        type = in.readInt();
        source = in.readInt();
        songId = in.readString();
        title = in.readString();
        content = in.readString();
        linkUrl = in.readString();
        image = in.readString();
        isVip = in.readByte() != 0;
        playUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(source);
        dest.writeString(songId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(linkUrl);
        dest.writeString(image);
        dest.writeByte((byte) (isVip ? 1 : 0));
        dest.writeString(playUrl);
    }

    public ParseLinkBean() {
    }

    /**
     * Uses the same read order as readFromParcel, and both must change together with
     * writeToParcel.
     */
    protected ParseLinkBean(Parcel in) {
        type = in.readInt();
        source = in.readInt();
        songId = in.readString();
        title = in.readString();
        content = in.readString();
        linkUrl = in.readString();
        image = in.readString();
        isVip = in.readByte() != 0;
        playUrl = in.readString();
    }

    public static final Parcelable.Creator<ParseLinkBean> CREATOR = new Parcelable.Creator<ParseLinkBean>() {
        @Override
        public ParseLinkBean createFromParcel(Parcel source) {
            return new ParseLinkBean(source);
        }

        @Override
        public ParseLinkBean[] newArray(int size) {
            return new ParseLinkBean[size];
        }
    };
}
