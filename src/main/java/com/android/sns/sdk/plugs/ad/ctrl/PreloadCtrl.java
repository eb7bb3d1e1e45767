/*
 * Keeps one loaded adapter per preloaded advert id. init stores the activity and advert list and
 * empties the ready map, startPreload starts a load for each entry, and each successful load puts
 * its adapter into readyMap under the advert's id. pollReadyAdapter hands that adapter out,
 * removes it and starts a fresh load for the same advert, so a later show can find one ready
 * again. init must run before startPreload and pollReadyAdapter, because both read the activity
 * and list it stores.
 */
package com.android.sns.sdk.plugs.ad.ctrl;

import android.app.Activity;

import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.listener.ICustomPreloadEvent;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.util.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the adverts the response names for preloading (interstitials and videos) ahead of time,
 * through their first channel. A placement's show takes the ready adapter, and that advert loads
 * again.
 */
public class PreloadCtrl {

    private final String TAG = "PreloadCtrl";
    private Activity mActivity;
    private ArrayList<AdvertEntry> preloadList;
    /**
     * Holds at most one adapter per advert id; a later success for the same id replaces the
     * earlier adapter.
     */
    private final Map<String, CustomAdAdapter> readyMap = new HashMap<>();

    private PreloadCtrl() {
        if (PreloadCtrlHolder.INSTANCE != null) {
            throw new RuntimeException("class not allow new instance");
        }
    }

    private static class PreloadCtrlHolder {
        private static volatile PreloadCtrl INSTANCE = new PreloadCtrl();
    }

    public static PreloadCtrl getInstance() {
        return PreloadCtrlHolder.INSTANCE;
    }

    public void init(Activity activity, ArrayList<AdvertEntry> list) {
        mActivity = activity;
        preloadList = list;
        // Drops adapters made ready before this call. A load that is still running from before
        // will still put its adapter in here when it completes, because its listener writes to
        // this same map.
        readyMap.clear();
    }

    public void startPreload() {
        if (preloadList != null) {
            for (AdvertEntry entry : preloadList) {
                preload(entry);
            }
        }
    }

    /**
     * The ready adapter of that advert, or null; a taken one is replaced by a new load.
     */
    public CustomAdAdapter pollReadyAdapter(String snsId) {
        // The adapter is removed rather than read, so each ready adapter is handed out only once.
        CustomAdAdapter ready = readyMap.remove(snsId);
        if (ready != null) {
            // Only runs after a hit. Every entry whose id matches is loaded again; on a miss
            // (null) no load starts.
            for (AdvertEntry entry : preloadList) {
                if (entry.getID().equals(snsId)) {
                    preload(entry);
                }
            }
        }
        return ready;
    }

    private void preload(final AdvertEntry entry) {
        // An advert with no channels is skipped and never enters readyMap.
        if (entry.getChannels().isEmpty()) {
            return;
        }
        // Only the first channel of the advert is preloaded; if no adapter is created for it, the
        // advert is skipped.
        CustomAdAdapter adapter = CustomProxyCtrl.getInstance().createAdapter(mActivity, entry.getChannels().get(0));
        if (adapter == null) {
            return;
        }
        // The listener is set before the load starts, so a result reported during loadCustomAd
        // still reaches readyMap.
        adapter.setCustomPreloadListener(new ICustomPreloadEvent() {
            @Override
            public void onAdPreloadDone(CustomAdAdapter loaded, String code, String msg) {
                SDKLog.d(TAG, "preload done " + entry.getID());
                readyMap.put(entry.getID(), loaded);
            }

            @Override
            public void onAdPreloadFailed(CustomAdAdapter failed, ErrorCode code, String msg) {
                // A failed load is only logged and leaves no entry for this id.
                SDKLog.w(TAG, "preload failed " + entry.getID() + " " + msg);
            }
        });
        adapter.loadCustomAd(mActivity);
    }
}
