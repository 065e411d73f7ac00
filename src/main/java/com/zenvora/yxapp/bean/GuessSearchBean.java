/*
 * Carries code and message itself instead of extending ServerBean; data is a plain list of
 * strings.
 */
package com.zenvora.yxapp.bean;

import java.util.List;

/** Answer of api/classification/guess: the names guessed from what was typed so far. */
public class GuessSearchBean {
    private int code;
    private String message;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getData() {
        return data;
    }
}
