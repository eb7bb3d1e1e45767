/*
 * Loads and shows a template ad that the mediation SDK renders itself into tempContainer, a
 * FrameLayout this adapter owns and passes through the request config. loadAd creates that frame
 * once, checks SDK initialisation and the position ID, then requests with a 1080x1920 size and 100
 * px padding on the frame. A successful load keeps the first item and reports done with no title
 * or info. showAd attaches the frame centred in the host container and calls templateAd.showAd, so
 * it relies on an earlier successful load. Later show, click and dismiss events go through
 * MiTemplateInteractionListener, and closeAd detaches the frame and destroys the ad.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.plugs.ad.proxy.ICustomTemplateNativeProxy;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiGlobalInfo;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.ScreenUtil;
import com.android.sns.sdk.util.StringUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

public class MiNativeTemplateAdapter extends CustomAdAdapter implements ICustomTemplateNativeProxy {

    private final String TAG = "MiNativeTemplateAdapter";

    /**
     * Handles only events after showAd; load results go to the anonymous listener in loadAd.
     */
    private MiTemplateInteractionListener templateListener = new MiTemplateInteractionListener(); // 监听器对象 一个就行
    private boolean adReady = false;
    private MMTemplateAd templateAd;
    private MMAdTemplate miTemplate;

    /**
     * Created on the first loadAd and reused by later loads, by showAd and by closeAd.
     */
    private FrameLayout tempContainer;

    public MiNativeTemplateAdapter(Activity activity, ChannelEntry channel) {
        super(activity, channel);
    }

    @Override
    protected void loadAd(final Activity activity) {

        // Created before the init check, so the frame exists even when the load fails early.
        if(tempContainer==null) {
            tempContainer = new FrameLayout(activity.getApplicationContext()); // 进行模板渲染
        }

        if(!MiGlobalInfo.getInstance().isAdvertInit()) {
            callbackRequestFailed(ErrorCode.CUSTOM_INIT_ERROR,
                    StringUtil.formatErrorCode(ErrorCode.CUSTOM_INIT_ERROR.getCode(),
                            ErrorCode.CUSTOM_INIT_ERROR.getMsg()));
            return;
        }

        // 重置
        adReady = false;

        if(channel!=null && StringUtil.isNotEmptyString(channel.getChannelPosID())) {

            miTemplate = new MMAdTemplate(activity, channel.getChannelPosID());
            miTemplate.onCreate();

            MMAdConfig adConfig = new MMAdConfig();
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            // The 100 px padding on every side is inside the frame the SDK renders into.
            tempContainer.setPadding(100,100,100,100);
            adConfig.setTemplateContainer(tempContainer);
            miTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
                @Override
                public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                    // Only a non-null first item counts as a fill; done is reported with null
                    // title and info because no material summary is built.
                    if(list!=null && list.size()>0 && list.get(0)!=null) {
                        SDKLog.e(TAG,"mi template native request done...");
                        templateAd = list.get(0);
                        adReady = true;
                        callbackRequestDone(null, null);
                    } else {
                        callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(ErrorCode.CUSTOM_NO_FILL.getCode(),
                                ErrorCode.CUSTOM_NO_FILL.getMsg()));
                    }
                }

                @Override
                public void onTemplateAdLoadError(MMAdError mmAdError) {
                    SDKLog.e(TAG,"mi template native request error " + mmAdError.errorCode);
                    SDKLog.e(TAG,"mi template native request error " + mmAdError.errorMessage);
                    SDKLog.e(TAG,"mi template native request error " + mmAdError.externalErrorCode);
                    // Mapped like the feed adapter: -100 is no fill, -300 with "40019" in the
                    // external code is an ID mismatch, and everything else is an internal error.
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
            }); // 加载
        } else {
            callbackRequestFailed(ErrorCode.SDK_CHANNEL_ID_EMPTY,
                    StringUtil.formatErrorCode(ErrorCode.SDK_CHANNEL_ID_EMPTY.getCode(),
                            ErrorCode.SDK_CHANNEL_ID_EMPTY.getMsg()));
        }
    }


    @Override
    public View inflateView(Activity activity, int adFormType) {
        // The SDK renders the template itself, so no view is built here.
        return null;
    }

    @Override
    protected void showAd(final Activity activity, int channelUseForm) {
        if(container!=null) {
            // The width is 400 dp in portrait and 480 dp otherwise, converted to pixels, and the
            // height wraps the rendered content.
            int w = ScreenUtil.isPortrait(activity)? 400:480;
            container.addView(tempContainer, new FrameLayout.LayoutParams(
                    ScreenUtil.dip2px(activity, w),
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            container.setAlpha(channel.getTpPerC());
        }
        // Interaction events from this point reach templateListener.
        templateAd.showAd(templateListener);
    }

    @Override
    protected void closeAd(final Activity activity) {
        // Runs only when a container exists: it detaches the frame, clears the rendered views, and
        // then destroy releases the ad and clears readiness, so a new loadAd is needed before the
        // next show.
        if(container!=null) {
            container.removeView(tempContainer);
            tempContainer.removeAllViews();
            destroy(activity);
        }
    }


    @Override
    public boolean isReady() {
        // Set true on a successful load and cleared at the start of the next loadAd and by destroy.
        return adReady;
    }

    @Override
    public void destroy(Activity activity) {
        // 释放...
        if(templateAd!=null) {
            templateAd.destroy();
            // Nulling the reference makes repeated destroy calls skip the release.
            templateAd = null;
        }
        adReady = false;
    }


    @Override
    public void onShown() {

    }

    @Override
    public boolean needContainer() {
        return true;
    }


    private class MiTemplateInteractionListener implements MMTemplateAd.TemplateAdInteractionListener {

        @Override
        public void onAdLoaded() {
            // Load, render-failure and error events here are only logged, not forwarded to the
            // base class.
            SDKLog.e(TAG,"template loaded...");
        }

        @Override
        public void onAdRenderFailed() {
            SDKLog.e(TAG,"template onAdRenderFailed...");
        }

        @Override
        public void onError(MMAdError mmAdError) {
            SDKLog.e(TAG,"template onError..." + mmAdError);
        }

        @Override
        public void onAdShow() {
            SDKLog.e(TAG,"template onAdShow...");
            callbackAdShown();
        }

        @Override
        public void onAdClicked() {
            SDKLog.e(TAG,"template onAdClicked...");
            callbackAdClick();
        }

        @Override
        public void onAdDismissed() {
            SDKLog.e(TAG,"template onAdDismissed...");
            // A dismissal from the SDK is reported as an ad close.
            callbackAdClose();
        }
    }


    /**
     * Same as the feed adapter: message and external code joined, " | " turned into a space,
     * trimmed, and "" for a null error.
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
