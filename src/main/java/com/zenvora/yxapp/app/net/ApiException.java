/*
 * Checked exception that carries a numeric error code with its message; getMessage and toString
 * report both from the exception's own fields.
 */
package com.zenvora.yxapp.app.net;

public class ApiException extends Exception{

    /**
     * 异常消息
     */
    private String message;

    /**
     * 异常码
     */
    private int code;

    public ApiException(String detailMessage, int errno) {
        super(detailMessage);

        // The message is kept in its own field so that getMessage returns exactly the
        // constructor's text.
        this.message = detailMessage;
        this.code = errno;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "NetworkException{" +
            "message='" + message + '\'' +
            ", code=" + code +
            '}';
    }
}
