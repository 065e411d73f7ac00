/*
 * Groups a list of city entries under one key and passes them between Android components as a
 * Parcelable. writeToParcel stores the key and then the typed list. Both the Parcel constructor
 * and readFromParcel read them back in that same order through CityListEntity.CREATOR.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CityBean implements Parcelable {

    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };
    /**
     * Starts as an empty list, but setCityList or unparcelling can replace it with another list.
     */
    private List<CityListEntity> cityList = new ArrayList<>();
    private String key;

    public CityBean() {
    }

    public List<CityListEntity> getCityList() {
        return cityList;
    }

    public String getKey() {
        return key;
    }

    public void readFromParcel(Parcel in) {
        this.key = in.readString();
        this.cityList = in.createTypedArrayList(CityListEntity.CREATOR);
    }

    public void setCityList(List<CityListEntity> cityList) {
        this.cityList = cityList;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads below; swapping them would read the key from the
        // list's data.
        dest.writeString(this.key);
        dest.writeTypedList(this.cityList);
    }

    protected CityBean(Parcel in) {
        this.key = in.readString();
        this.cityList = in.createTypedArrayList(CityListEntity.CREATOR);
    }
}
