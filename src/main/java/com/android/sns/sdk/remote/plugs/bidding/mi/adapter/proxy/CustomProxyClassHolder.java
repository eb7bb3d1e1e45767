/*
 * Answers the ICustomProxyClassHolder queries for the Mi bidding platform. It names the same
 * MiInitialProxy as the ad plugin, MiBiddingAdapter as its native adapter class, and no template
 * class.
 */
package com.android.sns.sdk.remote.plugs.bidding.mi.adapter.proxy;

import com.android.sns.sdk.plugs.ad.proxy.ICustomProxyClassHolder;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiInitialProxy;

/**
 * The Mi bidding platform's classes, found by BiddingAdapterFactory through reflection.
 */
public class CustomProxyClassHolder implements ICustomProxyClassHolder {

    private CustomProxyClassHolder() {
    }

    private static class ClassHolder {
        /**
         * The nested holder class creates the single instance lazily on the first getInstance
         * call.
         */
        private static volatile CustomProxyClassHolder INSTANCE = new CustomProxyClassHolder();
    }

    public static CustomProxyClassHolder getInstance() {
        return ClassHolder.INSTANCE;
    }

    @Override
    public Class<?> getCustomInitProxyClass() {
        return MiInitialProxy.class;
    }

    @Override
    public Class<?> getCustomNativeProxyClass() {
        return MiBiddingAdapter.class;
    }

    @Override
    public Class<?> getCustomTemplateNativeProxyClass() {
        // Returns null because this holder names no template native adapter class.
        return null;
    }
}
