/*
 * Parses one channel's JSON string into an ad-slot description, with each @JsonParse field naming
 * the key it is read from. The constructor also turns the nested "DFC" object, when present, into
 * an ECPMRange that holds the ECPM bounds and the bidding switch. Placement ID and exposure style
 * are not parsed; callers set them later. The form calculation reads exposure style, so
 * setSNSPlacementExposureType must run before getChannelUseForm, or before getChannelNewAp when it
 * falls back to the "AP" code. getChannelUseForm goes through getChannelNewAp, which returns the
 * explicit "APN" code or translates "AP"; the by-server codes 111 and 113 are then resolved again
 * from exposure style.
 */
package com.android.sns.sdk.entry;

import com.android.sns.sdk.annotation.JsonParse;
import com.android.sns.sdk.util.JsonUtil;
import com.android.sns.sdk.util.PropertiesUtils;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ChannelEntry extends BaseStringEntry {

    private final static String TAG = "ChannelEntry";

    private static final String CHANNEL_ID = "ID";

    private static final String CHANNEL_FORM = "AP";

    private static final String CHANNEL_FORM_NEW = "APN";

    private static final String CHANNEL_FR = "FR";

    private static final String CHANNEL_CLICK_ENABLE = "EF";

    private static final String CHANNEL_TP_PERC = "TP";

    private static final String CHANNEL_BRUSH = "BV";

    private static final String CHANNEL_ECPM_SORT = "DFC";

    private static final String CHANNEL_INSURE_ECPM = "IV";

    private static final String CHANNEL_SHOW_MAX = "SM";

    //正常穿山甲前泊配置，可以表示为开屏
    private final int NORMAL_SPLASH = 56;

    //正常穿山甲中插配置，可以表示为中插和迷你版
    private final int NORMAL_INTERSTITIAL = 51;

    //穿山甲自渲染旧配置，可以表示为弹窗
    private final int NATIVE_POSTER = 54;

    @JsonParse(from = CHANNEL_ID)
    private String channelPosID;

    @JsonParse(from = CHANNEL_FORM)
    private int channelOldAp;

    @JsonParse(from = CHANNEL_FORM_NEW)
    private int channelNewAp;

    /**
     * Not read from JSON; set through setSNSPlacementExposureType and used as the switch key
     * whenever a form has to be derived. Until it is set it stays 0, which falls to the default
     * branch of every switch below.
     */
    private int exposureStyle;

    private String placementID;

    @JsonParse(from = CHANNEL_FR)
    private int fr;

    @JsonParse(from = CHANNEL_CLICK_ENABLE)
    private boolean clickEnable;

    @JsonParse(from = CHANNEL_TP_PERC)
    private int tpPerC;

    @JsonParse(from = CHANNEL_BRUSH)
    private boolean brush;

    @JsonParse(from = CHANNEL_INSURE_ECPM)
    private int insureEcpm;

    @JsonParse(from = CHANNEL_SHOW_MAX)
    private int showMax;

    /**
     * Stays null when the channel JSON has no DFC object; the ECPM getters then return 0 and
     * Integer.MAX_VALUE as bounds and bidding reads as off.
     */
    private ECPMRange range;

    /**
     * The lists hold boxed Integers, and contains(channelOldAp) autoboxes the int, so membership
     * is tested by value equality.
     */
    private final List<Integer> modulePipe = Arrays.asList(52, 9);

    private final List<Integer> nativePipe = Arrays.asList(55, 50, 48, 45, 43, 39, 37, 28, 25, 11, 10);

    private final List<Integer> viPipe = Arrays.asList(30, 36, 38, 41, 42, 44, 47, 53);

    /**
     * Parses the nested DFC object into the top and bottom ECPM bounds and the bidding switch. As
     * a non-static inner class, each instance belongs to the ChannelEntry that built it.
     */
    private class ECPMRange extends BaseStringEntry {

        private final String RANGE_TOP = "EMAX";

        private final String RANGE_BOTTOM = "EMIN";

        private final String BIDDING_ENABLE = "SWT";

        @JsonParse(from = RANGE_TOP)
        private int ecpmTop;

        @JsonParse(from = RANGE_BOTTOM)
        private int ecpmBottom;

        @JsonParse(from = BIDDING_ENABLE)
        private boolean bidEnable;

        public ECPMRange(String source) {
            super(source);
            // Runs after super(source) returns, so any bound it writes is the last value assigned
            // during construction.
            localInterfere();
        }

        /**
         * Acts only when SDKLog.isDebug() is true and a "localEcpm" properties object is
         * available; it then replaces both bounds with the "high" and "low" properties, for
         * example high=500 and low=20 give ecpmTop 500 and ecpmBottom 20. Integer.valueOf throws
         * for a missing or non-numeric property and the catch swallows it. Because the top bound
         * is assigned first, a valid "high" with a bad "low" changes only the top bound.
         */
        private void localInterfere() {
            if (!SDKLog.isDebug()) {
                return;
            }
            PropertiesUtils localEcpm = PropertiesUtils.getPropertiesOrCreate("localEcpm");
            if (localEcpm == null) {
                return;
            }
            try {
                String high = localEcpm.getProperty("high");
                String low = localEcpm.getProperty("low");
                SDKLog.v("mikoto", "ecpm local " + high + "   " + low);
                ecpmTop = Integer.valueOf(high);
                ecpmBottom = Integer.valueOf(low);
                SDKLog.v("mikoto", "ecpm local " + ecpmTop + "   " + ecpmBottom);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 新配置类别
     */
    public interface NewChannelFormType {
        /**
         * 普通banner
         */
        int NORMAL_BANNER = 101;

        /**
         * 普通插屏
         */
        int NORMAL_INTERSTITIAL = 102;

        /**
         * 普通视频插屏
         */
        int NORMAL_VIDEO_INTERSTITIAL = 103;

        /**
         * 普通开屏
         */
        int NORMAL_SPLASH = 104;

        /**
         * 普通激励视频
         */
        int NORMAL_REWARD_VIDEO = 105;

        /**
         * 自渲染banner
         */
        int NATIVE_BANNER = 106;

        /**
         * 自渲染插屏
         */
        int NATIVE_INTERSTITIAL = 107;

        /**
         * 自渲染开屏
         */
        int NATIVE_SPLASH = 108;

        /**
         * 自渲染插屏广告
         */
        int NATIVE_POSTER = 109;

        /**
         * 自渲染模板广告
         */
        int NATIVE_TEMPLATE = 110;

        /**
         * 自渲染需服务端处理广告
         */
        int NATIVE_BY_SNS = 111;

        /**
         * 普通浮标广告
         */
        int NORMAL_FLOAT_ICON = 112;

        /**
         * 普通需服务端处理广告
         */
        int NORMAL_BY_SNS = 113;

        /**
         * 普通流量广告
         */
        int NORMAL_STEAM = 114;
    }

    /**
     * Builds range only when the DFC lookup yields an object whose string form is non-empty. An
     * empty JSON object serialises to "{}", so it still creates a range.
     */
    public ChannelEntry(String source) {
        super(source);
        SDKLog.v(TAG, "channel source str " + source);
        JSONObject ecpmRange = JsonUtil.getJsonObject(baseJson, CHANNEL_ECPM_SORT);
        if (ecpmRange == null || !StringUtil.isNotEmptyString(ecpmRange.toString())) {
            return;
        }
        this.range = new ECPMRange(ecpmRange.toString());
    }

    public String getChannelPosID() {
        return channelPosID;
    }

    public int getChannelOldAp() {
        return channelOldAp;
    }

    public boolean isClickEnable() {
        return clickEnable;
    }

    public int getFR() {
        return fr;
    }

    public boolean isBrush() {
        return brush;
    }

    public int getInsureEcpm() {
        return insureEcpm;
    }

    public int getShowMax() {
        return showMax;
    }

    public int getChannelUseForm() {
        return determineChannelUseForm();
    }

    /**
     * A non-zero APN code always wins. Otherwise the code is derived from AP and exposure style on
     * every call, so the result can change after setSNSPlacementExposureType. Example: APN 0 and
     * AP 51 give 102.
     */
    public int getChannelNewAp() {
        if (channelNewAp != 0) {
            return channelNewAp;
        } else {
            return determineNewApByOld();
        }
    }

    public int getSNSPlacementExposureType() {
        return exposureStyle;
    }

    public void setSNSPlacementExposureType(int type) {
        exposureStyle = type;
    }

    /**
     * 获取ecpm排序最大值
     */
    public int getEcpmHigh() {
        SDKLog.v("mikoto", "ecpm high " + (range != null ? range.ecpmTop : 0));
        // The log line shows 0 for a missing range, but the return value is Integer.MAX_VALUE;
        // together with getEcpmBottom's 0, a channel without DFC gets the bounds 0 and
        // Integer.MAX_VALUE.
        return range != null ? range.ecpmTop : Integer.MAX_VALUE;
    }

    /**
     * 获取ecpm排序最小值
     */
    public int getEcpmBottom() {
        SDKLog.v("mikoto", "ecpm bottom " + (range != null ? range.ecpmBottom : 0));
        return range != null ? range.ecpmBottom : 0;
    }

    public boolean isBidEnable() {
        return range != null ? range.bidEnable : false;
    }

    public float getTpPerC() {
        // TP is stored as a whole percentage and returned as a fraction: 35 gives 0.35f. Nothing
        // clamps it, so 150 gives 1.5f.
        return tpPerC / 100f;
    }

    public String getSNSPlacementID() {
        return placementID;
    }

    public void setSNSPlacementID(String posID) {
        placementID = posID;
    }

    private int determineChannelUseForm() {
        // Returns the code as is unless it is one of the two by-server codes, which are re-mapped
        // from exposure style. determineNewApByOld never yields 111 or 113, so these branches
        // apply only to an explicit APN value. Example: APN 113 with style 2 returns 104.
        // getChannelNewAp may be evaluated up to three times here, and each call repeats any
        // derivation.
        if (getChannelNewAp() == NewChannelFormType.NORMAL_BY_SNS) {
            return determineNormalUseForm();
        } else if (getChannelNewAp() == NewChannelFormType.NATIVE_BY_SNS) {
            return determineNativeUseForm();
        } else {
            return getChannelNewAp();
        }
    }

    /**
     * 根据穿山甲实际广告返回的type类别，来判定普通广告新投放
     */
    private int determineNormalUseForm() {
        // Styles 2 and 6 share the splash result. Style 5 and every unlisted style, including 0
        // and 7, give NATIVE_POSTER. Example: style 3 gives 102.
        switch (exposureStyle) {
            case 1:
                return NewChannelFormType.NORMAL_BANNER;
            case 2:
            case 6:
                return NewChannelFormType.NORMAL_SPLASH;
            case 3:
                return NewChannelFormType.NORMAL_INTERSTITIAL;
            case 4:
                return NewChannelFormType.NORMAL_REWARD_VIDEO;
            case 5:
                return NewChannelFormType.NATIVE_POSTER;
            case 8:
                return NewChannelFormType.NORMAL_FLOAT_ICON;
            default:
                return NewChannelFormType.NATIVE_POSTER;
        }
    }

    /**
     * 根据穿山甲实际广告返回的type类别，来判定自渲染广告新投放
     */
    private int determineNativeUseForm() {
        // Follows the same style keys as determineNormalUseForm but picks native variants for
        // banner, splash and interstitial, while reward video and float icon keep their normal
        // codes. Example: style 3 gives 107 here versus 102 in the normal mapping.
        switch (exposureStyle) {
            case 1:
                return NewChannelFormType.NATIVE_BANNER;
            case 2:
            case 6:
                return NewChannelFormType.NATIVE_SPLASH;
            case 3:
                return NewChannelFormType.NATIVE_INTERSTITIAL;
            case 4:
                return NewChannelFormType.NORMAL_REWARD_VIDEO;
            case 5:
                return NewChannelFormType.NATIVE_POSTER;
            case 8:
                return NewChannelFormType.NORMAL_FLOAT_ICON;
            default:
                return NewChannelFormType.NATIVE_POSTER;
        }
    }

    /**
     * 穿山甲旧配置自适应
     */
    private int determineNewApByOld() {
        // The checks run in a fixed order: viPipe, modulePipe, the three single codes, and only
        // then exposure style, where membership in nativePipe picks the native variant. Examples:
        // AP 28 with style 3 gives 107, AP 12 with style 3 gives 102, and AP 30 gives 103 whatever
        // the style.
        if (viPipe.contains(channelOldAp)) {
            return NewChannelFormType.NORMAL_VIDEO_INTERSTITIAL;
        } else if (modulePipe.contains(channelOldAp)) {
            return NewChannelFormType.NATIVE_TEMPLATE;
        } else if (channelOldAp == NORMAL_INTERSTITIAL) {
            return NewChannelFormType.NORMAL_INTERSTITIAL;
        } else if (channelOldAp == NORMAL_SPLASH) {
            return NewChannelFormType.NORMAL_SPLASH;
        } else if (channelOldAp == NATIVE_POSTER) {
            return NewChannelFormType.NATIVE_POSTER;
        }
        // Unlike the by-server mappings, style 5 is not listed here and style 7 is. An unmatched
        // style returns 0, which getChannelUseForm passes on unchanged.
        switch (exposureStyle) {
            case 1:
                if (nativePipe.contains(channelOldAp)) {
                    return NewChannelFormType.NATIVE_BANNER;
                }
                return NewChannelFormType.NORMAL_BANNER;
            case 2:
            case 6:
                if (nativePipe.contains(channelOldAp)) {
                    return NewChannelFormType.NATIVE_SPLASH;
                }
                return NewChannelFormType.NORMAL_SPLASH;
            case 3:
                if (nativePipe.contains(channelOldAp)) {
                    return NewChannelFormType.NATIVE_INTERSTITIAL;
                }
                return NewChannelFormType.NORMAL_INTERSTITIAL;
            case 4:
                return NewChannelFormType.NORMAL_REWARD_VIDEO;
            case 7:
                return NewChannelFormType.NATIVE_POSTER;
            case 8:
                return NewChannelFormType.NORMAL_FLOAT_ICON;
            default:
                return 0;
        }
    }

}
