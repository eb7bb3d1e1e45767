/*
 * Defines the lifecycle each channel adapter follows. loadCustomAd starts a subclass load, and the
 * subclass reports the result to the preload listener through callbackRequestDone or
 * callbackRequestFailed. showCustomAd records the placement, its style and its location, then lets
 * the subclass show the ad. The subclass reports shown, click and close back to that placement.
 * Placement callbacks are dropped until the first showCustomAd sets the placement, and load
 * callbacks are dropped until a listener is set.
 */
package com.android.sns.sdk.plugs.ad.proxy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.ctrl.AdPlacement;
import com.android.sns.sdk.plugs.ad.listener.ICustomPreloadEvent;

/**
 * Base of every ad adapter: one channel's ad, loaded, shown in its container on the game activity
 * and closed. Load results go to the preload listener; shown, click and close reach the placement
 * that shows the ad.
 */
public abstract class CustomAdAdapter {

    protected Activity mActivity;
    protected ChannelEntry channel;
    protected FrameLayout container;
    protected FrameLayout mIconBtnLayout;
    /**
     * Reset from the placement's pick on every showCustomAd.
     */
    protected int inflateStyle;
    /**
     * Taken from the showing placement's advert on every showCustomAd.
     */
    protected AdvertEntry.LocationEntry mLocEntry;

    private ICustomPreloadEvent preloadListener;
    private AdPlacement placement;

    public CustomAdAdapter(Activity activity, ChannelEntry channel) {
        this.mActivity = activity;
        this.channel = channel;
    }

    protected abstract void loadAd(Activity activity);

    protected abstract void showAd(Activity activity, int channelUseForm);

    protected abstract void closeAd(Activity activity);

    public abstract View inflateView(Activity activity, int adFormType);

    public abstract boolean isReady();

    public abstract void destroy(Activity activity);

    public abstract void onShown();

    public abstract boolean needContainer();

    public void loadCustomAd(Activity activity) {
        loadAd(activity);
    }

    /**
     * Shows the loaded ad for the placement, in the style the placement picks. The container and
     * the icon button layer go on the activity the first time.
     */
    public void showCustomAd(Activity activity, AdPlacement placement) {
        this.placement = placement;
        // Style and location are set before showAd, so the subclass sees the values for this show.
        inflateStyle = placement.pickInflateStyle();
        mLocEntry = placement.getAdvert().getLocation();
        // The container is created only once per adapter, and later shows reuse it; mIconBtnLayout
        // is created at the same moment.
        if (needContainer() && container == null) {
            container = new FrameLayout(activity);
            mIconBtnLayout = new FrameLayout(activity);
            activity.addContentView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The exposure type passed to showAd comes from the channel, not from the placement.
        showAd(activity, channel.getSNSPlacementExposureType());
    }

    public void closeCustomAd(Activity activity) {
        closeAd(activity);
        // The close is reported after the subclass closes the ad, so the placement hears of a
        // close on each closeCustomAd.
        callbackAdClose();
    }

    /**
     * The shown ad's clickable view, or null where the ad SDK renders its own.
     */
    public View getClickView() {
        // This base returns null; subclasses that draw their own view return it.
        return null;
    }

    public void setCustomPreloadListener(ICustomPreloadEvent listener) {
        preloadListener = listener;
    }

    public ChannelEntry getChannel() {
        return channel;
    }

    protected void removeFromParent(View view) {
        // Does nothing for a null view or a view whose parent is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The title and reportInfo reach the listener as its code and msg arguments.
     */
    protected void callbackRequestDone(String title, String reportInfo) {
        if (preloadListener != null) {
            preloadListener.onAdPreloadDone(this, title, reportInfo);
        }
    }

    protected void callbackRequestFailed(ErrorCode code, String msg) {
        if (preloadListener != null) {
            preloadListener.onAdPreloadFailed(this, code, msg);
        }
    }

    protected void callbackAdShown() {
        // onShown runs before the placement is told of the show.
        onShown();
        if (placement != null) {
            placement.onAdShown(this);
        }
    }

    protected void callbackAdClick() {
        if (placement != null) {
            placement.onAdClick(this);
        }
    }

    protected void callbackAdClose() {
        if (placement != null) {
            placement.onAdClose(this);
        }
    }

    protected void callbackVideoPlayStart() {
        reportVideoEvent("30");
    }

    protected void callbackVideoPlayComplete() {
        reportVideoEvent("31");
    }

    protected void callbackVideoPlayFailed(String msg) {
        reportVideoEvent("32");
    }

    /**
     * Reports through the adapter's own stored activity. It sends the channel's position id, its
     * placement id, its new-ap value turned into a string, a fixed "0" and the event code.
     */
    private void reportVideoEvent(String event) {
        ProgressReport.reportAdEvent(mActivity, channel.getChannelPosID(), channel.getSNSPlacementID(),
                channel.getChannelNewAp() + "", "0", event);
    }
}
