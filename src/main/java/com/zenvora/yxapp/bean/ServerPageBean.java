/*
 * Generic page of server results: items of type T, a long count and a breakpoint string, each
 * stored as given with no checks, so items may be null.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

public class ServerPageBean<T> {

    private String breakpoint;
    private long count;
    private List<T> items;

    public String getBreakpoint() {
        return breakpoint;
    }

    public long getCount() {
        return count;
    }

    public List<T> getItems() {
        return items;
    }
    public void setBreakpoint(String breakpoint) {
        this.breakpoint = breakpoint;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
