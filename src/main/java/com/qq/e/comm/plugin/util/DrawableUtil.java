package com.qq.e.comm.plugin.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {

    /**
     * A solid rounded rectangle of the colour, at alpha 0 to 255.
     */
    public static Drawable createRoundedBackground(int radius, int color, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        // Alpha applies to the whole fill; 255 leaves the colour as given.
        drawable.setAlpha(alpha);
        return drawable;
    }
}
