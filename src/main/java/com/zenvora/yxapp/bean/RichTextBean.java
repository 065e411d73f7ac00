/*
 * Carries one styled text run (content, color string, alpha, style int) as public fields and moves
 * it across Android Parcels.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 富文本
 */
public class RichTextBean implements Parcelable {

    //文本内容
    public String content;
    //文本色值
    public String color;
    //文本透明度
    public double alpha;
    //文本样式
    public int style;

    public RichTextBean() {
    }

    /**
     * Refills an existing instance by reading the four values in the same order writeToParcel
     * writes them, so a field added to one must be added at the same position in the other and in
     * the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.content = source.readString();
        this.color = source.readString();
        this.alpha = source.readDouble();
        this.style = source.readInt();
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.color);
        dest.writeDouble(this.alpha);
        dest.writeInt(this.style);
    }

    /**
     * Used by CREATOR; it mirrors readFromParcel step for step.
     */
    protected RichTextBean(Parcel in) {
        this.content = in.readString();
        this.color = in.readString();
        this.alpha = in.readDouble();
        this.style = in.readInt();
    }

    public static final Parcelable.Creator<RichTextBean> CREATOR = new Parcelable.Creator<RichTextBean>() {
        public RichTextBean createFromParcel(Parcel source) {
            return new RichTextBean(source);
        }

        public RichTextBean[] newArray(int size) {
            return new RichTextBean[size];
        }
    };

}
