/*
 * Holds a breakpoint string, an int count and a list of TimelineBean items through plain
 * accessors. count is stored on its own and is not derived from the list.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

public class MyTimelineBean {

    private String breakpoint;
    private int count;
    private List<TimelineBean> items;

    public String getBreakpoint() {
        return breakpoint;
    }

    public int getCount() {
        return count;
    }

    public List<TimelineBean> getItems() {
        return items;
    }

    public void setBreakpoint(String breakpoint) {
        this.breakpoint = breakpoint;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<TimelineBean> items) {
        this.items = items;
    }

}
