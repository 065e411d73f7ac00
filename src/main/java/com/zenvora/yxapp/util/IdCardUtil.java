/*
 * Checks only the shape of a string: it passes when it has exactly 18 characters that are all
 * digits, or 17 digits followed by x or X.
 */
package com.zenvora.yxapp.util;

import android.text.TextUtils;

public class IdCardUtil {
    public static boolean isValidIdCard(String number) {
        if (TextUtils.isEmpty(number) || number.length() != 18) {
            return false;
        }
        return checkNumber(number);
    }

    private static boolean checkNumber(String number) {
        if (TextUtils.isDigitsOnly(number)) {
            return true;
        }
        // Only the last position may be x or X; stripping it must leave 17 characters that are all
        // digits, so an x anywhere else fails.
        if (number.endsWith("x") || number.endsWith("X")) {
            return TextUtils.isDigitsOnly(number.substring(0, number.length() - 1));
        }
        return false;
    }
}
