package com.android.sns.sdk.plugs.ad.proxy;

import android.app.Application;
import android.content.Context;

/**
 * Starts and stops an ad plugin's SDK.
 */
public interface ICustomInitialProxy {

    void initCustomApplication(Application application);

    /**
     * May be called more than once. MiInitialProxy starts its SDK only once.
     */
    void initCustomSDK(Context context);

    void exitCustomSDK(Context context);
}
