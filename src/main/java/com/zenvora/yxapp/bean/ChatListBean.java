/*
 * Holds one listed group chat: its title, description, opening time text and a list of avatar
 * strings. It has plain getters and setters with no checks.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

public class ChatListBean {

    /**
     * avatarList : []
     * description : 这是测试圈子
     * id : 8
     * openTime : 2022/07/04 00:00-2022/07/04 09:00
     * title : 测试
     */

    private String description;
    private long id;
    /**
     * Kept as one formatted string, like the start-end range in the sample above, and never parsed
     * into times here.
     */
    private String openTime;
    private String title;
    /**
     * Null until set; the sample above shows it as an empty array.
     */
    private List<String> avatarList;

    public List<String> getAvatarList() {
        return avatarList;
    }

    public void setAvatarList(List<String> avatarList) {
        this.avatarList = avatarList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
