/*
 * Wraps a TimelineBean together with the state a timeline list needs for one row. That state
 * covers the row type, recommendation id and count, end-of-list, loading and error flags, and mark
 * flags. It is a plain mutable holder and is not Parcelable. Each value is only stored by its
 * setter and returned by its getter, with no derivation between fields.
 */
package com.zenvora.yxapp.bean;

public class TimelineWrapper {
    /**
     * These three constants are values meant for the type field. setType accepts any int and
     * nothing here checks it against them.
     */
    public static final int TYPE_ORIGIN = 1;
    public static final int TYPE_RECOMMEND = 2;
    public static final int TYPE_MARK = 3;
    /**
     * 时间线数据
     */
    private TimelineBean timelineBean;
    /**
     * 列表中的type
     */
    private int type;
    /**
     * 推荐视频id
     */
    private long recommendId;
    /**
     * 推荐视频数量
     */
    private int recommendCount;
    /**
     * 是否是列表最后一頁
     */
    private boolean isEnd;
    /**
     * 是否显示加载指示項
     */
    private boolean showLoading = false;
    /**
     * 是否顯示錯誤
     */
    private boolean showError = false;
    /**
     * 收藏相关
     */
    private boolean isMark = false;
    /**
     * Starts false like the other flags. setMark and setMarkLike change their flags independently,
     * so one can be true while the other is false.
     */
    private boolean markLike = false;

    /**
     * Returns null until setTimelineBean has been called. Callers that read the timeline data must
     * allow for that.
     */
    public TimelineBean getTimelineBean() {
        return timelineBean;
    }

    public int getType() {
        return type;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public long getRecommendId() {
        return recommendId;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public boolean isShowError() {
        return showError;
    }

    public boolean isMark() {
        return isMark;
    }

    public boolean isMarkLike() {
        return markLike;
    }

    public void setMark(boolean mark) {
        isMark = mark;
    }

    public void setMarkLike(boolean markLike) {
        this.markLike = markLike;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public void setRecommendId(long recommendId) {
        this.recommendId = recommendId;
    }

    public void setShowLoading(boolean loading) {
        showLoading = loading;
    }

    public void setTimelineBean(TimelineBean timelineBean) {
        this.timelineBean = timelineBean;
    }

    public void setType(int type) {
        this.type = type;
    }
}
