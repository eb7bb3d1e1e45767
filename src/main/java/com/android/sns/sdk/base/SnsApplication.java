package com.android.sns.sdk.base;

import android.app.Application;

/**
 * The app's Application: hands itself to the SDK.
 */
public class SnsApplication extends Application {

    @Override
    public void onCreate() {
        // The Application's own setup runs first, and only then does the SDK start.
        super.onCreate();
        SnsApplicationCtrl.getInstance().init(this);
    }
}
