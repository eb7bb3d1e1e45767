package com.xiaomi.ad.mediation;

import android.view.ViewGroup;

/**
 * Stand-in (see MMAdSdk): what a load asks for.
 */
public class MMAdConfig {

    public int imageWidth;
    public int imageHeight;
    public int adCount = 1;
    private ViewGroup templateContainer;

    public void setTemplateContainer(ViewGroup container) {
        templateContainer = container;
    }

    public ViewGroup getTemplateContainer() {
        return templateContainer;
    }
}
