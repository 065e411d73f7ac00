/*
 * Pairs a count of rooms the user can still create with a list of RecommendRoomBean entries, and
 * carries both across components as a Parcelable.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VoiceGroupRoomList implements Parcelable {
    public int canCreateCount;
    public List<RecommendRoomBean> roomList = new ArrayList<>();

    public VoiceGroupRoomList() {

    }

    /**
     * The list is rebuilt empty before readList fills it, so any rooms held earlier are dropped
     * rather than merged.
     */
    public void readFromParcel(Parcel source) {
        this.canCreateCount = source.readInt();
        this.roomList = new ArrayList<RecommendRoomBean>();
        source.readList(roomList, RecommendRoomBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // canCreateCount must stay first and the list second to match both readers. writeList tags
        // each element with its type so readList can rebuild it with the class loader it is given.
        dest.writeInt(this.canCreateCount);
        dest.writeList(this.roomList);
    }

    protected VoiceGroupRoomList(Parcel in) {
        this.canCreateCount = in.readInt();
        this.roomList = new ArrayList<RecommendRoomBean>();
        in.readList(roomList, GroupTopicBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VoiceGroupRoomList> CREATOR = new Parcelable.Creator<VoiceGroupRoomList>() {
        @Override
        public VoiceGroupRoomList createFromParcel(Parcel source) {
            return new VoiceGroupRoomList(source);
        }

        @Override
        public VoiceGroupRoomList[] newArray(int size) {
            return new VoiceGroupRoomList[size];
        }
    };
}
