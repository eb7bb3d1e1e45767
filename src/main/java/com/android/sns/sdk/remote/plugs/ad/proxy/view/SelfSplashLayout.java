/*
 * Arranges a splash card: the image fills the card, and a column of title and description lies
 * over its bottom edge.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/**
 * Splash: the image fills the screen, title and description at the bottom.
 */
public class SelfSplashLayout extends BaseNativeAdLayout {

    public SelfSplashLayout(Activity activity, MMFeedAd ad) {
        super(activity, ad);
    }

    @Override
    protected View arrange() {
        FrameLayout layout = new FrameLayout(activity);
        layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The text column is added last with bottom gravity, so it draws over the lower part of
        // the image.
        layout.addView(linear(LinearLayout.VERTICAL, title, description), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return layout;
    }

    @Override
    protected FrameLayout.LayoutParams cardParams() {
        // Replaces the base's centred card, 300dp wide, with one that fills the root layer in both
        // directions.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
