/*
 * Groups a name with an int parentId and a list of InterestListBean children, all through plain
 * accessors.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

public class InterestBean {

    private String name;
    private int parentId;
    /**
     * The list reference is stored and returned as given, so a caller's later changes to it show
     * up here. It is null until set.
     */
    private List<InterestListBean> interestList;

    public List<InterestListBean> getInterestList() {
        return interestList;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setInterestList(List<InterestListBean> interestList) {
        this.interestList = interestList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
