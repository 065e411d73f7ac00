/*
 * Holds one movie or series record for a timeline entry and moves it between Android components as
 * a Parcelable. Instances are built with the no-arg constructor and filled through setters, or
 * rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel constructor handle the same
 * eighteen fields in one fixed sequence. A Parcel stores no field names, so that sequence is the
 * only thing that pairs each written value with the field it is read back into.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a plain int, long or String, so an instance holds no file descriptors or nested
 * Parcelables, and unset fields stay 0 or null.
 */
public class TimelineMovieBean implements Parcelable {
    private int id;
    private String name;
    private int type;
    private String director;
    private String writer;
    private String countries;
    private String pic;
    private String languages;
    private String pubdates;
    private int participateCount;
    private int weight;
    /**
     * Both timestamps are longs and are written with writeLong. Changing either to int would also
     * require changing the write and read calls, or every later value would be read from the wrong
     * offset.
     */
    private long updatedTime;
    private long createdTime;
    private String actor;
    /**
     * The name stays exactly as written because the getter, setter and parcel code all refer to
     * it.
     */
    private String geners;
    private int episodesCount;
    private String duration;
    private String otherName;

    public String getActor() {
        return actor;
    }

    public String getCountries() {
        return countries;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getDirector() {
        return director;
    }

    public String getDuration() {
        return duration;
    }

    public int getEpisodesCount() {
        return episodesCount;
    }

    public String getGeners() {
        return geners;
    }

    public int getId() {
        return id;
    }

    public String getLanguages() {
        return languages;
    }

    public String getName() {
        return name;
    }

    public String getOtherName() {
        return otherName;
    }

    public int getParticipateCount() {
        return participateCount;
    }

    public String getPic() {
        return pic;
    }

    public String getPubdates() {
        return pubdates;
    }

    public int getType() {
        return type;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public int getWeight() {
        return weight;
    }

    public String getWriter() {
        return writer;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setCountries(String countries) {
        this.countries = countries;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEpisodesCount(int episodesCount) {
        this.episodesCount = episodesCount;
    }

    public void setGeners(String geners) {
        this.geners = geners;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setParticipateCount(int participateCount) {
        this.participateCount = participateCount;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPubdates(String pubdates) {
        this.pubdates = pubdates;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    /**
     * Leaves ints and longs at 0 and Strings at null. Code outside the package needs this public
     * constructor, because the Parcel constructor is protected.
     */
    public TimelineMovieBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor below exactly. Swapping two writeString calls
        // would silently swap those two values. Swapping an int with a long would shift the offset
        // of every value read after it.
        dest.writeInt(this.id);
        // writeString accepts null and readString gives null back for it, so unset String fields
        // survive the round trip as null.
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.director);
        dest.writeString(this.writer);
        dest.writeString(this.countries);
        dest.writeString(this.pic);
        dest.writeString(this.languages);
        dest.writeString(this.pubdates);
        dest.writeInt(this.participateCount);
        dest.writeInt(this.weight);
        dest.writeLong(this.updatedTime);
        dest.writeLong(this.createdTime);
        dest.writeString(this.actor);
        dest.writeString(this.geners);
        dest.writeInt(this.episodesCount);
        dest.writeString(this.duration);
        dest.writeString(this.otherName);
    }

    /**
     * Reads in the same order as writeToParcel. For example, the third read is readInt into type,
     * because the third write was writeInt of type. Keep the two lists in step when adding or
     * removing a field.
     */
    protected TimelineMovieBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.director = in.readString();
        this.writer = in.readString();
        this.countries = in.readString();
        this.pic = in.readString();
        this.languages = in.readString();
        this.pubdates = in.readString();
        this.participateCount = in.readInt();
        this.weight = in.readInt();
        this.updatedTime = in.readLong();
        this.createdTime = in.readLong();
        this.actor = in.readString();
        this.geners = in.readString();
        this.episodesCount = in.readInt();
        this.duration = in.readString();
        this.otherName = in.readString();
    }

    /**
     * Android finds this object by its exact name, CREATOR, when it unparcels the class, so it
     * must stay public, static and named this way.
     */
    public static final Creator<TimelineMovieBean> CREATOR = new Creator<TimelineMovieBean>() {
        @Override
        public TimelineMovieBean createFromParcel(Parcel source) {
            return new TimelineMovieBean(source);
        }

        @Override
        public TimelineMovieBean[] newArray(int size) {
            return new TimelineMovieBean[size];
        }
    };
}
