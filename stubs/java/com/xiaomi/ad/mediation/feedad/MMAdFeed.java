package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (see MMAdSdk): loads feed ads for a position id.
 */
public class MMAdFeed {

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> list);

        void onFeedAdLoadError(MMAdError error);
    }

    private final String posId;

    public MMAdFeed(Context context, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final FeedAdListener listener) {
        final MMAdError error = MMAdSdk.takeNextError();
        final String imageUrl = MMAdSdk.getImageUrl();
        MMAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onFeedAdLoadError(error);
                    return;
                }
                List<MMFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < config.adCount; i++) {
                    ads.add(new MMFeedAd(posId, imageUrl));
                }
                listener.onFeedAdLoaded(ads);
            }
        });
    }
}
