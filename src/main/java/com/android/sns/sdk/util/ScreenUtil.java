/*
 * Screen helpers: a portrait test from the current configuration, and dp-to-pixel conversion.
 */
package com.android.sns.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
