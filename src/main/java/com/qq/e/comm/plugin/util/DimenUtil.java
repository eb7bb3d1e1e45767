/*
 * Converts dp to pixels by screen density.
 */
package com.qq.e.comm.plugin.util;

import android.content.Context;

public class DimenUtil {

    public static int dp(Context context, int value) {
        // Rounds to nearest: 39 dp at density 1.5 is 58.5, giving 59.
        return Math.round(dp(context, (float) value));
    }

    public static float dp(Context context, float value) {
        return value * context.getResources().getDisplayMetrics().density;
    }
}
