/*
 * Plain holder for a bus event: an int code, an optional payload, and extra arguments.
 */
package com.zenvora.yxapp.eventbus;

public class EventMessage {
    public int what;
    public Object payload;
    public Object[] args;

    public EventMessage(int what) {
        this.what = what;
    }

    public EventMessage(int what, Object payload, Object ...args) {
        this.what = what;
        this.payload = payload;
        this.args = args;
    }
}
