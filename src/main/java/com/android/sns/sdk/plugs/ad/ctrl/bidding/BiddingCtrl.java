/*
 * Singleton that holds the bidding platforms. init builds one agent per platform entry, keyed by
 * platform name, and starts each platform's SDK. startBidding then runs a BiddingThread over that
 * shared map, which reports either a winner or no bid through BiddingResultListener. init must run
 * before startBidding so the map exists.
 */
package com.android.sns.sdk.plugs.ad.ctrl.bidding;

import android.app.Activity;

import com.android.sns.sdk.entry.BiddingPlatformEntry;
import com.android.sns.sdk.util.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BiddingCtrl {

    private Map<String, BiddingPlatformAgent> platforms;

    private BiddingCtrl() {
        if (BiddingCtrlHolder.INSTANCE != null) {
            throw new RuntimeException("class not allow new instance");
        }
    }

    private static class BiddingCtrlHolder {
        private static volatile BiddingCtrl INSTANCE = new BiddingCtrl();
    }

    public static BiddingCtrl getInstance() {
        return BiddingCtrl.BiddingCtrlHolder.INSTANCE;
    }

    //score -> CustomBiddingAdapter
    public interface BiddingResultListener {
        void onNoBid();

        void onBidDone(int ecpm, CustomBiddingAdapter winnerAdapter);
    }

    public void init(Activity activity, ArrayList<BiddingPlatformEntry> platformEntryArrayList) {
        //初始化竞价平台
        platforms = new HashMap<>();
        if (platformEntryArrayList != null && platformEntryArrayList.size() > 0) {
            for (BiddingPlatformEntry platformEntry : platformEntryArrayList) {
                //初始化渠道
                String chan_name = platformEntry.getPlatformName();
                SDKLog.d("SnsBiddingCtrl", "bidding platform init " + chan_name);
                BiddingPlatformAgent agent = new BiddingPlatformAgent(platformEntry);
                platforms.put(chan_name, agent);
                agent.initSdk(activity);
            }
        }
    }

    /**
     * Each call starts a new thread that shares the platform map; the result listener is called on
     * that thread.
     */
    public void startBidding(Activity activity, int requestType, BiddingResultListener resultListener) {
        new BiddingThread(requestType, platforms, activity, resultListener).start();
    }

    public boolean hasPlatforms() {
        return platforms != null && platforms.size() > 0;
    }
}
