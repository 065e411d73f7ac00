/*
 * Plain holder that pairs an id and an end flag with a source TimelineBean and a
 * DynamicTimelinesBean wrapper; every accessor reads or writes its field directly.
 */
package com.zenvora.yxapp.bean;

/**
 * 共鸣
 */
public class ResonanceBean {

    private long id;
    /**
     * Exposed through isEnd() and setEnd(), so the field name and the bean property name differ.
     */
    private boolean isEnd;
    private TimelineBean fromTimeline;
    private DynamicTimelinesBean flowWrapper;

    public DynamicTimelinesBean getFlowWrapper() {
        return flowWrapper;
    }

    public TimelineBean getFromTimeline() {
        return fromTimeline;
    }

    public long getId() {
        return id;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setFlowWrapper(DynamicTimelinesBean flowWrapper) {
        this.flowWrapper = flowWrapper;
    }

    public void setFromTimeline(TimelineBean fromTimeline) {
        this.fromTimeline = fromTimeline;
    }

    public void setId(long id) {
        this.id = id;
    }
}
