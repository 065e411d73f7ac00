/*
 * Holds one comment's text, creation time and author, and passes them between Android components
 * as a Parcelable. writeToParcel stores the author, then the text, then the time. The Parcel
 * constructor reads them back in that exact order.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentBean implements Parcelable {

    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
    private String content;
    private long createdTime;
    private UserBean user;

    public CommentBean() {
    }

    public String getContent() {
        return content;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public UserBean getUser() {
        return user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested author is written with the same flags, so UserBean must itself be Parcelable.
        // A null author is written and read back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.content);
        dest.writeLong(this.createdTime);
    }

    protected CommentBean(Parcel in) {
        // UserBean's class loader lets readParcelable find that class when it rebuilds the author.
        this.user = in.readParcelable(UserBean.class.getClassLoader());
        this.content = in.readString();
        this.createdTime = in.readLong();
    }
}
