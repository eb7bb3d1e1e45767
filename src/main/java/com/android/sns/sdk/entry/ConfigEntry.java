/*
 * Maps the global config JSON string onto switches, counters and intervals, with each @JsonParse
 * field naming the key it is read from. Apart from the two version getters, each public method
 * returns one field unchanged, with no defaulting or range checks. The constructor handles only
 * the nested "OSSF" object, turning it into an OSSExtra that holds two version numbers; when it is
 * absent, both version getters return 0. GlobalEntryHolder reads isUBA, isSpDialog,
 * getUseThirdLogin and the two version getters from the copies it holds.
 */
package com.android.sns.sdk.entry;

import com.android.sns.sdk.annotation.JsonParse;
import com.android.sns.sdk.util.JsonUtil;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;

import org.json.JSONObject;

public class ConfigEntry extends BaseStringEntry {

    private final String TAG = "ConfigEntry";

    private static final String CONFIG_AD_ENABLE = "AD";//总广告开关

    /**
     * ADINC, ADOUTC, COCKLN and COOLSS fill hoverEnterEnable, hoverExitEnable, htLimit and htCD,
     * which are exposed by isHETEnable, isHOTTriggerEnable, getHTLimit and getHTCD.
     */
    private static final String CONFIG_HOVER_ENTER_UP = "ADINC";

    private static final String CONFIG_HOVER_EXIT_UP = "ADOUTC";

    private static final String CONFIG_HOVER_TRIGGER_LIMIT = "COCKLN";

    private static final String CONFIG_HOVER_TRIGGER_CD = "COOLSS";

    /**
     * FAA, FNA and FXB fill fxEnable, fxTimes and fxcd, exposed by isFXEnable, getFXTimes and
     * getFXCD.
     */
    private static final String CONFIG_FX_ENABLE = "FAA";

    private static final String CONFIG_FX_ENABLE_TIMES = "FNA";

    private static final String CONFIG_FX_CD = "FXB";

    private static final String CONFIG_FULL_STAR_COMMENT = "FSPP";

    private static final String CONFIG_FIRST_DELAY = "InOneSS";

    private static final String CONFIG_BUTTON_ENLARGE = "ISBE";

    // 关闭按键开关
    private static final String CONFIG_SLOW_OUT_X_ENABLE = "SOSX";

    /**
     * JLCP and JLCPT fill quickIn and quickInDelay, exposed as isQI and getQIDelay. LCP and LDT
     * fill inEnable and inTS, exposed as isCQIEnable and getLoginTS, so getter names do not match
     * field names here.
     */
    private static final String CONFIG_SKIP_CHANNEL_LOGIN = "JLCP";

    private static final String CONFIG_SKIP_CHANNEL_LOGIN_DELAY = "JLCPT";

    private static final String CONFIG_CHANNEL_LOGIN = "LCP";

    private static final String CONFIG_CHANNEL_LOGIN_DELAY = "LDT";

    /**
     * Read as an int, not a boolean. getUseThirdLogin returns it as read, and
     * GlobalEntryHolder.useThirdLogin takes it only from the pre-config copy, falling back to 0.
     */
    private static final String CONFIG_USE_SL = "LTP";

    private static final String CONFIG_UBA = "ELD";


    private static final String CONFIG_SP_DIALOG = "ISYS";

    /**
     * 【弹窗激励广告相关】
     * 开关、剩余次数及触发间隔
     */
    private static final String CONFIG_MEW_TRIGGER_ENABLE = "ISATC";
    private static final String CONFIG_MEW_TRIGGER_LIMIT = "ATCKLN";
    private static final String CONFIG_MEW_TRIGGER_CD = "ATCOOLT";
    /*后台唤醒*/
    private static final String CONFIG_MEW_TRIGGER_WAKE_ENABLE = "ISATB";
    /**
     * ISATCV fills videoAdMewTrigger, which is a separate switch from the ISATC value held in
     * mewTriggerEnable.
     */
    private static final String CONFIG_VIDEO_AD_AUTO_TRIGGER = "ISATCV";

    /**
     * 【后台激励广告相关】
     */
    private static final String CONFIG_BGW_ENABLE = "ISATA";
    private static final String CONFIG_BGW_LIMIT = "ATBNL";
    private static final String CONFIG_BGW_INTERVAL = "ATBT";
    /**
     * 后台触发联盟静默广告
     */
    private static final String CONFIG_RX_ENABLE = "ELS";

    private static final String CONFIG_VIVO_PLUGIN_QI = "VJLCP";

    private static final String CONFIG_OPPO_PLUGIN_QI = "PJLCP";

    private static final String CONFIG_RF_SWAP = "SWAPX";
    /*psr on resume*/
    private static final String CONFIG_BGL_ENABLE = "ISBAC";
    private static final String CONFIG_BGL_LIMIT = "BACNL";
    private static final String CONFIG_BGL_INTERVAL = "BACT";

