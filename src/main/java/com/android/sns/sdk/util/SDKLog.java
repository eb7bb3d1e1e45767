package com.android.sns.sdk.util;

import android.util.Log;

/**
 * SDK log. Prints only in a debug run; the debug flag follows the app's debuggable flag.
 */
public class SDKLog {

    /**
     * Off until setDebug is called, so nothing prints before then, warnings and errors included.
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void v(String tag, String msg) {
        if (debug) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (debug) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (debug) Log.e(tag, msg);
    }
}
