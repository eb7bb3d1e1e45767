package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/**
 * A banner: the full-width card at the bottom of the screen, with its close control in the icon
 * button layer above it.
 */
public abstract class BaseNativeBannerLayout extends BaseNativeAdLayout {

    /**
     * In dp. It is used both as the card height and as the close control's bottom margin, so the
     * control sits just above the banner.
     */
    protected static final int BANNER_HEIGHT = 64;

    public BaseNativeBannerLayout(Activity activity, MMFeedAd ad) {
        super(activity, ad);
    }

    @Override
    protected FrameLayout.LayoutParams cardParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(BANNER_HEIGHT), Gravity.BOTTOM);
    }

    /**
     * Moves the close control into the icon button layer; it leaves with the banner.
     */
    public void addCloseBtnFrame() {
        // Clears the shared layer, such as a close control left by an earlier banner, so only this
        // one shows.
        iconBtnLayout.removeAllViews();
        // The close control must leave the card first, since a view that still has a parent can't
        // be added to another.
        card.removeView(closeBtn);
        // When the banner's root leaves the window, its close control leaves the layer too. Needs
        // createNativeView and setIconBtnLayout first.
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                iconBtnLayout.removeView(closeBtn);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.bottomMargin = dp(BANNER_HEIGHT);
        iconBtnLayout.addView(closeBtn, params);
    }
}
