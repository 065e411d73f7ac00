/*
 * Parses server JSON into beans with one shared Gson. Every parse goes through read(), so all
 * variants treat empty input and syntax errors the same way. Generic envelope types are assembled
 * at runtime with TypeToken, and the many short methods are aliases of a few real ones.
 */
package com.zenvora.yxapp.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.ServerPageBean;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * JSON to beans and back (Gson). The parse* methods read the server envelope {code, message, data}
 * with data as one bean, a list or a page. Malformed or empty JSON gives null.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";
    /**
     * Gson instances are thread-safe, so this single static one serves callers on any thread.
     */
    private static final Gson GSON = new Gson();

    /**
     * Null or empty input returns null before Gson runs. Malformed JSON, and JSON whose shape
     * doesn't match type (for example an array where an object is expected), raises
     * JsonSyntaxException; that is logged and null is returned.
     */
    private static <T> T read(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LogUtils.error(TAG, "bad json for " + type, e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return read(json, cls);
    }

    /**
     * Same as fromJson; the name is kept for its callers.
     */
    public static <T> T parse(String json, Class<T> cls) {
        return read(json, cls);
    }

    public static String toJson(Object obj) {
        // Gson writes a null obj as the string "null".
        return GSON.toJson(obj);
    }

    public static Map<String, Object> toMap(String json) {
        // Values typed Object come back as Gson's defaults: objects become maps, arrays become
        // lists, and every number becomes a Double, so an id of 12 reads as 12.0.
        return read(json, new TypeToken<Map<String, Object>>() {}.getType());
    }

    /** The envelope with data of type cls. */
    public static <T> ServerBean<T> parseServerBean(String json, Class<T> cls) {
        // The class of T is erased at runtime, so ServerBean<cls> is built with getParameterized.
        // With a plain ServerBean.class, Gson would fill data with maps instead of cls.
        return read(json, TypeToken.getParameterized(ServerBean.class, cls).getType());
    }

    /** The envelope with data left as parsed JSON values (maps, lists, numbers, strings). */
    public static ServerBean<Object> parseServerBean(String json) {
        // The anonymous TypeToken subclass captures the fixed type ServerBean<Object>, so data
        // keeps Gson's default shapes, with numbers as Double.
        return read(json, new TypeToken<ServerBean<Object>>() {}.getType());
    }

    /**
     * parse, parseBase, parseServerBeanOf, parseObject and parseBean are aliases; the overloads
     * taking cls go to the typed envelope.
     */
    public static ServerBean<Object> parse(String json) {
        return parseServerBean(json);
    }

    public static ServerBean<Object> parseBase(String json) {
        return parseServerBean(json);
    }

    public static <T> ServerBean<T> parseServerBeanOf(String json, Class<T> cls) {
        return parseServerBean(json, cls);
    }

    public static <T> ServerBean<T> parseObject(String json, Class<T> cls) {
        return parseServerBean(json, cls);
    }

    public static <T> ServerBean<T> parseBean(String json, Class<T> cls) {
        return parseServerBean(json, cls);
    }

    /** The envelope with data a list of cls. */
    public static <T> ServerBean<List<T>> parseList(String json, Class<T> cls) {
        // The type is built in two steps, first List<cls> and then ServerBean of it. For example,
        // parseList(json, User.class) reads {code, message, data:[...]} into
        // ServerBean<List<User>>.
        Type list = TypeToken.getParameterized(List.class, cls).getType();
        return read(json, TypeToken.getParameterized(ServerBean.class, list).getType());
    }

    /**
     * parseServerList and fromJsonList are aliases of parseList.
     */
    public static <T> ServerBean<List<T>> parseServerList(String json, Class<T> cls) {
        return parseList(json, cls);
    }

    public static <T> ServerBean<List<T>> fromJsonList(String json, Class<T> cls) {
        return parseList(json, cls);
    }

    /** The envelope with data one page (breakpoint, count, items of cls). */
    public static <T> ServerBean<ServerPageBean<T>> parsePage(String json, Class<T> cls) {
        // ServerPageBean<cls> is built first and then wrapped in ServerBean, the same two-step way
        // as parseList.
        Type page = TypeToken.getParameterized(ServerPageBean.class, cls).getType();
        return read(json, TypeToken.getParameterized(ServerBean.class, page).getType());
    }

    /**
     * parsePageBean and parseLinkupServerBean are aliases of parsePage.
     */
    public static <T> ServerBean<ServerPageBean<T>> parsePageBean(String json, Class<T> cls) {
        return parsePage(json, cls);
    }

    public static <T> ServerBean<ServerPageBean<T>> parseLinkupServerBean(String json, Class<T> cls) {
        return parsePage(json, cls);
    }
}