    /*on resume*/
    private static final String CONFIG_VC_ENABLE = "ISBACV";
    private static final String CONFIG_VC_LIMIT = "BACNLV";
    private static final String CONFIG_VC_INTERVAL = "BACTV";
    /*请求拦截间隔*/
    private static final String CONFIG_BLOCK_REQ_INTERVAL = "RDILD";

    /**
     * The only key read as a nested object rather than into a field; the constructor looks it up
     * directly.
     */
    private static final String CONFIG_OSS_EXTRA = "OSSF";

    @JsonParse(from = CONFIG_AD_ENABLE)
    private boolean globalAdEnable;

    @JsonParse(from = CONFIG_RF_SWAP)
    private boolean rfSwap;

    @JsonParse(from = CONFIG_RX_ENABLE)
    private boolean rxEnable;

    @JsonParse(from = CONFIG_SLOW_OUT_X_ENABLE)
    private boolean slowOutEnable;

    @JsonParse(from = CONFIG_HOVER_ENTER_UP)
    private boolean hoverEnterEnable;

    @JsonParse(from = CONFIG_HOVER_EXIT_UP)
    private boolean hoverExitEnable;

    @JsonParse(from = CONFIG_HOVER_TRIGGER_LIMIT)
    private int htLimit;

    @JsonParse(from = CONFIG_HOVER_TRIGGER_CD)
    private int htCD;

    @JsonParse(from = CONFIG_FX_ENABLE)
    private boolean fxEnable;

    @JsonParse(from = CONFIG_FX_ENABLE_TIMES)
    private int fxTimes;

    @JsonParse(from = CONFIG_FX_CD)
    private int fxcd;

    @JsonParse(from = CONFIG_FIRST_DELAY)
    private int firstDelay;

    @JsonParse(from = CONFIG_FULL_STAR_COMMENT)
    private boolean fullStarComment;

    @JsonParse(from = CONFIG_CHANNEL_LOGIN)
    private boolean inEnable;

    @JsonParse(from = CONFIG_CHANNEL_LOGIN_DELAY)
    private int inTS;

    @JsonParse(from = CONFIG_SP_DIALOG)
    private boolean spDialog;

    @JsonParse(from = CONFIG_BUTTON_ENLARGE)
    private boolean btnEnlargeEnable;

    @JsonParse(from = CONFIG_SKIP_CHANNEL_LOGIN)
    private boolean quickIn;

    @JsonParse(from = CONFIG_SKIP_CHANNEL_LOGIN_DELAY)
    private int quickInDelay;

    @JsonParse(from = CONFIG_VIVO_PLUGIN_QI)
    private boolean vivoQI;//执行vivo互动的联运

    @JsonParse(from = CONFIG_OPPO_PLUGIN_QI)
    private boolean oppoQI;//执行oppo快登的联运

    @JsonParse(from = CONFIG_USE_SL)
    private int useSL;

    @JsonParse(from = CONFIG_MEW_TRIGGER_LIMIT)
    private int mewTriggerLimit;

    @JsonParse(from = CONFIG_MEW_TRIGGER_CD)
    private int mewTriggerInterval;

    @JsonParse(from = CONFIG_MEW_TRIGGER_ENABLE)
    private boolean mewTriggerEnable;

    @JsonParse(from = CONFIG_MEW_TRIGGER_WAKE_ENABLE)
    private boolean mewTriggerWakeEnable;

    @JsonParse(from = CONFIG_BGW_ENABLE)
    private boolean bgwEnable;

    @JsonParse(from = CONFIG_BGW_LIMIT)
    private int bgwLimit;

    @JsonParse(from = CONFIG_BGW_INTERVAL)
    private int bgwInterval;

    @JsonParse(from = CONFIG_VC_ENABLE)
    private boolean vcEnable;

    @JsonParse(from = CONFIG_VC_LIMIT)
    private int vcLimit;

    @JsonParse(from = CONFIG_VC_INTERVAL)
    private int vcInterval;

    @JsonParse(from = CONFIG_BGL_ENABLE)
    private boolean bglEnable;

    @JsonParse(from = CONFIG_BGL_LIMIT)
    private int bglLimit;

    @JsonParse(from = CONFIG_BGL_INTERVAL)
    private int bglInterval;

    @JsonParse(from = CONFIG_VIDEO_AD_AUTO_TRIGGER)
    private boolean videoAdMewTrigger;

    @JsonParse(from = CONFIG_UBA)
    private boolean uba;

    @JsonParse(from = CONFIG_BLOCK_REQ_INTERVAL)
    private int blockRequestInterval;


    /**
     * Null when OSSF is absent; getLastPrivacyVer and getLastProtoVer check it before reading.
     */
    private OSSExtra ossExtra;

