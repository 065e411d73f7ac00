/*
 * Holds a response made of an int code, a message string and a DataBean payload. The payload
 * carries a breakpoint string, a count and a list of ItemsBean entries, and each entry describes
 * one user by uid, nickname, avatar, relation type and two timestamps. All three classes are plain
 * holders with getters and setters and no checks, so any field that is never set keeps its default
 * (0, or null for references).
 */
package com.zenvora.yxapp.bean;

import java.util.List;

public class FollowBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so a DataBean can be created without a FollowBean instance. count is
     * stored separately from items, and nothing keeps it equal to items.size(). items is null
     * until set.
     */
    public static class DataBean {

        private String breakpoint;
        private int count;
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

        public static class ItemsBean {

            /**
             * uid and both timestamps are long, so values beyond the int range fit without
             * overflow.
             */
            private long uid;
            private String nickname;
            private String avatar;
            private int relationType;
            private long createdTime;
            private long updatedTime;

            public long getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getRelationType() {
                return relationType;
            }

            public long getCreatedTime() {
                return createdTime;
            }

            public long getUpdatedTime() {
                return updatedTime;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setRelationType(int relationType) {
                this.relationType = relationType;
            }

            public void setCreatedTime(long createdTime) {
                this.createdTime = createdTime;
            }

            public void setUpdatedTime(long updatedTime) {
                this.updatedTime = updatedTime;
            }
        }
    }
}
