/*
 * Holds one page of timeline items with a breakpoint string and a count. The count is stored
 * separately and is not tied to items.size(), and items stays null until it is set.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

public class DynamicTimelinesBean {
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
