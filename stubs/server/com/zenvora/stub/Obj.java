// Part of the stand-in API server (see ApiServer): org.json's JSONObject with its checked
// JSONException turned into an unchecked one, so the server's answers can be built in chains.
package com.zenvora.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class Obj extends JSONObject {
    Obj() {
    }

    Obj(Map<String, String> copyFrom) {
        super(copyFrom);
    }

    static Obj parse(String json) {
        Obj o = new Obj();
        try {
            JSONObject src = new JSONObject(json);
            for (java.util.Iterator<String> it = src.keys(); it.hasNext(); ) {
                String k = it.next();
                o.put(k, src.get(k));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    @Override
    public Obj put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public Obj put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public Obj put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public Obj put(String name, boolean value) {
        return put(name, (Object) value);
    }

    @Override
    public Obj put(String name, double value) {
        return put(name, (Object) value);
    }

    /**
     * Unlike org.json, which throws JSONException for a missing key, these getters return the opt
     * defaults: "" for strings, 0 or false for the rest.
     */
    @Override
    public String getString(String name) {
        return optString(name);
    }

    @Override
    public int getInt(String name) {
        return optInt(name);
    }

    @Override
    public long getLong(String name) {
        return optLong(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return optBoolean(name);
    }

    /**
     * A missing key gives null here rather than JSONException.
     */
    @Override
    public Obj getJSONObject(String name) {
        return (Obj) opt(name);
    }
}
