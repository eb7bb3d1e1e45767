/*
 * Loads one self-rendered feed ad through the mediation SDK and draws it into the host container
 * with a layout picked by ad form and style. loadAd checks that the SDK is initialised and that a
 * position ID is set, then asks for a single 240x240 item. MiNativeListener gets the result,
 * checks that the item has media it can show, and reports success with a JSON summary, or reports
 * failure. showAd builds the layout from the stored material through inflateView, adds it to the
 * container and binds clicks, so it relies on an earlier successful load. The same listener is
 * handed to every layout as its media listener, so show, click and video events come back through
 * it to the base-class callbacks.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.plugs.ad.proxy.ICustomNativeProxy;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiGlobalInfo;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.BaseNativeAdLayout;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.BaseNativeBannerLayout;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.DefaultBannerLayout;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfBannerLayout0;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfBannerLayout3;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfBannerLayout6;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfBannerLayout7;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfInterstitialLayout;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfPosterLayout;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfSplashLayout;
import com.android.sns.sdk.util.JsonUtil;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.List;

import org.json.JSONObject;

/**
 * 小米自渲染广告 <br/>
 */

public class MiNativeAdapter extends CustomAdAdapter implements ICustomNativeProxy {

    private final String TAG = "MiNativeAdapter";

    /**
     * adView is the root view built by inflateView, clickView is the view bindViewAction returns
     * (handed out by getClickView), and nativeLayout is the layout built by the latest showAd.
     */
    private View adView;
    private View clickView;
    private BaseNativeAdLayout nativeLayout;

    /**
     * Gets load results, interaction events and video events, and is also passed to each layout
     * through setMediaListener.
     */
    private MiNativeListener miNativeListener = new MiNativeListener(); // 监听器对象 一个就行
    /**
     * Set true when a load returns a non-empty list, cleared again if that item fails validation,
     * and reset at the start of each loadAd.
     */
    private boolean adReady = false;
    private MMAdFeed miNative; // 广告对象
    protected MMFeedAd material; // 广告内容

    public MiNativeAdapter(Activity activity, ChannelEntry channel) {
        super(activity, channel);
    }

    @Override
    public void loadAd(final Activity activity) {

        // When the SDK is not initialised, the request fails at once with CUSTOM_INIT_ERROR and no
        // request object is created.
        if(!MiGlobalInfo.getInstance().isAdvertInit()) {
            callbackRequestFailed(ErrorCode.CUSTOM_INIT_ERROR,
                    StringUtil.formatErrorCode(ErrorCode.CUSTOM_INIT_ERROR.getCode(),
                            ErrorCode.CUSTOM_INIT_ERROR.getMsg()));
            return;
        }

        // 重置
        adReady = false;

        if(channel!=null && StringUtil.isNotEmptyString(channel.getChannelPosID())) {

            // Each load creates a new MMAdFeed, and onCreate is called before load.
            miNative = new MMAdFeed(activity, channel.getChannelPosID());
            miNative.onCreate();

            MMAdConfig adConfig = new MMAdConfig();
            // Only one item is requested, which matches the listener reading only list.get(0).
            adConfig.imageWidth = 240;
            adConfig.imageHeight = 240;
            adConfig.adCount = 1;
            miNative.load(adConfig, miNativeListener); // 加载

            SDKLog.e(TAG,"mi request new native ad...");

        } else {
            // A null channel or an empty position ID fails with SDK_CHANNEL_ID_EMPTY before any
            // request is made.
            callbackRequestFailed(ErrorCode.SDK_CHANNEL_ID_EMPTY,
                    StringUtil.formatErrorCode(ErrorCode.SDK_CHANNEL_ID_EMPTY.getCode(),
                            ErrorCode.SDK_CHANNEL_ID_EMPTY.getMsg()));
        }

    }


