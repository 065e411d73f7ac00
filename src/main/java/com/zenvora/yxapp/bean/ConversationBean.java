/*
 * Holds one conversation row: the last message's content and type, its timestamp, a pinned flag,
 * the unread count and the other user. It is a plain holder with no checks.
 */
package com.zenvora.yxapp.bean;

public class ConversationBean {
    private String content;
    private int messageType;
    private long timestamp;
    /**
     * Pinned state is read through isTop and written through setTop; it defaults to false when
     * never set.
     */
    private boolean top;
    /**
     * Defaults to 0; nothing here increments, resets or bounds it.
     */
    private int unreadCount;
    private UserBean user;

    public String getContent() {
        return content;
    }

    public int getMessageType() {
        return messageType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public UserBean getUser() {
        return user;
    }

    public boolean isTop() {
        return top;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
