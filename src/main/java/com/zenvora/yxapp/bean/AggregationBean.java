/*
 * Holds one titled aggregation: a display background color, a participation count, a total count
 * and a nested timeline page. It only stores values through getters and setters, with no checks
 * and no derived fields.
 */
package com.zenvora.yxapp.bean;

//实体数据时间轴实体类
public class AggregationBean {
    private String backgroundColor;
    private int participateCount;
    /**
     * Nested page of timeline items, the same type used by DynamicListBean. It stays null until
     * set, so callers must check it before reading its items.
     */
    private DynamicTimelinesBean timelines;
    private String title;
    private int totalCount;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getParticipateCount() {
        return participateCount;
    }

    public DynamicTimelinesBean getTimelines() {
        return timelines;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setParticipateCount(int participateCount) {
        this.participateCount = participateCount;
    }

    public void setTimelines(DynamicTimelinesBean timelines) {
        this.timelines = timelines;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
