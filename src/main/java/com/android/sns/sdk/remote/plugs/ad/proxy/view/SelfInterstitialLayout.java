package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.view.View;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/**
 * Interstitial: image, title and description, with the ad's icon in a corner.
 */
public class SelfInterstitialLayout extends BaseNativeAdLayout {

    public SelfInterstitialLayout(Activity activity, MMFeedAd ad) {
        super(activity, ad);
    }

    @Override
    protected View arrange() {
        // MATCH_PARENT passes through sized unchanged; 170 is converted from dp.
        return linear(LinearLayout.VERTICAL, sized(image, LinearLayout.LayoutParams.MATCH_PARENT, 170), title, description);
    }

    /**
     * Adds the ad's icon over the card's top left corner.
     */
    public void addIconBtnFrame() {
        // Registered like the main image, so the icon shows the same first image of the ad. Needs
        // the card from createNativeView.
        ImageView icon = addImageView(new ImageView(activity));
        card.addView(icon, new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.TOP | Gravity.START));
    }
}
