/*
 * Two string helpers: a blank check and error text joined by a pipe.
 */
package com.android.sns.sdk.util;

public class StringUtil {

    public static boolean isNotEmptyString(String str) {
        // Trim makes whitespace-only text count as empty.
        return str != null && str.trim().length() > 0;
    }

    /**
     * "code|msg", the form that BiddingPlatformAgent splits.
     */
    public static String formatErrorCode(int code, String msg) {
        return code + "|" + msg;
    }
}
