/*
 * Plain holder for one recommended room: room id, title, a list of avatar strings, a single
 * usernames string and a subject id, with getters and setters and no logic.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

public class RecommendRoomBean {

    private long roomId;
    private String title;
    /**
     * Kept separate from usernames; nothing here ties an avatar entry to a name or checks that
     * their counts match.
     */
    private List<String> avatarList;
    private String usernames;
    private long subjectId;

    public List<String> getAvatarList() {
        return avatarList;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public String getTitle() {
        return title;
    }

    public String getUsernames() {
        return usernames;
    }

    public void setAvatarList(List<String> avatarList) {
        this.avatarList = avatarList;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsernames(String usernames) {
        this.usernames = usernames;
    }
}
