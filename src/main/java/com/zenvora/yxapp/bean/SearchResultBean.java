/*
 * Carries its own code and message rather than using ServerBean, with the page nested in DataBean.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

/** Answer of api/classification/query: one page of movies or books and the next page's cursor. */
public class SearchResultBean {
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
     * Holds the entries, the breakpoint string for the next request and a count typed long, unlike
     * the int count of SystemMessageBean.
     */
    public static class DataBean {
        private List<VideoBookBean> items;
        private String breakpoint;
        private long count;

        public List<VideoBookBean> getItems() {
            return items;
        }

        public String getBreakpoint() {
            return breakpoint;
        }

        public long getCount() {
            return count;
        }
    }
}
