/*
 * Arranges a poster card as a column: a large image, then title and description.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/**
 * Poster: a large image with the title and description below.
 */
public class SelfPosterLayout extends BaseNativeAdLayout {

    public SelfPosterLayout(Activity activity, MMFeedAd ad) {
        super(activity, ad);
    }

    @Override
    protected View arrange() {
        // MATCH_PARENT passes through sized unconverted, so the image spans the card's width at
        // 240dp tall.
        return linear(LinearLayout.VERTICAL, sized(image, LinearLayout.LayoutParams.MATCH_PARENT, 240), title, description);
    }
}
