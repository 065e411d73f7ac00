/*
 * Server reply to sending a chat message, mapped field by field from the reply body. The nested
 * DataBean carries the message's server timestamp, and its InfoBean carries the server-assigned
 * message id. Any level may be null when the reply leaves it out.
 */
package com.zenvora.yxapp.modules.im.bean;

/**
 * Reply of api/chat (send a chat message): the server time of the message and the id the server
 * gave it.
 */
public class MessageSendBean {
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

    /**
     * Payload of a reply; getInfo is null when the reply has no info object.
     */
    public static class DataBean {
        private long timestamp;
        private InfoBean info;

        public long getTimestamp() {
            return timestamp;
        }

        public InfoBean getInfo() {
            return info;
        }

        /**
         * Holds only the id the server gave the sent message.
         */
        public static class InfoBean {
            private String messageId;

            public String getMessageId() {
                return messageId;
            }
        }
    }
}
