/*
 * Holds a record made of id, name, type, director, writer, countries, pic, languages, pubdates and
 * author, and passes it between Android components as a Parcelable. The first nine fields match
 * TimelineMovieBean's first nine by name and type, with author added. writeToParcel and the Parcel
 * constructor move all ten fields in one shared order, and CREATOR rebuilds instances from it.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoBookBean implements Parcelable {

    /**
     * The only non-String fields are id and type, both ints. Everything else is a String and stays
     * null until set.
     */
    private int id;
    private String name;
    private int type;
    private String director;
    private String writer;
    private String countries;
    private String pic;
    private String languages;
    private String pubdates;
    private String author;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getCountries() {
        return countries;
    }

    public void setCountries(String countries) {
        this.countries = countries;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public String getPubdates() {
        return pubdates;
    }

    public void setPubdates(String pubdates) {
        this.pubdates = pubdates;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence here is the contract with the Parcel constructor. For example, author is
        // written last, so it must also be read last.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.director);
        dest.writeString(this.writer);
        dest.writeString(this.countries);
        dest.writeString(this.pic);
        dest.writeString(this.languages);
        dest.writeString(this.pubdates);
        // The author value is appended after pubdates. Any new field should be added at the same
        // position in both methods.
        dest.writeString(this.author);
    }

    /**
     * Gives an empty bean with ints at 0 and Strings at null. Code outside the package uses it
     * because the Parcel constructor is protected.
     */
    public VideoBookBean() {
    }

    /**
     * Reads values back in write order. If a read is missing or out of order, each later field
     * takes its neighbour's value, or fails on a type mismatch.
     */
    protected VideoBookBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.director = in.readString();
        this.writer = in.readString();
        this.countries = in.readString();
        this.pic = in.readString();
        this.languages = in.readString();
        this.pubdates = in.readString();
        this.author = in.readString();
    }

    /**
     * Android locates this object by its exact name when unparceling. createFromParcel delegates
     * to the protected constructor.
     */
    public static final Creator<VideoBookBean> CREATOR = new Creator<VideoBookBean>() {
        @Override
        public VideoBookBean createFromParcel(Parcel source) {
            return new VideoBookBean(source);
        }

        @Override
        public VideoBookBean[] newArray(int size) {
            return new VideoBookBean[size];
        }
    };
}
