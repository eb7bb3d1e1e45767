package com.android.sns.sdk.remote.plugs.bidding.mitest.adapter.proxy;

import com.android.sns.sdk.plugs.ad.proxy.ICustomProxyClassHolder;

/**
 * Test helper: a second bidding platform, "mitest", served by the Mi platform's classes, so that a
 * round has two platforms.
 */
public class CustomProxyClassHolder {

    /**
     * Returns the Mi holder, so platform "mitest" resolves to the same classes as "mi".
     */
    public static ICustomProxyClassHolder getInstance() {
        return com.android.sns.sdk.remote.plugs.bidding.mi.adapter.proxy.CustomProxyClassHolder.getInstance();
    }
}
