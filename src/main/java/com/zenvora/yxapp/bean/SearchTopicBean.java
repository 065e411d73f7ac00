/*
 * Wraps a topic search result: the matching ChildTopicListBean list and a flag, read through
 * isCanAdd(), with no logic beyond getters and setters.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

public class SearchTopicBean {
    private List<ChildTopicListBean> list;
    /**
     * 是否可以新建话题
     */
    private boolean canAdd;

    public List<ChildTopicListBean> getList() {
        return list;
    }

    public boolean isCanAdd() {
        return canAdd;
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public void setList(List<ChildTopicListBean> list) {
        this.list = list;
    }
}
