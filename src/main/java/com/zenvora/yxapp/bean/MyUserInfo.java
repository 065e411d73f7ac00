/*
 * Holds a UserBean, age, agoraId, a new-user flag, username, token, and a list of further
 * UserBeans with a separate wantCount, and implements Parcelable. writeToParcel sends eight values
 * in a fixed order that the Parcel constructor reads back. toString renders the same fields as
 * JSON-shaped text.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyUserInfo implements Parcelable {

    private int wantCount;
    private UserBean user;
    private int age;
    private int agoraId;
    private boolean isNewUser;
    private String username;
    private String token;
    private List<UserBean> wantMeets;

    public int getAge() {
        return age;
    }

    public int getAgoraId() {
        return agoraId;
    }

    public String getToken() {
        return token;
    }

    public UserBean getUser() {
        return user;
    }

    public String getUsername() {
        return username;
    }

    public int getWantCount() {
        return wantCount;
    }

    public List<UserBean> getWantMeets() {
        return wantMeets;
    }

    /**
     * The accessor pair is isIsNewUser and setIsNewUser, so the field isNewUser is reached only
     * under those names.
     */
    public boolean isIsNewUser() {
        return isNewUser;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAgoraId(int agoraId) {
        this.agoraId = agoraId;
    }

    public void setIsNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWantCount(int wantCount) {
        this.wantCount = wantCount;
    }

    public void setWantMeets(List<UserBean> wantMeets) {
        this.wantMeets = wantMeets;
    }

    /**
     * Concatenates the fields into text like {"wantCount":2,"user":...,"age":20,...}. user and
     * wantMeets are inserted unquoted through their own toString, and a null in either prints as
     * null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"wantCount\":" + wantCount +
                ",\"user\":" + user +
                ",\"age\":" + age +
                ",\"agoraId\":" + agoraId +
                ",\"isNewUser\":" + isNewUser +
                ",\"username\":\"" + username + '\"' +
                ",\"token\":\"" + token + '\"' +
                ",\"wantMeets\":" + wantMeets +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.wantCount);
        // writeParcelable records the object's class name, so a null user comes back as null when
        // read with UserBean's class loader.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.age);
        dest.writeInt(this.agoraId);
        dest.writeByte(this.isNewUser ? (byte) 1 : (byte) 0);
        dest.writeString(this.username);
        dest.writeString(this.token);
        // writeTypedList writes a length and then each element. A null list is written as length
        // -1, which createTypedArrayList reads back as null.
        dest.writeTypedList(this.wantMeets);
    }

    public MyUserInfo() {
    }

    /**
     * Reads in the exact order writeToParcel writes. The list is rebuilt with UserBean.CREATOR, so
     * UserBean must provide that Parcelable creator.
     */
    protected MyUserInfo(Parcel in) {
        this.wantCount = in.readInt();
        this.user = in.readParcelable(UserBean.class.getClassLoader());
        this.age = in.readInt();
        this.agoraId = in.readInt();
        this.isNewUser = in.readByte() != 0;
        this.username = in.readString();
        this.token = in.readString();
        this.wantMeets = in.createTypedArrayList(UserBean.CREATOR);
    }

    public static final Creator<MyUserInfo> CREATOR = new Creator<MyUserInfo>() {
        @Override
        public MyUserInfo createFromParcel(Parcel source) {
            return new MyUserInfo(source);
        }

        @Override
        public MyUserInfo[] newArray(int size) {
            return new MyUserInfo[size];
        }
    };
}
