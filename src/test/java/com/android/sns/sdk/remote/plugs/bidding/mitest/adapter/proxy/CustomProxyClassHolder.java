package com.android.sns.sdk.remote.plugs.bidding.mitest.adapter.proxy;

import com.android.sns.sdk.plugs.ad.proxy.ICustomProxyClassHolder;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiInitialProxy;
import com.android.sns.sdk.remote.plugs.bidding.mi.adapter.proxy.MiBiddingAdapter;

/**
 * Test helper: a second bidding platform, "mitest", made of the Mi classes, so that a round has
 * two platforms.
 */
public class CustomProxyClassHolder implements ICustomProxyClassHolder {

    public static CustomProxyClassHolder getInstance() {
        return new CustomProxyClassHolder();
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
        return null;
    }
}
