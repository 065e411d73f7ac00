/*
 * Server reply listing friends: a status code and the entries, and the list may be null when the
 * reply carries no data.
 */
package com.zenvora.yxapp.modules.im.bean;

import java.util.List;

/**
 * Reply of the good-friends list request.
 */
public class FriendResponseBean {
    private int code;
    private List<FriendBean> data;

    public int getCode() {
        return code;
    }

    public List<FriendBean> getData() {
        return data;
    }
}
