/*
 * Declares the calls the host SDK makes on the ad plugin: application and activity setup, setup
 * from an SDKResponseEntry, lookup of an AdPlacement by its sns ad id, closing or hiding banner
 * and poster views, and exit.
 */
package com.android.sns.sdk.plugs.remote;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.sns.sdk.entry.SDKResponseEntry;
import com.android.sns.sdk.plugs.ad.ctrl.AdPlacement;

/**
 * The ad plugin's control surface, as the host SDK calls it.
 */
public interface IPluginAdvertCtrl {

    void initPluginApplication(Application application);

    void initPluginActivity(Activity activity);

    AdPlacement getPlacementById(String sns_ad_id);

    void initAdvertPluginCtrl(SDKResponseEntry sdkResponseEntry);

    void exitAdvertPluginCtrl(Context context);

    void closeBannerView(String sns_id);

    void invisiblePosterView(String sns_id, boolean recycle);

    void closePosterView(String sns_ad_id);

    void clickPosterView(String sns_ad_id);

    String getPluginInfo();
}
