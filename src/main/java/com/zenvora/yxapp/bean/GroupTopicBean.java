/*
 * Holds one topic's name, int type, long id, description, and start and end times, with plain
 * getters and setters and a readable toString.
 */
package com.zenvora.yxapp.bean;

public class GroupTopicBean {
    private String topicName;
    private int topicType;
    private long groupTopicId;
    private String topicDescribe;
    /**
     * Start and end are stored as separate longs, and nothing here checks that the end comes after
     * the start.
     */
    private long topicStartTime;
    private long topicEndTime;

    public long getGroupTopicId() {
        return groupTopicId;
    }

    public String getTopicDescribe() {
        return topicDescribe;
    }

    public long getTopicEndTime() {
        return topicEndTime;
    }

    public String getTopicName() {
        return topicName;
    }

    public long getTopicStartTime() {
        return topicStartTime;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setGroupTopicId(long groupTopicId) {
        this.groupTopicId = groupTopicId;
    }

    public void setTopicDescribe(String topicDescribe) {
        this.topicDescribe = topicDescribe;
    }

    public void setTopicEndTime(long topicEndTime) {
        this.topicEndTime = topicEndTime;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTopicStartTime(long topicStartTime) {
        this.topicStartTime = topicStartTime;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    /**
     * Builds one line such as GroupTopicBean{topicName='Chat', topicType=1, groupTopicId=7,
     * topicDescribe='x', topicStartTime=0, topicEndTime=0}. The two strings are wrapped in single
     * quotes, and a null string prints as null.
     */
    @Override
    public String toString() {
        return "GroupTopicBean{" +
                "topicName='" + topicName + '\'' +
                ", topicType=" + topicType +
                ", groupTopicId=" + groupTopicId +
                ", topicDescribe='" + topicDescribe + '\'' +
                ", topicStartTime=" + topicStartTime +
                ", topicEndTime=" + topicEndTime +
                '}';
    }
}