    @Override
    public void showAd(final Activity activity, int channelUseForm) {
        SDKLog.e(TAG,"show custom ad " + this);

        // inflateView also assigns nativeLayout as a side effect, and the lines below configure
        // that layout.
        adView = inflateView(activity, channelUseForm);

        nativeLayout.setLayoutIconListener(new BaseNativeAdLayout.LayoutEventListener() {
            @Override
            public void onViewCtrlClose() {
                closeCustomAd(activity);  // 另行处理关闭事宜
            }

            @Override
            public void onViewRenderEmptyImage() {
                // The layout found no image or video to draw, so a render failure is reported and
                // the view is taken out of the container.
                callbackRequestFailed(ErrorCode.CUSTOM_RENDER_ERROR, "请求成功但是没有图片或视频资源进行渲染.");
                closeAd(activity);//删除控件
            }
        });

        // 处理额外的坐标和圆角参数
        if(nativeLayout!=null && mLocEntry!=null) {
            // Shape, alpha and size overrides apply only when a location entry has been set.
            nativeLayout.setViewExtraExposureParams(mLocEntry.isCircle(), mLocEntry.getAlpha());
            nativeLayout.setViewLocParams(mLocEntry.getWidth(), mLocEntry.getHeight());
        }

        // 倒计时
        nativeLayout.startCountDownIfNeed(5000); // 5秒关闭按钮
        if(container!=null) {

            // Android throws if a view that already has a parent is added again, so it is detached
            // first.
            removeFromParent(adView); // 防止重复添加

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            container.addView(adView, flp);

            // Binding runs after the view is attached, and the view it returns is what
            // getClickView hands out.
            clickView = nativeLayout.bindViewAction(activity); // 绑定视图和数据响应

            nativeLayout.setIconBtnLayout(mIconBtnLayout);

            // Banner layouts also put the shared icon/button layout into the same container on top
            // of the ad and add a close-button frame; interstitials add an icon frame instead.
            if(nativeLayout instanceof BaseNativeBannerLayout) {
                removeFromParent(mIconBtnLayout);
                container.addView(mIconBtnLayout);
                ((BaseNativeBannerLayout) nativeLayout).addCloseBtnFrame();
            }

            if(nativeLayout instanceof SelfInterstitialLayout) {
                ((SelfInterstitialLayout) nativeLayout).addIconBtnFrame();
            }

            // The alpha of the whole container comes from the channel's getTpPerC value.
            container.setAlpha(channel.getTpPerC());
        }
    }

