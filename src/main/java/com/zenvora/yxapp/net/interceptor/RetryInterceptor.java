/*
 * Inspects every response after the rest of the chain has run, reading the outer JSON envelope's
 * code and message without altering or consuming the body. A zero code passes silently. A code of
 * 401 calls LoginManager.handleKick, a few listed codes are ignored, and -1 shows a no-network
 * toast resource. Any other code toasts the server message unless the request carried a non-empty
 * quiet header. Every path that completes returns the response object it received from the chain,
 * including when parsing fails.
 */
package com.zenvora.yxapp.net.interceptor;

import android.text.TextUtils;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.login.LoginManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.LogUtils;

import okio.BufferedSource;

import okio.Buffer;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 统一的响应结果解析拦截器
 * 
 * 解析外层json的code和message
 * 
 */
public class RetryInterceptor extends BaseInterceptor {
    
    private final static Charset UTF_8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String quiet = request.header("quiet");
        Response response = chain.proceed(request);
        if (response == null) {
            return response;
        }
        try {
            // peekBody copies up to 100000 bytes for logging without consuming the stream the
            // caller will read.
            LogUtils.logError("HttpResultInterceptor", "收到:" + response.peekBody(100000).string());

            ResponseBody responseBody = response.body();
            long contentLength = responseBody.contentLength();
            // Bodies with a Content-Encoding other than identity are skipped, because their raw
            // bytes are not the JSON text.
            if (!hasContentEncoding(response.headers())) {
                BufferedSource source = responseBody.source();
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = UTF_8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    try {
                        charset = contentType.charset(UTF_8);
                    } catch (UnsupportedCharsetException e) {
                        return response;
                    }
                }
                if (!isPlainText(buffer)) {
                    return response;
                }
                // contentLength is -1 when the length is unknown, which still passes this test;
                // only a declared empty body is skipped.
                if (contentLength != 0) {
                    // Reading from a clone leaves the buffered bytes in place, so downstream code
                    // still receives the full body.
                    String bodyString = buffer.clone().readString(charset);
                    JSONObject json = new JSONObject(bodyString);
                    // getInt and getString throw if either field is missing or the body is not a
                    // JSON object. The catch below logs the failure, and the response is returned
                    // untouched.
                    int code = json.getInt("code");
                    String message = json.getString("message");
                    if (code == 0) {
                        return response;
                    }
                    else {
                        LogUtils.logError("HttpResultInterceptor", "code = " + code + " message = " + message);
                        if (code == 401) {
                            LoginManager.handleKick();
                        } else if (code == 5001 || code == 5002 || code == 1002 || code == 1100) {
                            // 这些错误码不提示
                        }
                        else if (code == -1) {
                            ToastUtils.showToastRes(R.string.s_no_available_network);
                        } else {
                            if (TextUtils.isEmpty(quiet)) {
                                ToastUtils.showToast(message);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.logError("HttpResultInterceptor", "Exception = " + e);
        }

        return response;
    }

    private boolean hasContentEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPlainText(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            // At most 64 bytes are sampled and at most 16 code points decoded. Whitespace such as
            // tab or newline is allowed, but any other control character marks the body as binary.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
