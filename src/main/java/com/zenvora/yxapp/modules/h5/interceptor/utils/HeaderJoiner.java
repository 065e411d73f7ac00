/*
 * Flattens multi-valued HTTP headers into one string per name by joining the values with
 * semicolons, e.g. ["a", "b"] becomes "a;b". One builder is reused and cleared for each entry. A
 * null or empty value list still produces the header, mapped to an empty string.
 */
package com.zenvora.yxapp.modules.h5.interceptor.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Http Headers的collection类型的value合并成String类型的value.
 */
public class HeaderJoiner {

    public static Map<String, String> joinHeaderValues(Map<String, List<String>> headers) {
        StringBuilder sb = new StringBuilder();
        Map<String, String> responseHeaders = new HashMap<>();
        // headers must be non-null; a null key is copied as is, because HashMap accepts it.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            List<String> headerValues = entry.getValue();
            sb.delete(0, sb.length());
            if (headerValues != null && headerValues.size() > 0) {
                for (String v : headerValues) {
                    sb.append(v);
                    sb.append(";");
                }
            }
            if (sb.length() > 0) {
                // Removes the separator appended after the last value.
                sb.deleteCharAt(sb.length() - 1);
            }
            responseHeaders.put(entry.getKey(), sb.toString());
        }
        return responseHeaders;
    }
}