    @Override
    public void closeAd(final Activity activity) {

        SDKLog.w(TAG,"close ad.....");

        if(container!=null) {

            // View changes must happen on the UI thread, so the removal is posted there; this lets
            // closeAd be called from SDK or layout callbacks.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    container.removeView(adView);
                }
            });

        }

    }


    @Override
    public boolean isReady() {
        // All three must hold: a request object, a stored item and the ready flag.
        return miNative!=null && material!=null && adReady;
    }

    @Override
    public void destroy(Activity activity) {
        // Clears every view in the container, including any icon/button layout added by showAd,
        // then releases the stored item.
        if(container!=null) {
            container.removeAllViews();
        }

        if(material!=null) {
            material.destroy();
        }
    }


    @Override
    public void onShown() {

    }

    @Override
    public boolean needContainer() {
        return true;
    }

    @Override
    public View getClickView() {
        return clickView;
    }

    // ------------------------------------------------------------------------------------------------

    public class MiNativeListener implements MMAdFeed.FeedAdListener, MMFeedAd.FeedAdInteractionListener, MMFeedAd.FeedAdVideoListener {

        @Override
        public void onFeedAdLoaded(List<MMFeedAd> list) {
            SDKLog.w(TAG,"native loaded...");
            // Only the first item of the list is used.
            if(list!=null && list.size()>0) {
                adReady = true;
                material = list.get(0);

                // The item must pass isValidImage; on success the title and the JSON from
                // createReportJson go to callbackRequestDone.
                if(material!=null && isValidImage(material)) {
                    // 构建上报信息
                    String reportInfo = createReportJson(material);
                    callbackRequestDone(material.getTitle(), reportInfo);
                } else {
                    SDKLog.w("adtrace","请求成功但是 没有可展示的物料...");
                    adReady = false;
                    callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(ErrorCode.CUSTOM_NO_FILL.getCode(),
                            ErrorCode.CUSTOM_NO_FILL.getMsg()));
                }
            }else {
                // A null or empty list is reported as no fill.
                callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(ErrorCode.CUSTOM_NO_FILL.getCode(),
                        ErrorCode.CUSTOM_NO_FILL.getMsg()));
            }
        }

        @Override
        public void onFeedAdLoadError(MMAdError mmAdError) {
            SDKLog.e(TAG,"mi native request error " + mmAdError.errorMessage);
            SDKLog.e(TAG,"mi native request error " + mmAdError.externalErrorCode);
            // Error mapping: -100 becomes CUSTOM_NO_FILL, -300 whose external code contains
            // "40019" becomes CUSTOM_ID_NOT_MATCH, and every other code becomes
            // CUSTOM_INTERNAL_ERROR; each message carries the SDK code and the combined text.
            if(mmAdError.errorCode == -100) {
                callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(mmAdError.errorCode,combineErrorMessage(mmAdError)));
            }else if(mmAdError.errorCode == -300) {
                if(mmAdError.externalErrorCode.contains("40019")) { // ID不匹配
                    SDKLog.i(TAG,"小米 广告位和请求类型不匹配");
                    callbackRequestFailed(ErrorCode.CUSTOM_ID_NOT_MATCH, StringUtil.formatErrorCode(mmAdError.errorCode,combineErrorMessage(mmAdError)));
                } else {
                    callbackRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, StringUtil.formatErrorCode(mmAdError.errorCode,combineErrorMessage(mmAdError)));
                }
            }else {
                callbackRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, StringUtil.formatErrorCode(mmAdError.errorCode,combineErrorMessage(mmAdError)));
            }
        }

        @Override
        public void onAdShown(MMFeedAd mmFeedAd) {
            SDKLog.d("adtrace"," mi native shown... ");
            // Besides the base callback, banner-form channels also get a style report with the
            // action "展示".
            callbackAdShown();
            reportBannerStyle("展示");
        }

        @Override
        public void onAdClicked(MMFeedAd mmFeedAd) {
            SDKLog.d("adtrace"," mi native clicked... ");
            callbackAdClick();
            reportBannerStyle("点击");
        }

        @Override
        public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
            SDKLog.w(TAG,"native error...");
            // Errors after loading are reported as render failures.
            callbackRequestFailed(ErrorCode.CUSTOM_RENDER_ERROR, StringUtil.formatErrorCode(mmAdError.errorCode,combineErrorMessage(mmAdError)));
        }

        /**
         * Video load, progress, pause and resume are ignored; only start, completion and errors
         * are forwarded.
         */
        @Override
        public void onVideoLoaded(int i) {

        }

        @Override
        public void onProgressUpdate(long l, long l1) {

        }

        @Override
        public void onVideoStart() {
            callbackVideoPlayStart();
        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoResume() {

        }

        @Override
        public void onVideoCompleted() {
            callbackVideoPlayComplete();
        }

        @Override
        public void onVideoError(MMAdError mmAdError) {
            callbackVideoPlayFailed(StringUtil.formatErrorCode(mmAdError.errorCode,combineErrorMessage(mmAdError)));
        }
    }

    // ----------------------------------------------------------------------------------------------------------------

    // 构建原生上报信息
    private String createReportJson(MMFeedAd data) {
        // 取第一张
        if(data!=null && data.getImageList()!=null && data.getImageList().size()>0) {
            // Builds {"title","desc","img"} from the first image; an item with no image list, such
            // as a video-only item, or a null JSON result gives "".
            JSONObject jo = JsonUtil.createNewJson(new String[]{"title","desc","img"},
                    new String[]{data.getTitle(),data.getDescription(), data.getImageList().get(0).getUrl()});
            if(jo!=null) {
                return jo.toString();
            }
        }
        return "";
    }

    @Override
    public View inflateView(Activity activity, int adFormType) {
        // Form 1 picks a banner by inflateStyle (1 gives Layout0, 2 gives Layout6, 3 gives
        // Layout7, 4 gives Layout3, anything else gives DefaultBannerLayout); form 7 is the
        // poster, forms 2 and 6 share the splash layout, form 3 is the interstitial, and other
        // forms return null without assigning nativeLayout.
        switch (adFormType) {
            case 1: {

                switch (inflateStyle) {
                    case 1: {
                        nativeLayout = new SelfBannerLayout0(activity, material);
                        nativeLayout.setMediaListener(miNativeListener);
                        return nativeLayout.createNativeView();
                    }
                    case 3: {
                        nativeLayout = new SelfBannerLayout7(activity, material);
                        nativeLayout.setMediaListener(miNativeListener);
                        return nativeLayout.createNativeView();
                    }
                    case 2: {
                        nativeLayout = new SelfBannerLayout6(activity, material);
                        nativeLayout.setMediaListener(miNativeListener);
                        return nativeLayout.createNativeView();
                    }
                    case 4: {
                        nativeLayout = new SelfBannerLayout3(activity, material);
                        nativeLayout.setMediaListener(miNativeListener);
                        return nativeLayout.createNativeView();
                    }
                    default: {
                        nativeLayout = new DefaultBannerLayout(activity, material);
                        nativeLayout.setMediaListener(miNativeListener);
                        return nativeLayout.createNativeView();
                    }
                }
            }
            case 7: {
                nativeLayout = new SelfPosterLayout(activity, material);
                nativeLayout.setMediaListener(miNativeListener);
                return nativeLayout.createNativeView();
            }
            case 2:
                // fall down
            case 6: {
                nativeLayout = new SelfSplashLayout(activity, material);
                nativeLayout.setMediaListener(miNativeListener);
                return nativeLayout.createNativeView();
            }
            case 3: {
                nativeLayout = new SelfInterstitialLayout(activity, material);
                nativeLayout.setMediaListener(miNativeListener);
                return nativeLayout.createNativeView(); // 新增icon
            }
            default: {
                return null;
            }

        }
    }

    // 横飘样式 测试上报
    private void reportBannerStyle(String reportType) {
        // Reports only for channel use form NATIVE_BANNER. Style names follow inflateView's banner mapping.
        // The default covers inflateStyle 1 and unknown values. Example: style 2 with "点击" reports
        // "小米新样式2点击".
        if(channel!=null && channel.getChannelUseForm()== ChannelEntry.NewChannelFormType.NATIVE_BANNER) {
            String reportInfo;
            switch(inflateStyle) {
                case 2: {
                    reportInfo = BANNER_STYLE_6;
                    break;
                }
                case 3: {
                    reportInfo = BANNER_STYLE_7;
                    break;
                }
                case 4: {
                    reportInfo = GlobalConstants.BANNER_STYLE_3;
                    break;
                }
                default: {
                    reportInfo = GlobalConstants.BANNER_STYLE_DEFAULT;
                }
            }
            reportInfo += reportType;
            // Sent with the application context under the event name "AD_BANNER".
            ProgressReport.reportCustomEvent(mActivity.getApplicationContext(),"AD_BANNER", reportInfo);
        }
    }

    // 检查非空
    private boolean isValidImage(MMFeedAd adData) {
        // Checks in order: pattern type 5 with a non-null video view, then a non-empty first image
        // URL, then a non-empty icon URL. The icon is only checked when the image list is null or
        // empty, so a list whose first URL is empty returns false. Type 5 with a null video view
        // falls through to the image checks.
        if(adData!=null) {
            if(adData.getPatternType()==5 && adData.getVideoView(mActivity)!=null) {
                return true; // 视频可以为null
            }else if(adData.getImageList()!=null && adData.getImageList().size()>0) {
                if(StringUtil.isNotEmptyString(adData.getImageList().get(0).getUrl())) {
                    return true;
                }
            }else if(adData.getIcon()!=null && StringUtil.isNotEmptyString(adData.getIcon().getUrl())) {
                return true;
            }
        }
        return false;
    }

    // 复用
    private static final String BANNER_STYLE_6  = "小米新样式2";
    private static final String BANNER_STYLE_7 = "小米新样式3";

    /**
     * Joins the message and the external code with a space, turns " | " into one space, and trims
     * the result; a null error gives "". Example: "no ad" with "-1 | 40019" becomes "no ad -1
     * 40019".
     */
    private String combineErrorMessage(MMAdError mmAdError) {
        if(mmAdError!=null) {
            // error description
            String ret = mmAdError.errorMessage + " " + mmAdError.externalErrorCode;
            if(ret.contains("|")) ret = ret.replace(" | ", " ");
            return ret.trim();
        }
        return "";
    }
}
