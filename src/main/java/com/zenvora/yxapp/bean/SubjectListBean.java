/*
 * Describes one subject list entry and lets it travel through Android Parcels: id, title, open
 * time, a nested NewsBean and four display strings. The last four fields are public yet also have
 * getters and setters, so code may reach them either way. writeToParcel, the Parcel constructor
 * and readFromParcel must all use the same field order. toString renders the fields as JSON-like
 * text.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvora.yxapp.bean.socket.NewsBean;

/**
 * 专题列表项
 */
public class SubjectListBean implements Parcelable{
    private long id;
    private String title;
    private String openTime;
    /**
     * Parcelled as a nested Parcelable, so on read it is recreated with NewsBean's class loader.
     */
    private NewsBean news;
    //描述
    public String description;
    //背景图
    public String background;
    //专题背景遮罩
    public String mask;
    //title,description字体色值
    public String themeColor;

    public SubjectListBean() {
    }

    public String getBackground() {
        return background;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getMask() {
        return mask;
    }

    public NewsBean getNews() {
        return news;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getTitle() {
        return title;
    }


    /**
     * Overwrites this instance's fields from the Parcel in the order writeToParcel writes them, id
     * through themeColor; reading from a Parcel that is not positioned at the start of such a
     * record misaligns every later field.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.title = source.readString();
        this.openTime = source.readString();
        this.news = source.readParcelable(NewsBean.class.getClassLoader());
        this.description = source.readString();
        this.background = source.readString();
        this.mask = source.readString();
        this.themeColor = source.readString();
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setNews(NewsBean news) {
        this.news = news;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Strings are wrapped in quotes as they are, and news goes in through its own toString;
        // for example, a null title yields "title":"null", while a null news yields "news":null.
        return "{" +
                "\"id\":" + id +
                ",\"title\":\"" + title + '\"' +
                ",\"openTime\":\"" + openTime + '\"' +
                ",\"news\":" + news +
                ",\"description\":\"" + description + '\"' +
                ",\"background\":\"" + background + '\"' +
                ",\"mask\":\"" + mask + '\"' +
                ",\"themeColor\":\"" + themeColor + '\"' +
                '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.openTime);
        // Passes flags on to the nested NewsBean; writeParcelable also records its class name so
        // the read side can find the matching CREATOR, and a null news is written as a marker and
        // read back as null.
        dest.writeParcelable(this.news, flags);
        dest.writeString(this.description);
        dest.writeString(this.background);
        dest.writeString(this.mask);
        dest.writeString(this.themeColor);
    }

    protected SubjectListBean(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.openTime = in.readString();
        this.news = in.readParcelable(NewsBean.class.getClassLoader());
        this.description = in.readString();
        this.background = in.readString();
        this.mask = in.readString();
        this.themeColor = in.readString();
    }

    public static final Creator<SubjectListBean> CREATOR = new Creator<SubjectListBean>() {
        public SubjectListBean createFromParcel(Parcel source) {
            return new SubjectListBean(source);
        }

        public SubjectListBean[] newArray(int size) {
            return new SubjectListBean[size];
        }
    };
}
