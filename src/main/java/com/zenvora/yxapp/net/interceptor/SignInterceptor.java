/*
 * Appends a fixed set of client parameters to every GET query and to POST requests whose body is a
 * form or empty. Values come from shared state read on each call: CommonParams.deviceInfoMap, the
 * KSDevice singleton, ChannelUtil, PrefsManager's token and NetworkStateManager's network type.
 * GET rebuilds the URL, and POST rebuilds the form body with the original fields first. Both log
 * the outgoing request with the token hidden before proceeding. Other requests pass through;
 * IOExceptions are rethrown and other exceptions are logged.
 */
package com.zenvora.yxapp.net.interceptor;

import android.text.TextUtils;

import com.zenvora.yxapp.modules.h5.ChannelUtil;
import com.zenvora.yxapp.net.NetworkStateManager;
import com.zenvora.yxapp.util.CommonParams;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.LogUtils;

import java.io.IOException;
import java.util.Set;

import kascend.core.KSDevice;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor extends BaseInterceptor {

    private static final String APP_VERSION = "142";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        Request request = chain.request();
        String method = request.method();
        try {
            if ("GET".equalsIgnoreCase(method)) {
                HttpUrl url = request.url();
                // The map is read on every request, so values put into it later reach subsequent
                // requests.
                Set<String> set = CommonParams.deviceInfoMap.keySet();
                HttpUrl.Builder builder = url.newBuilder();
                // Every non-empty map entry except fs is copied as-is. fs is never sent raw; it is
                // only sent hashed, as below.
                if (!set.isEmpty()) {
                    for (String key : set) {
                        String value = CommonParams.deviceInfoMap.get(key);
                        if (!TextUtils.isEmpty(value) && !"fs".equals(key)) {
                            builder.addQueryParameter(key, value);
                        }
                    }

                }

                // _identify and the hashed fs both require a non-empty device id. fs is the MD5 of
                // the device id followed by the stored fs value: for example, id abc and value 12
                // hash the string abc12.
                if (KSDevice.getInstance() != null && !TextUtils.isEmpty(KSDevice.getInstance().getDeviceId())) {
                    builder.addQueryParameter("_identify", KSDevice.getInstance().getDeviceId());
                    String tdId = KSDevice.getInstance().getDeviceId();
                    if (CommonParams.deviceInfoMap.containsKey("fs")) {
                        String preBts = CommonParams.deviceInfoMap.get("fs");
                        builder.addQueryParameter("fs", kascend.core.utils.MD5Utils.md5(tdId + preBts));
                    }
                }
                if (KSDevice.getInstance() != null && !TextUtils.isEmpty(KSDevice.getInstance().getDeviceId())) {
                    // cs is taken from _getDeviceId but is added only when getDeviceId is
                    // non-empty.
                    builder.addQueryParameter("cs", KSDevice.getInstance()._getDeviceId());
                }
                // _appVersion, _appSource and _appkey are always added, whatever the device state.
                builder.addQueryParameter("_appVersion", APP_VERSION);
                builder.addQueryParameter("_appSource", ChannelUtil.getChannel(null));
                // token is omitted entirely when PrefsManager returns an empty or null value.
                if (!TextUtils.isEmpty(PrefsManager.getInstance().getToken2())) {
                    builder.addQueryParameter("token", PrefsManager.getInstance().getToken2());
                }
                builder.addQueryParameter("_appkey", "YXAndroid");
                int ntype = NetworkStateManager.getInstance().getNetworkType();
                // Network type 1 maps to WiFi, 0 maps to 4G, and any other value maps to an empty
                // string, which is still sent.
                builder.addQueryParameter("_networkStatus", ntype == 1 ? "WiFi" : ntype == 0 ? "4G" : "");

                HttpUrl newUrl = builder.build();
                request = request.newBuilder().url(newUrl).build();
                if (request != null) {
                    // 日志中不输出token
                    LogUtils.logError("DeviceInterceptor", "Get : " + request.url().newBuilder().removeAllQueryParameters("token").build());
                    response = chain.proceed(request);
                }
                return response;
            } else if ("POST".equalsIgnoreCase(method)
                    && (request.body() instanceof FormBody || request.body().contentLength() == 0)) {
                // The original form fields are copied first. An added name that already exists in
                // the body is appended again rather than replacing the existing field.
                Request.Builder builder = request.newBuilder();
                FormBody.Builder builder1 = new FormBody.Builder();
                if (request.body() instanceof FormBody) {
                    FormBody body = (FormBody) request.body();
                    for (int i = 0; i < body.size(); i++) {
                        builder1.add(body.name(i), body.value(i));
                    }
                }
                Set<String> set = CommonParams.deviceInfoMap.keySet();
                if (!set.isEmpty()) {
                    for (String key : set) {
                        String value = CommonParams.deviceInfoMap.get(key);
                        if (!TextUtils.isEmpty(value) && !"fs".equals(key)) {
                            builder1.add(key, value);
                        }
                    }
                }

                if (KSDevice.getInstance() != null && !TextUtils.isEmpty(KSDevice.getInstance().getDeviceId())) {
                    builder1.add("_identify", KSDevice.getInstance().getDeviceId());
                    String tdId = KSDevice.getInstance().getDeviceId();
                    if (CommonParams.deviceInfoMap.containsKey("fs")) {
                        String preBts = CommonParams.deviceInfoMap.get("fs");
                        builder1.add("fs", kascend.core.utils.MD5Utils.md5(tdId + preBts));
                    }
                }
                if (KSDevice.getInstance() != null && !TextUtils.isEmpty(KSDevice.getInstance().getDeviceId())) {
                    builder1.add("cs", KSDevice.getInstance()._getDeviceId());
                }
                builder1.add("_appVersion", APP_VERSION);
                builder1.add("_appSource", ChannelUtil.getChannel(null));
                if (!TextUtils.isEmpty(PrefsManager.getInstance().getToken2())) {
                    builder1.add("token", PrefsManager.getInstance().getToken2());
                }
                builder1.add("_appkey", "YXAndroid");
                int ntype = NetworkStateManager.getInstance().getNetworkType();
                builder1.add("_networkStatus", ntype == 1 ? "WiFi" : ntype == 0 ? "4G" : "");

                FormBody data = builder1.build();
                // post replaces whatever body the request had, so an empty non-form body becomes a
                // form body holding only the added fields.
                builder.post(data);
                Request request1 = builder.build();
                if (request1 != null) {
                    // The log line appends every field as &name=value after the URL, in body
                    // order.
                    int size = data.size();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < size; i++) {
                        stringBuilder.append("&");
                        stringBuilder.append(data.name(i));
                        stringBuilder.append("=");
                        // 日志中不输出token
                        stringBuilder.append("token".equals(data.name(i)) ? "***" : data.value(i));
                    }
                    LogUtils.logError("DeviceInterceptor", "POST : " + request1.url() + stringBuilder.toString());
                    response = chain.proceed(request1);
                }
                return response;
            } else {
                // Other methods, and POST bodies that are neither forms nor empty, go down the
                // chain unchanged.
                return chain.proceed(request);
            }

        } catch (Exception e) {
            LogUtils.logError("DeviceInterceptor", "sign err = ", e);
            // IOExceptions from the chain are logged and then rethrown so the caller still sees
            // the network failure; other exceptions are only logged.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
        }

        return null;
    }
}
