/*
 * Arranges a banner as a weighted text column followed by an image 80dp wide and 48dp tall.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/**
 * Banner style 1: title over description, image on the right.
 */
public class SelfBannerLayout0 extends BaseNativeBannerLayout {

    public SelfBannerLayout0(Activity activity, MMFeedAd ad) {
        super(activity, ad);
    }

    @Override
    protected View arrange() {
        LinearLayout text = linear(LinearLayout.VERTICAL, title, description);
        // Width 0 with weight 1 gives the text column all the width the image leaves, which keeps
        // the image at the right edge.
        text.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return linear(LinearLayout.HORIZONTAL, text, sized(image, 80, 48));
    }
}
