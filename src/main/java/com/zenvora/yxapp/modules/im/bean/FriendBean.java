/*
 * A friend entry parsed from the server reply; it holds only the user id.
 */
package com.zenvora.yxapp.modules.im.bean;

/**
 * One entry of the good-friends list; only the uid is read.
 */
public class FriendBean {
    private long uid;

    public long getUid() {
        return uid;
    }
}
