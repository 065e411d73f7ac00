/*
 * Holds one news item (title, text, event time and importance value) and moves it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the four fields in
 * the same order, and that order must be kept when a field is added.
 */
package com.zenvora.yxapp.bean.socket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news item of a voice room's subject: from the room's news page (api/news/page) and from
 * pinned "hot/last news" messages in the room.
 */
public class NewsBean implements Parcelable {
    private String title;
    private String content;
    private long eventTime;
    /**
     * Kept as an int: hasImportant treats any non-zero value as important, so 1 and 2 both count.
     */
    private int important;

    public NewsBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public boolean hasImportant() {
        return important != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(eventTime);
        // Written as the raw int rather than a flag byte, so the exact value survives the round
        // trip.
        dest.writeInt(important);
    }

    protected NewsBean(Parcel in) {
        title = in.readString();
        content = in.readString();
        eventTime = in.readLong();
        important = in.readInt();
    }

    public static final Parcelable.Creator<NewsBean> CREATOR = new Parcelable.Creator<NewsBean>() {
        @Override
        public NewsBean createFromParcel(Parcel source) {
            return new NewsBean(source);
        }

        @Override
        public NewsBean[] newArray(int size) {
            return new NewsBean[size];
        }
    };
}
