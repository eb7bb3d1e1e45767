package com.android.sns.sdk.plugs.ad.proxy;

/**
 * Marks an adapter for template native ads, rendered by the ad SDK.
 */
public interface ICustomTemplateNativeProxy {
}
