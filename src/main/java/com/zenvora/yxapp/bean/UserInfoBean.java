/*
 * Holds a parsed server answer: a status code, a message and a data part that pairs a UserBean
 * with an age. Every field is read through getters only.
 */
package com.zenvora.yxapp.bean;

/** Answer carrying one user's card: the user and their age. */
public class UserInfoBean {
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

    public static class DataBean {
        private UserBean user;
        private int age;

        public UserBean getUser() {
            return user;
        }

        public int getAge() {
            return age;
        }
    }
}
