/*
 * Read-only: with no setters, id, name and parentId can be filled only by reflection.
 */
package com.zenvora.yxapp.bean;

/**
 * One choosable interest inside an InterestBean group.
 */
public class InterestListBean {

    private int id;
    private String name;
    private int parentId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }
}
