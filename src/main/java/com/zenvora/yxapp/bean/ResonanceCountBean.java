/*
 * Has a setter as well as a getter, so the count can be changed after parsing.
 */
package com.zenvora.yxapp.bean;

/**
 * Data of api/timeline/recommend/unread-count: how many recommended ("resonance") timelines the
 * user has not seen yet.
 */
public class ResonanceCountBean {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
