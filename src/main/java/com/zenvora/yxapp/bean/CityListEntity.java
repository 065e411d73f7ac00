/*
 * Represents one city name with its pinyin spelling and can be parcelled between Android
 * components. A group header is marked by storing the same text in both fields. group builds such
 * an entry and isGroup detects it.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CityListEntity implements Parcelable {

    public static final Creator<CityListEntity> CREATOR = new Creator<CityListEntity>() {
        @Override
        public CityListEntity createFromParcel(Parcel source) {
            return new CityListEntity(source);
        }

        @Override
        public CityListEntity[] newArray(int size) {
            return new CityListEntity[size];
        }
    };
    private String name;
    private String pinyin;

    public CityListEntity() {
    }

    /**
     * For example, group("A") yields name "A" and pinyin "A", which isGroup then reports as a
     * group.
     */
    public static CityListEntity group(String name) {
        CityListEntity entity = new CityListEntity();
        entity.setName(name);
        entity.setPinyin(name);
        return entity;
    }

    public static boolean isGroup(CityListEntity entity) {
        // This throws NullPointerException when the entity is non-null but its name is null. A
        // city whose name equals its pinyin also tests as a group.
        return entity != null && entity.getName()
                .equals(entity.getPinyin());
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void readFromParcel(Parcel in) {
        this.pinyin = in.readString();
        this.name = in.readString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pinyin is written before name, and both readers read the two strings in that order.
        dest.writeString(this.pinyin);
        dest.writeString(this.name);
    }

    protected CityListEntity(Parcel in) {
        this.pinyin = in.readString();
        this.name = in.readString();
    }
}
