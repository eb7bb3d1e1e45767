package com.android.sns.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.entry.SDKResponseEntry;
import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.plugs.ad.ctrl.AdvertCtrl;
import com.android.sns.sdk.util.SDKLog;

/**
 * Starts the SDK with the app: crash handler, ad plugin, and the config request once the first
 * activity, the game's, is created. The config answer is handled on the main thread.
 */
public class SnsApplicationCtrl implements Application.ActivityLifecycleCallbacks {

    private final String TAG = "SnsApplicationCtrl";
    private Application application;
    private Activity gameActivity;

    /**
     * The holder's initialiser is the expected only caller. Any later construction finds INSTANCE
     * set and throws.
     */
    private SnsApplicationCtrl() {
        if (SnsApplicationCtrlHolder.INSTANCE != null) {
            throw new RuntimeException("class not allow new instance");
        }
    }

    private static class SnsApplicationCtrlHolder {
        /**
         * Created when getInstance first loads the holder class.
         */
        private static volatile SnsApplicationCtrl INSTANCE = new SnsApplicationCtrl();
    }

    public static SnsApplicationCtrl getInstance() {
        return SnsApplicationCtrlHolder.INSTANCE;
    }

    public void init(Application app) {
        application = app;
        // Cleared so that the first activity created after init is taken as the game's and starts
        // the config request.
        gameActivity = null;
        // Debug logging follows the app's debuggable flag.
        SDKLog.setDebug((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        CrashHandler.getInstance().register(app);
        GlobalEntryHolder.getInstance().saveLaunchTime();
        AdvertCtrl.getInstance().initPluginApplication(app);
        // Registered last, so the lifecycle callbacks find the ad plugin already set up for the
        // application.
        app.registerActivityLifecycleCallbacks(this);
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    private void requestConfig() {
        // Bound to the main looper, so the config answer is handled on the main thread whatever
        // thread posts it.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking GET with no body, so it must stay on this worker thread.
                final String json = ProgressReport.request(application, "/config", null);
                // On failure the SDK is never marked init-done, and nothing here retries.
                if (json == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        SDKLog.d(TAG, "config arrived");
                        SDKResponseEntry entry = new SDKResponseEntry(json);
                        // The config is cached before the ad controller sees it. Init-done is set
                        // only after both steps.
                        GlobalEntryHolder.getInstance().cacheConfig(entry);
                        AdvertCtrl.getInstance().initAdvertPluginCtrl(entry);
                        GlobalEntryHolder.getInstance().setSdkInitDone(true);
                    }
                });
            }
        }, "sns-config").start();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only the first activity created while none is held counts as the game's. Once that one
        // is destroyed, the next activity created takes its place and requests the config again.
        if (gameActivity == null) {
            gameActivity = activity;
            AdvertCtrl.getInstance().initPluginActivity(activity);
            requestConfig();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The destruction of any other activity is ignored.
        if (activity == gameActivity) {
            AdvertCtrl.getInstance().exitAdvertPluginCtrl(activity);
            gameActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
