package com.android.sns.sdk.plugs.ad;

import android.content.Context;

import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.ConfigEntry;
import com.android.sns.sdk.plugs.ad.ctrl.AdPlacement;

/**
 * Float icon: ids 270 to 299.
 */
public class FloatIconPlacement extends AdPlacement {

    /**
     * Adds nothing to AdPlacement. It uses the default style 0 and the shared channel chain.
     */
    public FloatIconPlacement(Context context, AdvertEntry advert, ConfigEntry config) {
        super(context, advert, config);
    }
}