    /**
     * Logs the whole source at verbose level, then builds ossExtra only when the OSSF lookup
     * yields an object with a non-empty string form. An empty object serialises to "{}" and still
     * creates one.
     */
    public ConfigEntry(String source) {
        super(source);
        SDKLog.v(TAG, "config source str " + source);
        JSONObject ossExtraJson = JsonUtil.getJsonObject(baseJson, CONFIG_OSS_EXTRA);
        if (ossExtraJson == null || !StringUtil.isNotEmptyString(ossExtraJson.toString())) {
            return;
        }
        ossExtra = new OSSExtra(ossExtraJson.toString());

    }

    /**
     * Holds privacyLv and protoLv, read from the yszc and yhxy keys of the OSSF object. Its
     * private constructor is still callable from ConfigEntry because it is a member class.
     */
    private class OSSExtra extends BaseStringEntry {

        private static final String CONFIG_LV_PRIVACY = "yszc";

        private static final String CONFIG_LV_PROTO = "yhxy";

        @JsonParse(from = CONFIG_LV_PRIVACY)
        private int privacyLv;

        @JsonParse(from = CONFIG_LV_PROTO)
        private int protoLv;

        private OSSExtra(String source) {
            super(source);
        }

    }

    public boolean isGlobalAdEnable() {
        return this.globalAdEnable;
    }

    /**
     * Returns hoverEnterEnable, read from ADINC.
     */
    public boolean isHETEnable() {
        return this.hoverEnterEnable;
    }

    /**
     * Returns hoverExitEnable, read from ADOUTC.
     */
    public boolean isHOTTriggerEnable() {
        return this.hoverExitEnable;
    }

    public int getHTLimit() {
        return this.htLimit;
    }

    public int getHTCD() {
        return this.htCD;
    }

    public boolean isFXEnable() {
        return this.fxEnable;
    }

    public int getFXTimes() {
        return this.fxTimes;
    }

    public int getFXCD() {
        return this.fxcd;
    }

    /**
     * Returns fullStarComment, read from FSPP; the method name and the field name differ.
     */
    public boolean toastCommentWithoutLogin() {
        return this.fullStarComment;
    }

    public int getFirstDelay() {
        return firstDelay;
    }

    public boolean isBtnEnlargeEnable() {
        return this.btnEnlargeEnable;
    }

    public boolean isQI() {
        return this.quickIn;
    }

    public int getQIDelay() {
        return quickInDelay;
    }

    public boolean isCQIEnable() {
        return inEnable;
    }

    public int getLoginTS() {
        return inTS;
    }

    /**
     * Returns uba, read from ELD. GlobalEntryHolder.isUBA prefers this response copy over the
     * pre-config one.
     */
    public boolean isUBA() {
        return uba;
    }

    public boolean isOppoQI() {
        return oppoQI;
    }

    public int getBlockRequestInterval() {
        return blockRequestInterval;
    }

    public boolean isRxEnable() {
        return rxEnable;
    }

    public boolean isSlowOutEnable() {
        return slowOutEnable;
    }

    public boolean isRFSwap() {
        return rfSwap;
    }

    public boolean isVivoQI() {
        return vivoQI;
    }

    public int getMewTriggerInterval() {
        return mewTriggerInterval;
    }

    public int getMewTriggerLimit() {
        return mewTriggerLimit;
    }

    public boolean isMewTriggerEnable() {
        return mewTriggerEnable;
    }

    /**
     * Returns mewTriggerWakeEnable, read from ISATB, not the ISATC switch.
     */
    public boolean isBGAMewTriggerEnable() {
        return mewTriggerWakeEnable;
    }

    public boolean isBGWEnable() {
        return bgwEnable;
    }

    public int getBGWInterval() {
        return this.bgwInterval;
    }

    public int getBGWLimit() {
        return bgwLimit;
    }

    public int getBGLInterval() {
        return bglInterval;
    }

    public boolean isBGLEnable() {
        return this.bglEnable;
    }

    public int getBGLLimit() {
        return this.bglLimit;
    }

    public int getVcInterval() {
        return vcInterval;
    }

    public boolean isVcEnable() {
        return vcEnable;
    }

    public int getVcLimit() {
        return vcLimit;
    }

    public boolean isVideoAdMewTrigger() {
        return videoAdMewTrigger;
    }

    public boolean isSpDialog() {
        return spDialog;
    }

    public int getUseThirdLogin() {
        return useSL;
    }

    public int getLastPrivacyVer() {
        // Returns 0 both when OSSF was absent and when it held 0, so callers cannot tell the two
        // apart.
        return ossExtra != null ? ossExtra.privacyLv : 0;
    }

    public int getLastProtoVer() {
        return ossExtra != null ? ossExtra.protoLv : 0;
    }


}
