/*
 * Answers the ICustomProxyClassHolder queries for the ad plugin with fixed classes. It names
 * MiInitialProxy for SDK startup, MiNativeAdapter for self-rendered native ads and
 * MiNativeTemplateAdapter for template native ads.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy;

import com.android.sns.sdk.plugs.ad.proxy.ICustomProxyClassHolder;
import com.android.sns.sdk.remote.plugs.ad.proxy.adapter.MiNativeAdapter;
import com.android.sns.sdk.remote.plugs.ad.proxy.adapter.MiNativeTemplateAdapter;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiInitialProxy;

/**
 * The ad plugin's classes, found by CustomProxyCtrl through reflection: the Mi ones.
 */
public class CustomProxyClassHolder implements ICustomProxyClassHolder {

    private CustomProxyClassHolder() {
    }

    /**
     * The nested holder class is initialised on the first getInstance call, so the single instance
     * is created lazily, and JVM class initialisation makes that creation thread-safe.
     */
    private static class ClassHolder {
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
        return MiNativeAdapter.class;
    }

    @Override
    public Class<?> getCustomTemplateNativeProxyClass() {
        return MiNativeTemplateAdapter.class;
    }
}
