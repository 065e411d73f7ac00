/*
 * Wraps the list in an object with a setter, so the list can be replaced after parsing.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

/**
 * Data of api/theme/list: the themes to choose from.
 */
public class ThemeBean {

    private List<ThemeListBean> list;

    public List<ThemeListBean> getList() {
        return list;
    }

    public void setList(List<ThemeListBean> list) {
        this.list = list;
    }
}
