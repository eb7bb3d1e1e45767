/*
 * Starts the Mi ad SDK with the application context; the application and exit hooks do nothing.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.mi;

import android.app.Application;
import android.content.Context;

import com.android.sns.sdk.plugs.ad.proxy.ICustomInitialProxy;
import com.android.sns.sdk.util.SDKLog;
import com.xiaomi.ad.mediation.MMAdSdk;

/**
 * Initialises the Mi ad SDK once; MiGlobalInfo turns true on success.
 */
public class MiInitialProxy implements ICustomInitialProxy {

    /**
     * Per instance, this flag stops a second call from starting init while the first is pending.
     * The shared MiGlobalInfo flag covers other instances once init has succeeded.
     */
    private boolean initStarted = false;

    @Override
    public void initCustomApplication(Application application) {
    }

    @Override
    public void initCustomSDK(Context context) {
        if (initStarted || MiGlobalInfo.getInstance().isAdvertInit()) {
            return;
        }
        // The flag is never reset, so one instance starts init at most once, whatever the outcome.
        initStarted = true;
        MMAdSdk.init(context.getApplicationContext(), new MMAdSdk.InitListener() {
            @Override
            public void onInitSuccess() {
                SDKLog.d("MiInitialProxy", "mi sdk init done");
                MiGlobalInfo.getInstance().setAdvertInit(true);
            }
        });
    }

    @Override
    public void exitCustomSDK(Context context) {
    }
}
