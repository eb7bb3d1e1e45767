/*
 * A TextView styled in its constructor from a builder's text and gravity. The touch listener only
 * observes events: consuming and clicking stay with TextView.
 */
package com.qq.e.comm.plugin.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.TextView;

import com.qq.e.comm.plugin.util.DimenUtil;
import com.qq.e.comm.plugin.util.DrawableUtil;

/**
 * A card's action button: its text on a solid rounded blue background. Touches are handed to the
 * touch listener before the button handles them.
 */
public class ActionButton extends TextView {

    public interface TouchListener {
        void onTouch(MotionEvent event);
    }

    /**
     * Null until set, in which case touches go straight to the TextView.
     */
    private TouchListener touchListener;

    public ActionButton(Context context, ActionButtonBuilder builder) {
        super(context);
        setText(builder.text);
        setGravity(builder.gravity);
        setSingleLine(true);
        // Plain setTextSize uses sp, so this is 12 sp.
        setTextSize(12);
        setTextColor(Color.WHITE);
        // Corner radius 4 dp, fully opaque.
        setBackgroundDrawable(DrawableUtil.createRoundedBackground(DimenUtil.dp(context, 4),
                Color.parseColor("#1E6FFF"), 255));
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        // Whatever the listener does, the TextView's own result decides whether the event is
        // consumed.
        return super.onTouchEvent(event);
    }

    /**
     * Text, size and gravity of a button to be made.
     */
    public static class ActionButtonBuilder {

        private final String text;
        private int width;
        private final int height;
        /**
         * Stays 0 unless setGravity is called; TextView treats 0 as top and start.
         */
        private int gravity;

        public ActionButtonBuilder(Context context, String text, int width) {
            this.text = text;
            this.width = width;
            // Fixed at 30 dp, in pixels for this context; only the width can change later.
            this.height = DimenUtil.dp(context, 30);
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
