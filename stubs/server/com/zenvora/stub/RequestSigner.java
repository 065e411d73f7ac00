// Stand-in API server's check of the request signature that the app's interceptors add
// (net/interceptor/LogInterceptor: "_wsign" = KSCore.sign("&k1=v1&k2=v2..." over the sorted,
// non-empty parameters)). KSCore signs through the native stand-in stubs/native/Core.c:
// HMAC-SHA256 keyed with the app key followed by the 8 bytes of KSCore's key (0).
package com.zenvora.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class RequestSigner {
    static final String SIGN_PARAM = "_wsign";
    private static final byte[] KEY;

    static {
        byte[] app = "YXAndroid-core-stand-in".getBytes(StandardCharsets.US_ASCII);
        KEY = new byte[app.length + 8];
        System.arraycopy(app, 0, KEY, 0, app.length);
    }

    private RequestSigner() {
    }

    /** The text the app signs: "&key=value" for each non-empty key and value, keys in order. */
    static String canonical(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (SIGN_PARAM.equals(e.getKey()) || e.getKey().isEmpty()
                    || e.getValue() == null || e.getValue().isEmpty()) {
                continue;
            }
            sb.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            byte[] out = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean verify(Map<String, String> params) {
        String given = params.get(SIGN_PARAM);
        if (given == null) {
            return false;
        }
        byte[] expected = sign(canonical(params)).getBytes(StandardCharsets.US_ASCII);
        return MessageDigest.isEqual(expected, given.getBytes(StandardCharsets.US_ASCII));
    }
}
