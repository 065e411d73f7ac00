/*
 * Bundles assorted values (age, timeline, topic and interest flags, button and link text, a talk
 * flag, a join time and a user type) and makes them Parcelable. Fields are declared partly before
 * and partly after the methods, which Java allows. The Parcel order is fixed by writeToParcel:
 * fourteen values, with each boolean sent as a byte. The Parcel constructor and readFromParcel
 * both repeat that order, so a new field must go in at the same position in all three.
 */
package com.zenvora.yxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MetaBean implements Parcelable {
    private int age;
    private boolean hasTimeline;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills this instance in place, whereas the constructor makes a new one. Each byte reads
     * back as true when it is non-zero, matching the 1 or 0 written below.
     */
    public void readFromParcel(Parcel in) {
        age = in.readInt();
        hasTimeline = in.readByte() != 0;
        topicId = in.readInt();
        wantMeet = in.readByte() != 0;
        topicContent = in.readString();
        citation = in.readString();
        hitOnContent = in.readString();
        hasInterest = in.readByte() != 0;
        btnName = in.readString();
        url = in.readString();
        desc = in.readString();
        isTalk = in.readByte() != 0;
        enterTime = in.readLong();
        userType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is age, hasTimeline, topicId, wantMeet, topicContent, citation, hitOnContent,
        // hasInterest, btnName, url, desc, isTalk, enterTime, userType. The ints and the long are
        // fixed width, and writeString also accepts null strings.
        dest.writeInt(age);
        dest.writeByte((byte) (hasTimeline ? 1 : 0));
        dest.writeInt(topicId);
        dest.writeByte((byte) (wantMeet ? 1 : 0));
        dest.writeString(topicContent);
        dest.writeString(citation);
        dest.writeString(hitOnContent);
        dest.writeByte((byte) (hasInterest ? 1 : 0));
        dest.writeString(btnName);
        dest.writeString(url);
        dest.writeString(desc);
        dest.writeByte((byte) (isTalk ? 1 : 0));
        dest.writeLong(enterTime);
        dest.writeInt(userType);
    }

    public MetaBean() {
    }

    /**
     * Must mirror writeToParcel field for field. For example, reading the long enterTime with
     * readInt would misalign userType.
     */
    protected MetaBean(Parcel in) {
        age = in.readInt();
        hasTimeline = in.readByte() != 0;
        topicId = in.readInt();
        wantMeet = in.readByte() != 0;
        topicContent = in.readString();
        citation = in.readString();
        hitOnContent = in.readString();
        hasInterest = in.readByte() != 0;
        btnName = in.readString();
        url = in.readString();
        desc = in.readString();
        isTalk = in.readByte() != 0;
        enterTime = in.readLong();
        userType = in.readInt();
    }

    /**
     * Factory Android calls to rebuild MetaBean objects. newArray only allocates an array of the
     * given size filled with nulls.
     */
    public static final Parcelable.Creator<MetaBean> CREATOR = new Parcelable.Creator<MetaBean>() {
        @Override
        public MetaBean createFromParcel(Parcel source) {
            return new MetaBean(source);
        }

        @Override
        public MetaBean[] newArray(int size) {
            return new MetaBean[size];
        }
    };

    /**
     * topicId and wantMeet are declared here, after the methods, yet they are the third and fourth
     * values in the Parcel order.
     */
    private int topicId;
    private boolean wantMeet;

    public int getAge() {
        return age;
    }

    public String getBtnName() {
        return btnName;
    }

    public String getCitation() {
        return citation;
    }

    public String getDesc() {
        return desc;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public String getHitOnContent() {
        return hitOnContent;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getUrl() {
        return url;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isHasInterest() {
        return hasInterest;
    }

    public boolean isHasTimeline() {
        return hasTimeline;
    }

    public boolean isTalk() {
        return isTalk;
    }

    public boolean isWantMeet() {
        return wantMeet;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setHasInterest(boolean hasInterest) {
        this.hasInterest = hasInterest;
    }

    public void setHasTimeline(boolean hasTimeline) {
        this.hasTimeline = hasTimeline;
    }

    public void setHitOnContent(String hitOnContent) {
        this.hitOnContent = hitOnContent;
    }

    /**
     * The setter for isTalk drops the is prefix, while its getter keeps it.
     */
    public void setTalk(boolean talk) {
        isTalk = talk;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setWantMeet(boolean wantMeet) {
        this.wantMeet = wantMeet;
    }

    private String topicContent; //话题内容
    private String citation;   //话题名称
    private String hitOnContent; //设置默认搜索内容
    private boolean hasInterest; //是否跳转设置兴趣
    private String btnName;   //按钮文案
    private String url;    //跳转地址
    private String desc;   //描述
    private boolean isTalk; //是否被禁言，true 被禁言，false 没有
    private long enterTime; //加入语音房时间戳
    /**
     * userType defaults to 0, so a bean from the no-argument constructor reports the first listed
     * type until it is set.
     */
    private int userType; //用户类型,0 普通用户 1 包月用户 2 终身用户 3 包月到期用户
}
