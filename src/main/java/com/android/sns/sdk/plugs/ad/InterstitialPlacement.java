package com.android.sns.sdk.plugs.ad;

import android.content.Context;

import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.ConfigEntry;
import com.android.sns.sdk.plugs.ad.ctrl.AdPlacement;

/**
 * Interstitial: may come from the preload pool.
 */
public class InterstitialPlacement extends AdPlacement {

    /**
     * Adds nothing to AdPlacement. The preload pool is checked in AdPlacement.show.
     */
    public InterstitialPlacement(Context context, AdvertEntry advert, ConfigEntry config) {
        super(context, advert, config);
    }
}
