/*
 * Holds a score, a friendliness flag and a target uid for one other user. It has getters, setters
 * and a toString that prints all three.
 */
package com.zenvora.yxapp.bean;

public class CloseStatusBean {

    private int score;
    private boolean isFriendliness;
    private long toUid;

    public int getScore() {
        return score;
    }

    public long getToUid() {
        return toUid;
    }

    public boolean isFriendliness() {
        return isFriendliness;
    }

    /**
     * The boolean setter and the isFriendliness getter drop the "is" prefix of the field name.
     */
    public void setFriendliness(boolean friendliness) {
        isFriendliness = friendliness;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    @Override
    public String toString() {
        return "CloseStatusBean{" +
                "score=" + score +
                ", isFriendliness=" + isFriendliness +
                ", toUid=" + toUid +
                '}';
    }
}
