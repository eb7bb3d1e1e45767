package com.android.sns.sdk.plugs.ad;

import android.content.Context;
import android.view.View;

import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.ConfigEntry;
import com.android.sns.sdk.plugs.ad.ctrl.AdPlacement;

/**
 * Poster: ids 200 to 269. The game can click the shown ad.
 */
public class PosterPlacement extends AdPlacement {

    public PosterPlacement(Context context, AdvertEntry advert, ConfigEntry config) {
        super(context, advert, config);
    }

    public void performClick() {
        // With no adapter yet, or an adapter without a click view, the call does nothing.
        View clickView = adapter != null ? adapter.getClickView() : null;
        if (clickView != null) {
            clickView.performClick();
        }
    }
}
