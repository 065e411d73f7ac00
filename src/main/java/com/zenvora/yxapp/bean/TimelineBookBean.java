/*
 * Holds one book entry attached to a timeline post and moves it across Android Parcels;
 * TimelineBean parcels it as its timelineBook field. Apart from the Parcel handling, every method
 * is a direct getter or setter.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TimelineBookBean implements Parcelable {

    /**
     * An int here, unlike the long ids of TimelineBean.
     */
    private int id;
    private String name;
    private String author;
    private String pic;
    private int participateCount;
    private int weight;
    private long updatedTime;
    private long createdTime;
    private String geners;

    /**
     * Leaves every field at its default, 0 or null, to be filled through the setters.
     */
    public TimelineBookBean() {
    }

    public String getAuthor() {
        return author;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getGeners() {
        return geners;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParticipateCount() {
        return participateCount;
    }

    public String getPic() {
        return pic;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public int getWeight() {
        return weight;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setGeners(String geners) {
        this.geners = geners;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParticipateCount(int participateCount) {
        this.participateCount = participateCount;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: nine values, id through geners. The Parcel
     * constructor must read the same types in the same order, because a Parcel carries no field
     * names and a swapped int and long would misread everything after them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.author);
        dest.writeString(this.pic);
        dest.writeInt(this.participateCount);
        dest.writeInt(this.weight);
        dest.writeLong(this.updatedTime);
        dest.writeLong(this.createdTime);
        dest.writeString(this.geners);
    }

    /**
     * Mirror of writeToParcel, used by CREATOR and so, through readParcelable, by TimelineBean's
     * Parcel constructor.
     */
    protected TimelineBookBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.author = in.readString();
        this.pic = in.readString();
        this.participateCount = in.readInt();
        this.weight = in.readInt();
        this.updatedTime = in.readLong();
        this.createdTime = in.readLong();
        this.geners = in.readString();
    }

    public static final Parcelable.Creator<TimelineBookBean> CREATOR = new Parcelable.Creator<TimelineBookBean>() {
        public TimelineBookBean createFromParcel(Parcel source) {
            return new TimelineBookBean(source);
        }

        // Only allocates an array of nulls of the given size for Parcel array reads; it fills
        // nothing.
        public TimelineBookBean[] newArray(int size) {
            return new TimelineBookBean[size];
        }
    };
}
