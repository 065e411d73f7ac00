/*
 * Holds a content string, a long timestamp and a nested InfoBean carrying a long id and a String
 * messageId. All members are plain accessors with no checks.
 */
package com.zenvora.yxapp.bean;

public class InviteResponseBean {

    private InfoBean info;
    private String content;
    private long timestamp;

    public String getContent() {
        return content;
    }

    public InfoBean getInfo() {
        return info;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Static nested class, so an InfoBean can be built on its own and passed to setInfo. info
     * stays null until then.
     */
    public static class InfoBean {

        private long id;
        private String messageId;

        public long getId() {
            return id;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }
    }
}
