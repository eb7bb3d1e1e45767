package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.MMAdSdk;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in (see MMAdSdk): one image feed ad. registerView reports it shown, and a click on one of
 * the given views as clicked.
 */
public class MMFeedAd {

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    public interface FeedAdVideoListener {
        void onVideoLoaded(int duration);

        void onProgressUpdate(long current, long duration);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoError(MMAdError error);
    }

    private final String posId;
    private final MMAdImage image;
    private boolean destroyed;

    MMFeedAd(String posId, String imageUrl) {
        this.posId = posId;
        this.image = new MMAdImage(imageUrl);
    }

    public String getTitle() {
        return "Ad " + posId;
    }

    public String getDescription() {
        return "Feed ad of position " + posId;
    }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(image);
    }

    public MMAdImage getIcon() {
        return image;
    }

    /** Image ads only: 5 would be video. */
    public int getPatternType() {
        return 2;
    }

    public View getVideoView(Context context) {
        return null;
    }

    /** The price in the position id's digits, 0 without any. */
    public int getPrice() {
        String digits = posId.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public void registerView(ViewGroup adView, List<View> clickViews, final FeedAdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!destroyed) {
                        listener.onAdClicked(MMFeedAd.this);
                    }
                }
            });
        }
        MMAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdShown(MMFeedAd.this);
                }
            }
        });
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
