package com.android.sns.sdk.decompose;

import android.app.Activity;

import com.android.sns.sdk.base.SnsApplicationCtrl;
import com.android.sns.sdk.plugs.ad.ctrl.AdPlacement;
import com.android.sns.sdk.plugs.ad.ctrl.AdvertCtrl;

/**
 * The game's calls into the SDK.
 */
public class SNSGameApi {

    /**
     * Set by the game. While it is null, no exposure callbacks are made.
     */
    private static DecomposeAdEvent decomposeAdEvent;

    public static void setDecomposeAdEvent(DecomposeAdEvent event) {
        decomposeAdEvent = event;
    }

    public static DecomposeAdEvent getDecomposeAdEvent() {
        return decomposeAdEvent;
    }

    /**
     * Shows the ad of the SNS id on the game activity.
     */
    public static void showAd(String snsId) {
        final AdPlacement placement = AdvertCtrl.getInstance().getPlacementById(snsId);
        final Activity activity = SnsApplicationCtrl.getInstance().getGameActivity();
        // Does nothing when the id is unknown or no game activity is held.
        if (placement != null && activity != null) {
            // The placement works on views, so show runs on the UI thread whatever thread the game
            // calls from.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    placement.show(activity);
                }
            });
        }
    }

    public static void invisiblePoster(String snsId, boolean recycle) {
        AdvertCtrl.getInstance().invisiblePosterView(snsId, recycle);
    }

    public static void closeBanner(String snsId) {
        AdvertCtrl.getInstance().closeBannerView(snsId);
    }

    public static void closePoster(String snsId) {
        AdvertCtrl.getInstance().closePosterView(snsId);
    }

    public static void clickPoster(String snsId) {
        AdvertCtrl.getInstance().clickPosterView(snsId);
    }
}
