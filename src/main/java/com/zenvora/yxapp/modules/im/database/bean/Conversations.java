/*
 * Holds the values of one conversation and passes them across an Android Parcel. writeToParcel
 * writes its thirteen fields in a fixed order, and the Parcel constructor, which CREATOR calls,
 * reads them back in that same order. An instance can also be filled through the no-argument
 * constructor plus setters, or all at once through the thirteen-argument constructor. Instances
 * share no state. The one ordering rule is that the write sequence and the read sequence stay in
 * step.
 */
package com.zenvora.yxapp.modules.im.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Conversations implements Parcelable {

    /**
     * The fields are package-private, so code in this package can change them directly without
     * going through the setters.
     */
    String id;
    String userID;
    long chatId;
    String avatar;
    String name;
    int unRead;
    long lastTimestamp;
    String lastMsgContent;
    int gender;
    boolean top;
    int messageType;
    String textContent;
    boolean isOutside;

    public String getAvatar() {
        return avatar;
    }

    public long getChatId() {
        return chatId;
    }

    public int getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public String getName() {
        return name;
    }

    public int getUnRead() {
        return unRead;
    }

    public String getUserID() {
        return userID;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * getTop and isTop both return the same top field, and getIsOutside and isOutside both return
     * isOutside, so each pair always gives the same answer.
     */
    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }


    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public boolean getIsOutside() {
        return isOutside;
    }

    public void setIsOutside(boolean outside) {
        isOutside = outside;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isOutside() {
        return isOutside;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format. Each write must match the read at the same position in
        // the Parcel constructor, so a field added, removed or moved here must be changed there
        // too, or every later field is read from the wrong bytes.
        dest.writeString(this.id);
        dest.writeString(this.userID);
        dest.writeLong(this.chatId);
        dest.writeString(this.avatar);
        dest.writeString(this.name);
        dest.writeInt(this.unRead);
        dest.writeLong(this.lastTimestamp);
        dest.writeString(this.lastMsgContent);
        dest.writeInt(this.gender);
        // The boolean travels as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.top ? (byte) 1 : (byte) 0);
        dest.writeInt(this.messageType);
        dest.writeString(this.textContent);
        dest.writeByte(this.isOutside ? (byte) 1 : (byte) 0);
    }

    public Conversations() {
    }

    protected Conversations(Parcel in) {
        // Reads in writeToParcel's order. A null string comes back null, because readString
        // returns null where writeString was given null.
        this.id = in.readString();
        this.userID = in.readString();
        this.chatId = in.readLong();
        this.avatar = in.readString();
        this.name = in.readString();
        this.unRead = in.readInt();
        this.lastTimestamp = in.readLong();
        this.lastMsgContent = in.readString();
        this.gender = in.readInt();
        // Any nonzero byte reads as true: top=true was written as 1, and 1 != 0 gives true, while
        // 0 gives false.
        this.top = in.readByte() != 0;
        this.messageType = in.readInt();
        this.textContent = in.readString();
        this.isOutside = in.readByte() != 0;
    }

    /**
     * The parameters follow the field declaration order, which is also the parcel order.
     */
    public Conversations(String id, String userID, long chatId, String avatar, String name, int unRead, long lastTimestamp, String lastMsgContent, int gender, boolean top, int messageType, String textContent, boolean isOutside) {
        this.id = id;
        this.userID = userID;
        this.chatId = chatId;
        this.avatar = avatar;
        this.name = name;
        this.unRead = unRead;
        this.lastTimestamp = lastTimestamp;
        this.lastMsgContent = lastMsgContent;
        this.gender = gender;
        this.top = top;
        this.messageType = messageType;
        this.textContent = textContent;
        this.isOutside = isOutside;
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel. newArray returns
     * an array of the requested size filled with nulls.
     */
    public static final Creator<Conversations> CREATOR = new Creator<Conversations>() {
        @Override
        public Conversations createFromParcel(Parcel source) {
            return new Conversations(source);
        }

        @Override
        public Conversations[] newArray(int size) {
            return new Conversations[size];
        }
    };
}
