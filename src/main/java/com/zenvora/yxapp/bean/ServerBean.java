/*
 * Generic envelope: T fixes the payload type, so a subclass that binds T, as SimpleUserBean does
 * with UserBean, gets a typed getData without casts. Every field has a setter.
 */
package com.zenvora.yxapp.bean;

/**
 * The server's reply envelope: code 0 is success, message explains a failure, data is the payload.
 */
public class ServerBean<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
