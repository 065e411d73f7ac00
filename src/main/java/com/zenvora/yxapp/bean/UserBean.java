/*
 * Holds a user profile, both as a Parcelable and as a Cloneable. Several values are derived rather
 * than stored. Age falls back to the nested MetaBean, the display name and picture pick between
 * two fields, and enter time, user type and the talk flag are delegated to MetaBean. Those last
 * three getters use defaults when meta is null. The talk and user-type setters create meta when it
 * is missing. clone() produces its copy by running the object through a Parcel, so it inherits
 * exactly what writeToParcel and the Parcel constructor carry.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UserBean implements Parcelable, Cloneable {

    /**
     * writeToParcel does not write this field, so an instance rebuilt from a Parcel, including one
     * made by clone(), has talkTime 0.
     */
    private long talkTime;
    private long uid;
    private int gender;
    private String name;
    private String avatar;
    private int age;
    private String nickname;
    private String signature;
    private long birthday;
    private long createdTime;
    private int isPerfect;        //资料是否完善
    private int state;
    private int source;
    private String address;
    private long lastLoginTime;      //最后的登陆时间
    private MetaBean meta;
    private long updatedTime;
    private int type;

    private String constellation;       //星座
    private String thumbnail;
    private int authenticationType;

    /**
     * Both raw name getters are private, so outside code reads a name through getDisplayName,
     * which chooses between them.
     */
    private String getName() {
        return name;
    }

    private String getNickname() {
        return nickname;
    }

    public String getAddress() {
        return address;
    }

    public int getAge() {
        // Uses the stored age unless it is 0 or negative and a MetaBean exists with a positive
        // age. For example, age 0 with meta age 25 returns 25. Age 0 with meta age 0 returns 0.
        // Age -1 with no meta returns -1.
        if (age <= 0 && meta != null) {
            if (meta.getAge() > 0) {
                return meta.getAge();
            }
        }
        return age;
    }

    public int getAuthenticationType() {
        return authenticationType;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getDisplayName() {
        // TextUtils.isEmpty is true for null and for "". So name "" with nickname "Bob" gives
        // "Bob", and when both are empty the result is the nickname, possibly null.
        return TextUtils.isEmpty(name) ? nickname : name;
    }

    public String getDisplayUrl() {
        // Same rule as getDisplayName: thumbnail wins unless it is null or empty, in which case
        // avatar is returned, even if avatar is also null.
        return TextUtils.isEmpty(thumbnail) ? avatar : thumbnail;
    }

    /**
     * 加入频道的时间
     */
    public long getEnterTime() {
        // Returns 0 when there is no MetaBean, so a 0 result cannot be told apart from a stored 0.
        if (meta != null) {
            return meta.getEnterTime();
        }
        return 0;
    }

    public int getGender() {
        return gender;
    }

    public int getIsPerfect() {
        return isPerfect;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public String getSignature() {
        return signature;
    }

    public int getSource() {
        return source;
    }

    public int getState() {
        return state;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public int getUserType() {
        // Delegates to meta and returns 0 when meta is null. getUserType has no field of its own
        // on this class.
        return meta == null ? 0 : meta.getUserType();
    }

    public boolean isTalk() {
        // Short-circuits to false when meta is null, so no call reaches a missing MetaBean.
        return meta != null && meta.isTalk();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAuthenticationType(int authenticationType) {
        this.authenticationType = authenticationType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIsPerfect(int isPerfect) {
        this.isPerfect = isPerfect;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTalk(boolean talk) {
        // Creates a MetaBean first if none exists, so the flag is always stored. After this call
        // meta is non-null, and getAge and getEnterTime read from that new MetaBean instead of
        // using their null-meta paths.
        if (meta == null) {
            meta = new MetaBean();
        }
        meta.setTalk(talk);
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUserType(int userType) {
        // Same lazy creation as setTalk, so setting a user type also gives the bean a MetaBean.
        if (meta == null) {
            meta = new MetaBean();
        }
        meta.setUserType(userType);
    }

    public UserBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly. talkTime is not part of this
        // sequence.
        dest.writeLong(this.uid);
        dest.writeInt(this.gender);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeInt(this.age);
        dest.writeString(this.nickname);
        dest.writeString(this.signature);
        dest.writeLong(this.birthday);
        dest.writeLong(this.createdTime);
        dest.writeInt(this.isPerfect);
        dest.writeInt(this.state);
        dest.writeInt(this.source);
        dest.writeString(this.address);
        dest.writeLong(this.lastLoginTime);
        // writeParcelable records the MetaBean's class name before its contents and also accepts
        // null. The reader therefore needs a class loader that can resolve MetaBean.
        dest.writeParcelable(this.meta, flags);
        dest.writeLong(this.updatedTime);
        dest.writeInt(this.type);
        dest.writeString(this.constellation);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.authenticationType);
    }

    protected UserBean(Parcel in) {
        this.uid = in.readLong();
        this.gender = in.readInt();
        this.name = in.readString();
        this.avatar = in.readString();
        this.age = in.readInt();
        this.nickname = in.readString();
        this.signature = in.readString();
        this.birthday = in.readLong();
        this.createdTime = in.readLong();
        this.isPerfect = in.readInt();
        this.state = in.readInt();
        this.source = in.readInt();
        this.address = in.readString();
        this.lastLoginTime = in.readLong();
        // Passes MetaBean's class loader so the class name written by writeParcelable can be
        // resolved. A null meta that was written comes back as null.
        this.meta = in.readParcelable(MetaBean.class.getClassLoader());
        this.updatedTime = in.readLong();
        this.type = in.readInt();
        this.constellation = in.readString();
        this.thumbnail = in.readString();
        this.authenticationType = in.readInt();
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    @Override
    public UserBean clone() {
        // Takes a Parcel from Android's pool. writeValue stores a type tag and this object through
        // writeToParcel.
        Parcel out = Parcel.obtain();
        out.writeValue(this);
        // Rewinds to the start. Without this, readValue would begin after the written data and
        // find nothing.
        out.setDataPosition(0);
        // readValue rebuilds a new UserBean through CREATOR, so the copy and its MetaBean are new
        // objects rather than references to this one's.
        UserBean result = (UserBean) out.readValue(UserBean.class.getClassLoader());
        // Hands the Parcel back to the pool after reading. It must not be used again after
        // recycle.
        out.recycle();
        return result;
    }
}
