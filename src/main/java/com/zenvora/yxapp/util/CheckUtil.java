/*
 * Null and emptiness checks. isEmptyString also treats the literal text "null" as empty.
 */
package com.zenvora.yxapp.util;

public class CheckUtil {
    /**
     * 检验字符串是否为空串
     */
    public static boolean isEmptyString(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }

    /**
     * 判断是否为空
     */
    public static <T> T requireNonNull(T obj, Object errorMessage) {
        if (obj == null)
            throw new NullPointerException(String.valueOf(errorMessage));
        return obj;
    }
}
