/*
 * Read-only holder for two counts parsed from the server: the unread marks and the total.
 */
package com.zenvora.yxapp.bean;

/**
 * Data of api/meet/wanted/list/new: how many "want to meet you" marks are unread.
 */
public class WantMeetBean {

    private int unReadWantedCount;
    private int totalCount;

    public int getUnReadWantedCount() {
        return unReadWantedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
