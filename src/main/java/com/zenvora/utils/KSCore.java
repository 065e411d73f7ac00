/*
 * Wraps a native library that is loaded the first time the class is used. One eagerly created
 * instance forwards init, with a Context, and sign, with a string's bytes and the key field, to
 * native methods.
 */
package com.zenvora.utils;

import android.content.Context;

public class KSCore {
    static {
        System.loadLibrary("Core");
    }

    private static volatile KSCore instance = new KSCore();
    private KSCore(){}

    public static KSCore getInstance(){
        return instance;
    }

    public void init(Context context){
        _init(context);
    }

    public String sign(String str){
        return _sign(str.getBytes(),key);
    }

    private native void _init(Context context);
    private native String _sign(byte[] data, long logininfo);


    private long key = 0L;
}
