package com.qq.e.comm.plugin.ad;

/**
 * Ad text for a one-line hint: blank runs, line breaks included, become one space; null gives "".
 */
public class AdTextFormatter {

    public static String format(String text) {
        // Trimming first drops edge blanks; inner runs, such as a tab and a newline, become one
        // space.
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }
}
