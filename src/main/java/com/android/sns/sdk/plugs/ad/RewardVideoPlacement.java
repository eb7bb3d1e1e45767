package com.android.sns.sdk.plugs.ad;

import android.content.Context;

import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.ConfigEntry;
import com.android.sns.sdk.plugs.ad.ctrl.AdPlacement;

/**
 * Reward video: may come from the preload pool.
 */
public class RewardVideoPlacement extends AdPlacement {

    /**
     * Adds nothing to AdPlacement. The preload pool is checked in AdPlacement.show.
     */
    public RewardVideoPlacement(Context context, AdvertEntry advert, ConfigEntry config) {
        super(context, advert, config);
    }
}
