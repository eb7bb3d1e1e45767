/*
 * Arranges a banner as a row: a 48dp image, then a column of title and description.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/**
 * Default banner: image on the left, title over description.
 */
public class DefaultBannerLayout extends BaseNativeBannerLayout {

    public DefaultBannerLayout(Activity activity, MMFeedAd ad) {
        super(activity, ad);
    }

    @Override
    protected View arrange() {
        // With 8dp of padding above and below, the 48dp image fills the 64dp banner's height
        // exactly.
        return linear(LinearLayout.HORIZONTAL, sized(image, 48, 48), linear(LinearLayout.VERTICAL, title, description));
    }
}
