/*
 * Wraps a response with a numeric code, a message and a data section holding one page of user
 * entries. The outer bean and both nested classes implement Serializable. The nested classes are
 * static, so they serialize without an outer instance.
 */
package com.zenvora.yxapp.bean;

import java.io.Serializable;
import java.util.List;

public class FansMessageBean implements Serializable {

    /**
     * A fixed serial version id; changing it makes data serialized before the change fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8073279133794695208L;
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Declares no serialVersionUID, so the JVM computes one from the class shape, and any change
     * to its fields alters that id.
     */
    public static class DataBean implements Serializable {

        private String breakpoint;
        /**
         * Stored as given and not kept equal to items.size().
         */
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

        /**
         * One user entry: avatar, nickname, uid, a relation type, and created and updated times.
         */
        public static class ItemsBean implements Serializable {

            private String avatar;
            private long createdTime;
            private String nickname;
            /**
             * An int code kept as received; nothing here maps it to named values.
             */
            private int relationType;
            private long uid;
            /**
             * Kept separate from createdTime; nothing here orders or compares the two times.
             */
            private long updatedTime;

            public String getAvatar() {
                return avatar;
            }

            public long getCreatedTime() {
                return createdTime;
            }

            public String getNickname() {
                return nickname;
            }

            public int getRelationType() {
                return relationType;
            }

            public long getUid() {
                return uid;
            }

            public long getUpdatedTime() {
                return updatedTime;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setCreatedTime(long createdTime) {
                this.createdTime = createdTime;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setRelationType(int relationType) {
                this.relationType = relationType;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            public void setUpdatedTime(long updatedTime) {
                this.updatedTime = updatedTime;
            }
        }
    }
}
