package com.android.sns.sdk.plugs.ad.ctrl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.sns.sdk.decompose.DecomposeAdEvent;
import com.android.sns.sdk.decompose.SNSGameApi;
import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.entry.ConfigEntry;
import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.ctrl.bidding.BiddingCtrl;
import com.android.sns.sdk.plugs.ad.ctrl.bidding.CustomBiddingAdapter;
import com.android.sns.sdk.plugs.ad.listener.ICustomPreloadEvent;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.util.SDKLog;

/**
 * One SNS advert on the game activity. A show takes the adapter it still holds if that is ready,
 * else a preloaded one, else runs the bidding where the channel asks for it, else loads the
 * channel's adapter; a failed load tries the advert's next channel, and the last failure is
 * reported.
 */
public abstract class AdPlacement {

    protected final String TAG = getClass().getSimpleName();
    protected final Context mContext;
    protected final AdvertEntry advert;
    protected final ConfigEntry config;
    /**
     * A main-looper handler, so bidding results and banner refreshes run on the main thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected CustomAdAdapter adapter;
    protected Activity showActivity;
    /**
     * Index into the advert's channels. show resets it to 0, and each failed load moves it on by
     * one.
     */
    private int channelIndex;

    private final ICustomPreloadEvent loadListener = new ICustomPreloadEvent() {
        @Override
        public void onAdPreloadDone(CustomAdAdapter loaded, String code, String msg) {
            // A successful load is shown at once.
            display(loaded);
        }

        @Override
        public void onAdPreloadFailed(CustomAdAdapter failed, ErrorCode code, String msg) {
            SDKLog.w(TAG, advert.getID() + " load failed " + msg);
            // Advanced before retrying, so the failed channel is not asked again.
            channelIndex++;
            requestChannel(msg);
        }
    };

    public AdPlacement(Context context, AdvertEntry advert, ConfigEntry config) {
        this.mContext = context;
        this.advert = advert;
        this.config = config;
    }

    public AdvertEntry getAdvert() {
        return advert;
    }

    /**
     * The layout style the adapter inflates; only banners pick one.
     */
    public int pickInflateStyle() {
        return 0;
    }

    public void show(Activity activity) {
        showActivity = activity;
        // A held adapter that is ready is reused without a new load.
        if (adapter != null && adapter.isReady()) {
            display(adapter);
            return;
        }
        // Any preloaded adapter for this id is used before a new request is made.
        CustomAdAdapter preloaded = PreloadCtrl.getInstance().pollReadyAdapter(advert.getID());
        if (preloaded != null) {
            display(preloaded);
            return;
        }
        // Only a new request restarts the chain at the first channel.
        channelIndex = 0;
        // Empty error text: an advert with no channels reports just "id|".
        requestChannel("");
    }

    private void requestChannel(String lastError) {
        // All channels have been tried, so one ADSDK report is sent, for example "201|no fill",
        // and nothing is shown.
        if (channelIndex >= advert.getChannels().size()) {
            ProgressReport.reportCustomEvent(mContext, "ADSDK", advert.getID() + "|" + lastError);
            return;
        }
        final ChannelEntry channel = advert.getChannels().get(channelIndex);
        // Bidding runs only if the channel enables it and platforms exist. Otherwise the channel
        // loads directly.
        if (channel.isBidEnable() && BiddingCtrl.getInstance().hasPlatforms()) {
            BiddingCtrl.getInstance().startBidding(showActivity, advert.getExposureStyle(), new BiddingCtrl.BiddingResultListener() {
                @Override
                public void onNoBid() {
                    // Bidding results are reposted to the main thread before any adapter is loaded
                    // or shown.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            load(channel);
                        }
                    });
                }

                @Override
                public void onBidDone(final int ecpm, final CustomBiddingAdapter winnerAdapter) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both bounds are inclusive. With bottom 100 and high 500, bids of 100
                            // and 500 win, but 501 falls back to the channel's own load.
                            if (ecpm >= channel.getEcpmBottom() && ecpm <= channel.getEcpmHigh()) {
                                display(winnerAdapter);
                            } else {
                                load(channel);
                            }
                        }
                    });
                }
            });
        } else {
            load(channel);
        }
    }

    private void load(ChannelEntry channel) {
        CustomAdAdapter created = CustomProxyCtrl.getInstance().createAdapter(showActivity, channel);
        if (created == null) {
            // A form with no adapter counts as a load failure, so the next channel is tried.
            loadListener.onAdPreloadFailed(null, ErrorCode.CUSTOM_INTERNAL_ERROR,
                    "no adapter for form " + channel.getChannelUseForm());
            return;
        }
        // The listener is set before loading, so the result returns to this placement.
        created.setCustomPreloadListener(loadListener);
        created.loadCustomAd(showActivity);
    }

    private void display(CustomAdAdapter shown) {
        // Held so that closeAd, recycle and reload act on the adapter currently shown.
        adapter = shown;
        // Re-pointed so that a later failure of a preloaded or winning adapter moves through this
        // placement's channels.
        shown.setCustomPreloadListener(loadListener);
        shown.showCustomAd(showActivity, this);
    }

    /**
     * Reload of the adapter held, for banners that refresh.
     */
    protected void reload() {
        // Needs a held adapter. With none, this throws NullPointerException.
        adapter.loadCustomAd(showActivity);
    }

    public void onAdShown(CustomAdAdapter shown) {
        SDKLog.d(TAG, advert.getID() + " shown");
        DecomposeAdEvent event = SNSGameApi.getDecomposeAdEvent();
        // The game's listener is optional.
        if (event != null) {
            event.onExposure(advert.getID(), advert.getExposureStyle());
        }
    }

    public void onAdClick(CustomAdAdapter clicked) {
        SDKLog.d(TAG, advert.getID() + " clicked");
    }

    public void onAdClose(CustomAdAdapter closed) {
        SDKLog.d(TAG, advert.getID() + " closed");
    }

    /**
     * No refresh loop by default. BannerPlacement overrides this.
     */
    public void stopRefreshLoopByGame() {
    }

    public void closeAd(Activity activity) {
        if (adapter != null) {
            adapter.closeCustomAd(activity);
        }
    }

    /**
     * Destroys the adapter, so the next show loads anew.
     */
    public void recycle(Activity activity) {
        if (adapter != null) {
            adapter.destroy(activity);
            // Nulled so that show never reuses a destroyed adapter.
            adapter = null;
        }
    }
}
