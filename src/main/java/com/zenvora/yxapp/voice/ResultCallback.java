/*
 * Callback that receives a single result value.
 */
package com.zenvora.yxapp.voice;

public interface ResultCallback<T> {

    public void onResult(T result);
}
