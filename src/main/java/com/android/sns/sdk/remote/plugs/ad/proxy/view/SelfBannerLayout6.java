/*
 * Arranges a banner as a 48dp square image beside the title.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/**
 * Banner style 2: image and title side by side.
 */
public class SelfBannerLayout6 extends BaseNativeBannerLayout {

    public SelfBannerLayout6(Activity activity, MMFeedAd ad) {
        super(activity, ad);
    }

    @Override
    protected View arrange() {
        // This style does not place the description.
        return linear(LinearLayout.HORIZONTAL, sized(image, 48, 48), title);
    }
}
