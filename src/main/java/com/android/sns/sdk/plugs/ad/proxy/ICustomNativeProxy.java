package com.android.sns.sdk.plugs.ad.proxy;

/**
 * Marks an adapter for self-rendered native ads.
 */
public interface ICustomNativeProxy {
}
