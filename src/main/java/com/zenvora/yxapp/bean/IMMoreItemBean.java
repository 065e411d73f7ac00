/*
 * Holds a description string, an int identify value and an int resId, each with a plain getter and
 * setter. Ints that are never set stay 0, and desc stays null.
 */
package com.zenvora.yxapp.bean;

public class IMMoreItemBean{
    private String desc;
    private int identify;
    private int resId;

    public String getDesc() {
        return desc;
    }

    public int getIdentify() {
        return identify;
    }

    public int getResId() {
        return resId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
