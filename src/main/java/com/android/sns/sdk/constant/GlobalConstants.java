package com.android.sns.sdk.constant;

public class GlobalConstants {

    /**
     * Names of the Mi banner styles in the AD_BANNER report.
     */
    public static final String BANNER_STYLE_3 = "小米新样式1";

    /**
     * These texts go into reports as they stand, so editing them changes the reported values.
     */
    public static final String BANNER_STYLE_DEFAULT = "小米默认样式";
}
