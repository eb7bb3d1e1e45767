/*
 * Stacks the title over an image that fills the card, using a FrameLayout.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/**
 * Banner style 4: the image fills the banner, the title over it.
 */
public class SelfBannerLayout3 extends BaseNativeBannerLayout {

    public SelfBannerLayout3(Activity activity, MMFeedAd ad) {
        super(activity, ad);
    }

    @Override
    protected View arrange() {
        FrameLayout layout = new FrameLayout(activity);
        layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the image, so the title draws on top of it; this style does not place the
        // description.
        layout.addView(title);
        return layout;
    }
}
