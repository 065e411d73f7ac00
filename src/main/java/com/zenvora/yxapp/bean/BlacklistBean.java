/*
 * Holds one blacklist page: a breakpoint string, a count and a list of user items, each with
 * profile fields such as nickname, avatar, age, gender and uid. The outer and nested classes only
 * store what their setters are given, so a field that is never set keeps its default of null, 0 or
 * 0L.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

public class BlacklistBean {

    /**
     * Kept as an opaque string; nothing in this class parses or checks it.
     */
    private String breakpoint;
    /**
     * Stored apart from items, so it need not equal items.size().
     */
    private int count;
    /**
     * Null until setItems runs. setItems keeps the given list reference, so later changes to that
     * list show here.
     */
    private List<ItemsBean> items;

    public String getBreakpoint() {
        return breakpoint;
    }

    public int getCount() {
        return count;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setBreakpoint(String breakpoint) {
        this.breakpoint = breakpoint;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Static nested class, so items can be built without an outer BlacklistBean.
     */
    public static class ItemsBean {

        private String signature;
        private int age;
        private String avatar;
        /**
         * Age is a separate int, so nothing here derives it from birthday.
         */
        private long birthday;
        private String constellation;
        private long createdTime;
        private int crowdType;//圈子类型
        private int expandScore;//扩圈分
        private int gender; //性别
        /**
         * Stored as an int rather than a boolean, so any number from the source is kept unchanged.
         */
        private int isPerfect; //是否完善
        private String nickname;//昵称
        private String thumbnail;
        /**
         * No equals or hashCode is defined, so two items with the same uid are still distinct
         * objects in sets and lists.
         */
        private long uid;

        public int getAge() {
            return age;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getBirthday() {
            return birthday;
        }

        public String getConstellation() {
            return constellation;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public int getCrowdType() {
            return crowdType;
        }

        public int getExpandScore() {
            return expandScore;
        }

        public int getGender() {
            return gender;
        }

        public int getIsPerfect() {
            return isPerfect;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public long getUid() {
            return uid;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public void setCrowdType(int crowdType) {
            this.crowdType = crowdType;
        }

        public void setExpandScore(int expandScore) {
            this.expandScore = expandScore;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setIsPerfect(int isPerfect) {
            this.isPerfect = isPerfect;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }
    }
}
