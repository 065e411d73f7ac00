/*
 * Holds an avatar string, an int gender, a long inviteUid, a name and a hasInvite flag, all read
 * and written through plain accessors.
 */
package com.zenvora.yxapp.bean;

public class InviteFriendBean {
    private String avatar;
    private int gender;
    private boolean hasInvite;
    private long inviteUid;
    private String name;

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public long getInviteUid() {
        return inviteUid;
    }

    public String getName() {
        return name;
    }

    /**
     * The getter is named isHasInvite, because the is prefix is added to the boolean field name
     * hasInvite.
     */
    public boolean isHasInvite() {
        return hasInvite;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHasInvite(boolean hasInvite) {
        this.hasInvite = hasInvite;
    }

    public void setInviteUid(long inviteUid) {
        this.inviteUid = inviteUid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
