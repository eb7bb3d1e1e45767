/*
 * Takes part in custom bidding with a Mi feed ad by handing loading, showing, views, readiness,
 * closing and cleanup to a wrapped native adapter. The wrapped adapter's load callbacks are routed
 * back to this adapter. On success the material price is recorded first, so it is in place by the
 * time bidding hears that the load is done.
 */
package com.android.sns.sdk.remote.plugs.bidding.mi.adapter.proxy;

import android.app.Activity;
import android.view.View;

import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.ctrl.AdPlacement;
import com.android.sns.sdk.plugs.ad.ctrl.bidding.CustomBiddingAdapter;
import com.android.sns.sdk.remote.plugs.ad.proxy.adapter.MiNativeAdapter;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/**
 * Bids with a Mi feed ad: the native adapter loads and shows it, and its price is the bid.
 */
public class MiBiddingAdapter extends CustomBiddingAdapter<MMFeedAd> {

    /**
     * Built in the constructor with the same activity and channel, and held by this adapter for
     * its whole life.
     */
    private final MiNativeAdapter nativeAdapter;

    public MiBiddingAdapter(Activity activity, ChannelEntry channelEntry) {
        super(activity, channelEntry);
        nativeAdapter = new MiNativeAdapter(activity, channelEntry) {
            @Override
            protected void callbackRequestDone(String title, String reportInfo) {
                // Set before forwarding, so the price is recorded by the time the done callback
                // reaches this adapter.
                ecpm = material.getPrice();
                MiBiddingAdapter.this.callbackRequestDone(title, reportInfo);
            }

            @Override
            protected void callbackRequestFailed(ErrorCode code, String msg) {
                MiBiddingAdapter.this.callbackRequestFailed(code, msg);
            }
        };
    }

    @Override
    public int getECPM() {
        return ecpm;
    }

    @Override
    protected void loadAd(Activity activity) {
        // The outcome arrives later through the callbacks overridden in the constructor, not from
        // this call.
        nativeAdapter.loadCustomAd(activity);
    }

    @Override
    public void showCustomAd(Activity activity, AdPlacement placement) {
        nativeAdapter.showCustomAd(activity, placement);
    }

    @Override
    protected void showAd(Activity activity, int channelUseForm) {
        // Not reached: showCustomAd hands the whole show to the native adapter.
    }

    @Override
    protected void closeAd(Activity activity) {
        nativeAdapter.closeCustomAd(activity);
    }

    @Override
    public View inflateView(Activity activity, int adFormType) {
        return nativeAdapter.inflateView(activity, adFormType);
    }

    @Override
    public View getClickView() {
        return nativeAdapter.getClickView();
    }

    @Override
    public boolean isReady() {
        return nativeAdapter.isReady();
    }

    @Override
    public void destroy(Activity activity) {
        nativeAdapter.destroy(activity);
    }

    @Override
    public void onShown() {
    }

    @Override
    public boolean needContainer() {
        return false;
    }
}
