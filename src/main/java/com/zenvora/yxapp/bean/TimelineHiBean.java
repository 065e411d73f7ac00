/*
 * Carries its own code and message. DataBean holds the comment's text and a long timestamp, plus
 * an InfoBean with the ids.
 */
package com.zenvora.yxapp.bean;

/** Answer of api/timeline/hitOn (a comment, or "hi", on a post): the new comment's ids. */
public class TimelineHiBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private InfoBean info;
        private String content;
        private long timestamp;

        public InfoBean getInfo() {
            return info;
        }

        public String getContent() {
            return content;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * A sibling of DataBean, not nested in it, and reached through DataBean.info. The numeric id
     * is a long, while messageId is a string.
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
    }
}
