/*
 * Adds a signature parameter named _wsign to GET and POST requests before passing them down the
 * chain. For GET it collects the URL's query parameters, and for POST the fields of a form body.
 * It sorts the names, joins the non-empty pairs into an &-prefixed string and hands that string to
 * KSCore's sign method. The result is appended to the URL or to the rebuilt form body. Other
 * methods pass through unchanged, and IOExceptions from the chain are rethrown.
 */
package com.zenvora.yxapp.net.interceptor;

import android.text.TextUtils;

import com.zenvora.utils.KSCore;
import com.zenvora.yxapp.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class LogInterceptor extends BaseInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        Request request = chain.request();
        String method = request.method();
        try {
            if ("GET".equalsIgnoreCase(method)) {
                // A HashMap keeps one value per name, so a repeated query parameter contributes
                // only its last value to the signed string while the URL still carries all of
                // them.
                Map<String, String> params = new HashMap();
                HttpUrl url = request.url();
                for (int i = 0; i < url.querySize(); i++) {
                    params.put(url.queryParameterName(i), url.queryParameterValue(i));
                }
                Set<String> set = params.keySet();
                List<String> keyList = new ArrayList<>(set);
                // A null comparator sorts keys in natural String order, so the signed string does
                // not depend on the order in which parameters were added.
                Collections.sort(keyList, null);
                String key, value;
                StringBuilder stringBuilder = new StringBuilder();
                String[] codeParams = new String[keyList.size() * 2];
                // Example: the query b=2&a=1&c= gives keys a, b and c. c has an empty value and is
                // skipped, so the string signed is &a=1&b=2, leading ampersand included.
                for (int i = 0; i < keyList.size(); i++) {
                    key = keyList.get(i);
                    if (!TextUtils.isEmpty(key)) {
                        value = params.get(key);
                        if (!TextUtils.isEmpty(value)) {
                            codeParams[i * 2] = key;
                            codeParams[i * 2 + 1] = value;

                            if (!TextUtils.isEmpty(key)) {
                                stringBuilder.append("&");
                                stringBuilder.append(key);
                                stringBuilder.append("=");
                                stringBuilder.append(value);
                            }
                        }
                    }
                }

                String wsign = KSCore.getInstance().sign(stringBuilder.toString());
                params.put("_wsign", wsign);
                // The original query stays as it was, and _wsign is appended after it.
                HttpUrl newUrl = request.url().newBuilder().addQueryParameter("_wsign", wsign).build();
                request = request.newBuilder().url(newUrl).build();
                if (request != null) {
                    response = chain.proceed(request);
                }
                return response;
            } else if ("POST".equalsIgnoreCase(method)) {
                Map<String, String> params = new HashMap();
                String key, value;

                // Only form bodies contribute fields. Any other body type leaves the map empty, so
                // the signature is computed over an empty string.
                if (request.body() instanceof FormBody) {
                    FormBody body = (FormBody) request.body();
                    for (int i = 0; i < body.size(); i++) {
                        params.put(body.name(i), body.value(i));
                    }
                }

                Set<String> set = params.keySet();
                List<String> keyList = new ArrayList<>(set);
                Collections.sort(keyList, null);

                StringBuilder stringBuilder = new StringBuilder();
                String[] codeParams = new String[keyList.size() * 2];
                for (int i = 0; i < keyList.size(); i++) {
                    key = keyList.get(i);
                    if (!TextUtils.isEmpty(key)) {
                        value = params.get(key);
                        if (!TextUtils.isEmpty(value)) {
                            codeParams[i * 2] = key;
                            codeParams[i * 2 + 1] = value;

                            if (!TextUtils.isEmpty(key)) {
                                stringBuilder.append("&");
                                stringBuilder.append(key);
                                stringBuilder.append("=");
                                stringBuilder.append(value);
                            }
                        }
                    }
                }

                String wsign = KSCore.getInstance().sign(stringBuilder.toString());
                params.put("_wsign", wsign);

                // build post_params
                Request.Builder builder = request.newBuilder();
                FormBody.Builder builder1 = new FormBody.Builder();
                // The form body is rebuilt from the HashMap, so field order follows the map's
                // iteration order rather than the original body, and _wsign sits among the other
                // fields.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder1.add(entry.getKey(), entry.getValue());
                }
                // The rebuilt body replaces the request's body only when there was none, it was a
                // form, or it was empty. A non-empty body of another type is sent as it was,
                // without _wsign.
                if (request.body() == null || request.body() instanceof FormBody || request.body().contentLength() == 0) {
                    builder.post(builder1.build());
                }
                request = builder.build();
                if (request != null) {
                    response = chain.proceed(request);
                }
                return response;
            } else {
                return chain.proceed(request);
            }

        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            LogUtils.logError("SignInterceptor", "sign err = ", e);
        }

        return null;
    }

}
