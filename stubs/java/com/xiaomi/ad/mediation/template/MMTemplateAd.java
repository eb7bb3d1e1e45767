package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

/**
 * Stand-in (see MMAdSdk): a template ad that renders itself, a card with its title and a close
 * button, into the template container.
 */
public class MMTemplateAd {

    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdRenderFailed();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }

    private final Context context;
    private final String posId;
    private final ViewGroup templateContainer;
    private View adView;

    MMTemplateAd(Context context, String posId, ViewGroup templateContainer) {
        this.context = context;
        this.posId = posId;
        this.templateContainer = templateContainer;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        FrameLayout card = new FrameLayout(context);
        card.setBackgroundColor(Color.rgb(255, 240, 200));
        TextView title = new TextView(context);
        title.setText("Template ad " + posId);
        title.setTextColor(Color.BLACK);
        title.setPadding(24, 48, 24, 48);
        card.addView(title);
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        card.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateContainer.removeView(adView);
                listener.onAdDismissed();
            }
        });
        adView = card;
        templateContainer.addView(card);
        MMAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }

    public void destroy() {
        if (adView != null) {
            templateContainer.removeView(adView);
        }
    }
}
