package com.android.sns.sdk.plugs.ad;

import android.content.Context;

import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.ConfigEntry;
import com.android.sns.sdk.plugs.ad.ctrl.AdPlacement;
import com.android.sns.sdk.plugs.ad.ctrl.AdvertDice;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;

/**
 * Banner: its style is drawn from the advert's weights, and while it is shown it reloads after
 * the advert's refresh seconds until the game stops it.
 */
public class BannerPlacement extends AdPlacement {

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // The shown banner is closed before the held adapter reloads. This assumes an adapter
            // is still held.
            closeAd(showActivity);
            reload();
        }
    };

    public BannerPlacement(Context context, AdvertEntry advert, ConfigEntry config) {
        super(context, advert, config);
    }

    @Override
    public int pickInflateStyle() {
        return AdvertDice.pickWeightedIndex(advert.getStyleWeights());
    }

    @Override
    public void onAdShown(CustomAdAdapter shown) {
        super.onAdShown(shown);
        // Removed first, so repeated shows never stack refresh callbacks.
        handler.removeCallbacks(refresh);
        if (advert.getRefreshSeconds() > 0) {
            // RF 30 posts the refresh 30000 ms later. An RF of 0 or below means no refresh.
            handler.postDelayed(refresh, advert.getRefreshSeconds() * 1000L);
        }
    }

    @Override
    public void onAdClose(CustomAdAdapter closed) {
        super.onAdClose(closed);
        handler.removeCallbacks(refresh);
    }

    @Override
    public void stopRefreshLoopByGame() {
        handler.removeCallbacks(refresh);
    }
}
