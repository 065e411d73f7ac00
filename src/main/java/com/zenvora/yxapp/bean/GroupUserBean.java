/*
 * Pairs a UserBean with four boolean flags (showKickOut, banned, in-room and talk), which are set
 * and read through plain accessors.
 */
package com.zenvora.yxapp.bean;

public class GroupUserBean {
    private UserBean user;
    private boolean showKickOut;
    private boolean isBanned;
    private boolean isInRoom;  //是否在房间
    private boolean isTalk;

    public UserBean getUser() {
        return user;
    }

    public boolean isBanned() {
        return isBanned;
    }

    public boolean isInRoom() {
        return isInRoom;
    }

    public boolean isShowKickOut() {
        return showKickOut;
    }

    public boolean isTalk() {
        return isTalk;
    }

    /**
     * Setters for the is-prefixed flags drop the prefix (setBanned, setInRoom, setTalk), while
     * their getters keep it.
     */
    public void setBanned(boolean banned) {
        isBanned = banned;
    }

    public void setInRoom(boolean inRoom) {
        isInRoom = inRoom;
    }

    public void setShowKickOut(boolean showKickOut) {
        this.showKickOut = showKickOut;
    }

    public void setTalk(boolean talk) {
        isTalk = talk;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
