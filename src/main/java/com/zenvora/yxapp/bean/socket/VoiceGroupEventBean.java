/*
 * Read-only holder for one voice-room event's content: the room, the user concerned, an admin uid,
 * a leave time, two uid lists and a text. Fields never assigned keep Java defaults, which are null
 * for objects and lists and zero for numbers.
 */
package com.zenvora.yxapp.bean.socket;

import com.zenvora.yxapp.bean.UserBean;

import java.util.List;

/**
 * Content of the voice-room socket events 12001–12010 (join, exit, talk up/down, shut up, ban,
 * unban, kick out, room closed, system message).
 */
public class VoiceGroupEventBean {
    private long roomId;
    private UserBean user;
    private int adminUid;
    private long leaveTime;
    private List<Long> friendUidList;
    private List<Long> acquaintanceUidList;
    private String content;

    public long getRoomId() {
        return roomId;
    }

    public UserBean getUser() {
        return user;
    }

    public int getAdminUid() {
        return adminUid;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public List<Long> getFriendUidList() {
        return friendUidList;
    }

    public List<Long> getAcquaintanceUidList() {
        return acquaintanceUidList;
    }

    public String getContent() {
        return content;
    }
}
