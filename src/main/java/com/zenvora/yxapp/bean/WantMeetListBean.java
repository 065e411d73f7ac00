/*
 * Holds one page of users plus a count and a breakpoint string. The methods named getBeakpoint and
 * setBeakpoint read and write the breakpoint field.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

public class WantMeetListBean {
    private List<UserBean> items;
    /**
     * Stored and returned unchanged; nothing here parses or interprets it.
     */
    private String breakpoint;
    private int count;

    public String getBeakpoint() {
        return breakpoint;
    }

    public int getCount() {
        return count;
    }

    public List<UserBean> getItems() {
        return items;
    }

    public void setBeakpoint(String beakpoint) {
        this.breakpoint = beakpoint;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<UserBean> items) {
        this.items = items;
    }
}
