// Stand-in for the in-house kascend.core SDK's EncryptUtils, which is on no registry. The app
// hashes the password with it before sending it; the SDK's own scheme is unknown, so this one sends
// the lowercase hex MD5 of the password (the same value for the same password, never the plain text).
package kascend.core.utils;

public class EncryptUtils {

    public static String encrypt(String text) {
        return MD5Utils.md5(text);
    }
}
