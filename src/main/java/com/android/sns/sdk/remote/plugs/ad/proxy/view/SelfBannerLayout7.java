/*
 * Arranges a banner as a column of title and description only.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/**
 * Banner style 3: title and description, no image.
 */
public class SelfBannerLayout7 extends BaseNativeBannerLayout {

    public SelfBannerLayout7(Activity activity, MMFeedAd ad) {
        super(activity, ad);
    }

    @Override
    protected View arrange() {
        // The image is still created and registered to receive the bitmap, but this style never
        // places it in the card.
        return linear(LinearLayout.VERTICAL, title, description);
    }
}
