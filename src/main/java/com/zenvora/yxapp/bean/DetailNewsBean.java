/*
 * Holds one page of news items with a count and a breakpoint string, matching the sample JSON
 * above. Its items are NewsBean objects from the socket package.
 */
package com.zenvora.yxapp.bean;

import com.zenvora.yxapp.bean.socket.NewsBean;

import java.util.List;

public class DetailNewsBean {

    /**
     * breakpoint : 0|20
     * count : 0
     * items : [{"content":{"key":"具有吸引力","velue":"A"},"isRead":"false","option":{"key":"没有吸引力","velue":"B"},"showTime":1641438013}]
     */

    private int count;
    private List<NewsBean> items;
    private String breakpoint;

    public String getBreakpoint() {
        return breakpoint;
    }

    public int getCount() {
        return count;
    }

    public List<NewsBean> getItems() {
        return items;
    }

    public void setBreakpoint(String breakpoint) {
        this.breakpoint = breakpoint;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<NewsBean> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // Prints the items list through the list's own toString, so each NewsBean's output appears
        // inline. A null list prints as "null".
        return "DetailNewsBean{" +
                "count=" + count +
                ", items=" + items +
                ", breakpoint='" + breakpoint + '\'' +
                '}';
    }
}
