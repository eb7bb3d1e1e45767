package com.xiaomi.ad.mediation;

/**
 * Stand-in (see MMAdSdk): an ad image.
 */
public class MMAdImage {

    private final String url;

    public MMAdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
