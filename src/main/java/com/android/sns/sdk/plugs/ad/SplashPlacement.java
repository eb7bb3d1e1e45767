package com.android.sns.sdk.plugs.ad;

import android.content.Context;

import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.ConfigEntry;
import com.android.sns.sdk.plugs.ad.ctrl.AdPlacement;

/**
 * Splash: shown once on the game activity.
 */
public class SplashPlacement extends AdPlacement {

    /**
     * All show and load behaviour comes from AdPlacement.
     */
    public SplashPlacement(Context context, AdvertEntry advert, ConfigEntry config) {
        super(context, advert, config);
    }
}
