/*
 * Carries its own code and message instead of using ServerBean. DataBean holds one page: the
 * breakpoint cursor, a count and the messages. Each ItemsBean exposes its fields through getters
 * only, with id, timelineId and createdTime typed long.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

/**
 * Reply of api/sysmessage/list: the envelope, and in data one page of system messages with the
 * cursor of the next page (an empty breakpoint means there is no further page).
 */
public class SystemMessageBean {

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
        /**
         * This string is the cursor for the next page; an empty value stands for the last page.
         */
        private String breakpoint;
        private int count;
        private List<ItemsBean> items;

        public String getBreakpoint() {
            return breakpoint;
        }

        public int getCount() {
            return count;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One message: a text with an optional picture, or a picture alone; url is the page a tap
         * opens.
         */
        public static class ItemsBean {
            private long id;
            /**
             * The numeric type is passed on as received; this class does not interpret it.
             */
            private int type;
            private String content;
            private String pic;
            private String url;
            private long timelineId;
            private long createdTime;
            /**
             * The getter follows the boolean naming pattern, isRead.
             */
            private boolean read;

            public long getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public String getPic() {
                return pic;
            }

            public String getUrl() {
                return url;
            }

            public long getTimelineId() {
                return timelineId;
            }

            public long getCreatedTime() {
                return createdTime;
            }

            public boolean isRead() {
                return read;
            }
        }
    }
}
