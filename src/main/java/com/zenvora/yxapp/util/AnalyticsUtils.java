/*
 * Sends analytics events through MobclickAgent. onEvent and logEvent use the application context
 * from AppContext. trackEventWithContext turns a flat key, value, key, value argument list into a
 * parameter map before sending it.
 */
package com.zenvora.yxapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.zenvora.yxapp.core.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟工具类
 */
public class AnalyticsUtils {


    public static void onEvent(String event, Object... params) {
        trackEventWithContext(AppContext.getInstance().getAppContext(), event, params);
    }

    public static void logEvent(String event) {
        MobclickAgent.onEvent(AppContext.getInstance().getAppContext(), event);
    }


    /**
     * A null argument array sends nothing. An odd count throws, the catch below swallows it, and
     * the event still goes out with an empty map. Pairs whose key or value prints as an empty
     * string are skipped, and values keep their original type.
     */
    public static void trackEventWithContext(Context context, String event, Object... params) {
        if (params == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        try {
            if (params.length > 0) {
                int length = params.length;
                if (length % 2 != 0) {
                    throw new IllegalArgumentException("Supplied arguments must be even");
                }

                for (int i = 0; i < length; i += 2) {
                    String key = String.valueOf(params[i]);
                    String value = String.valueOf(params[i + 1]);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        paramMap.put(String.valueOf(params[i]), params[i + 1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onEventObject(context, event, paramMap);
    }
}
