/*
 * Wraps one bidding platform: it starts the platform SDK through a reflected initial proxy and,
 * for each request type, builds a native bidding adapter from the matching channel entry. It loads
 * the ad and turns the load outcome into a BiddingCallback event. On success it reports event "23"
 * and calls onBidSuccess. On failure it reports event "22" plus the error message and calls
 * onNoBid. When no channel or adapter exists, it calls onBidAborted and counts the latch down
 * itself. The callback is one field set before each request, so an agent serves one round at a
 * time.
 */
package com.android.sns.sdk.plugs.ad.ctrl.bidding;

import android.app.Activity;
import android.content.Context;

import com.android.sns.sdk.entry.BiddingPlatformEntry;
import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.entry.ChannelEntry.NewChannelFormType;
import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.listener.ICustomPreloadEvent;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.plugs.ad.proxy.ICustomBiddingProxy;
import com.android.sns.sdk.plugs.ad.proxy.ICustomInitialProxy;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;

import java.util.concurrent.CountDownLatch;

public class BiddingPlatformAgent {

    private final BiddingPlatformEntry platformEntry;
    private BiddingCallback callback;

    public BiddingPlatformAgent(BiddingPlatformEntry platformEntry) {
        this.platformEntry = platformEntry;
    }

    public void setCallback(BiddingCallback callback) {
        this.callback = callback;
    }

    public void initSdk(Context context) {
        //初始化bidding 平台sdk
        ICustomInitialProxy proxy = BiddingAdapterFactory.getInstance().createProxy(platformEntry.getPlatformName());
        if (proxy != null) {
            proxy.initCustomSDK(context);
        }
    }

    /**
     * The latch is counted down here only on the abort paths; on a load success or failure, the
     * round's callback is expected to count it down.
     */
    public void requestBid(final Activity activity, final CountDownLatch latch, final int reqType) {
        SDKLog.d("BiddingPlatform", "request bid custom ad ..." + platformEntry.getPlatformName() + " reqtype " + reqType);

        if (platformEntry == null || platformEntry.getChannelEntryMap() == null) {
            releaseLatch(latch);
            return;
        }
        // Channel entries are keyed by the request type as a string, so reqType 3 looks up "3".
        ChannelEntry channelEntry = platformEntry.getChannelEntryMap().get("" + reqType);
        SDKLog.d("BiddingPlatform", "request bid custom ad ..." + channelEntry);
        if (channelEntry != null) {
            // The type is always NATIVE_BY_SNS, the only type for which the factory returns an
            // adapter.
            CustomAdAdapter adapter = BiddingAdapterFactory.getInstance().createAdapter(activity, platformEntry.getPlatformName(), NewChannelFormType.NATIVE_BY_SNS, channelEntry);
            SDKLog.w("bidding", reqType + " create adapter " + adapter);
            if (adapter != null) {
                adapter.setCustomPreloadListener(new ICustomPreloadEvent() {
                    @Override
                    public void onAdPreloadDone(CustomAdAdapter adapter, String code, String msg) {
                        SDKLog.w("bidding", reqType + "sigmob load done " + adapter.getChannel().getChannelNewAp());
                        SDKLog.w("bidding", adapter + "sigmob load done " + adapter.getChannel().getChannelNewAp());
                        // The success event is only reported and passed on when a callback is set
                        // and the adapter is a CustomBiddingAdapter.
                        if (callback != null && adapter instanceof CustomBiddingAdapter) {
                            reportAdEvent(activity, adapter, "23");
                            callback.onBidSuccess((CustomBiddingAdapter) adapter);
                        }
                    }

                    @Override
                    public void onAdPreloadFailed(CustomAdAdapter adapter, ErrorCode code, String msg) {
                        reportAdEvent(activity, adapter, "22");
                        reportCustomEvent(activity, msg, adapter);
                        if (callback != null) {
                            callback.onNoBid();
                        }
                    }
                });

                //发起请求
                adapter.loadCustomAd(activity);
            } else {
                releaseLatch(latch);
            }
        } else {
            releaseLatch(latch);
        }
    }

    private void releaseLatch(CountDownLatch latch) {
        SDKLog.e("BiddingPlatform", "latch down...");
        // The abort is signalled before the count-down, so the waiting round has already marked
        // itself invalid by the time await can return.
        if (callback != null) {
            callback.onBidAborted();
        }
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * customMsg: code|message
     */
    private void reportCustomEvent(Activity activity, String customMsg, CustomAdAdapter adapter) {
        String channelPos = "";
        String placement_id = "";
        if (adapter.getChannel() != null) {
            channelPos = adapter.getChannel().getChannelPosID();
        }
        if (adapter.getChannel() != null) {
            placement_id = adapter.getChannel().getSNSPlacementID();
        }
        if (StringUtil.isNotEmptyString(customMsg)) {
            // Splits on a literal pipe, because "[|]" is a character class and not alternation.
            // For example, "500|timeout" is sent as "500|placement|pos|timeout", while "500" alone
            // is sent as "500|placement|pos". Empty messages are not reported.
            String[] code_message = customMsg.split("[|]");
            if (code_message != null) {
                ProgressReport.reportCustomEvent(activity, "ADSDK", code_message.length > 1 ? String.format("%s|%s|%s|%s", code_message[0], placement_id, channelPos, code_message[1]) :
                        String.format("%s|%s|%s", code_message[0], placement_id, channelPos));
            }
        }
    }

    /**
     * Channel fields stay empty strings when the adapter has no channel. Adapters that implement
     * ICustomBiddingProxy are reported with their ECPM; others use the plain ad event.
     */
    private void reportAdEvent(Activity activity, CustomAdAdapter adapter, String e) {
        String channelPos = "";
        String placement_id = "";
        String channelId = "";
        if (adapter.getChannel() != null) {
            channelPos = adapter.getChannel().getChannelPosID();
        }
        if (adapter.getChannel() != null) {
            placement_id = adapter.getChannel().getSNSPlacementID();
        }
        if (adapter.getChannel() != null) {
            channelId = adapter.getChannel().getChannelNewAp() + "";
        }
        if (adapter instanceof ICustomBiddingProxy) {
            int ecpm = ((ICustomBiddingProxy) adapter).getECPM();
            SDKLog.v("tracer", "上报竞价. " + e + " ecpm " + ecpm);
            ProgressReport.reportAdEventWithBid(activity, channelPos, placement_id, channelId, "0", e, ecpm);
        } else {
            SDKLog.v("tracer", "正常上报...");
            ProgressReport.reportAdEvent(activity, channelPos, placement_id, channelId, "0", e);
        }
    }

    public interface BiddingCallback {
        void onNoBid();

        void onBidSuccess(CustomBiddingAdapter adapter);

        void onBidAborted();
    }
}
