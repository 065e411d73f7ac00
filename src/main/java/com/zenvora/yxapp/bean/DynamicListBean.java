/*
 * Holds the header figures shown above a timeline: separate book, movie, music, own and other
 * counts, a user and the first timeline page. Each count is stored as given. Nothing here sums the
 * counts or checks them against the timeline's items.
 */
package com.zenvora.yxapp.bean;

//实体数据顶部数值时间轴实体类
public class DynamicListBean {
    private int bookCount;
    private int movieCount;
    private int musicCount;
    private int myCount;
    private int otherCount;
    /**
     * This is the same page type that AggregationBean uses, holding a breakpoint, a count and
     * TimelineBean items.
     */
    private DynamicTimelinesBean timelines;
    /**
     * Null until setUser is called.
     */
    private UserBean user;

    public int getBookCount() {
        return bookCount;
    }

    public int getMovieCount() {
        return movieCount;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public int getMyCount() {
        return myCount;
    }

    public int getOtherCount() {
        return otherCount;
    }

    public DynamicTimelinesBean getTimelines() {
        return timelines;
    }

    public UserBean getUser() {
        return user;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }

    public void setMovieCount(int movieCount) {
        this.movieCount = movieCount;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public void setMyCount(int myCount) {
        this.myCount = myCount;
    }

    public void setOtherCount(int otherCount) {
        this.otherCount = otherCount;
    }

    public void setTimelines(DynamicTimelinesBean timelines) {
        this.timelines = timelines;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
