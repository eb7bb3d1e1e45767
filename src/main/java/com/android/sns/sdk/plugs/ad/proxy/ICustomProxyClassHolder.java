package com.android.sns.sdk.plugs.ad.proxy;

/**
 * Names an ad plugin's classes: its init proxy and its adapters.
 */
public interface ICustomProxyClassHolder {

    Class<?> getCustomInitProxyClass();

    Class<?> getCustomNativeProxyClass();

    /**
     * May return null where a plugin has no template native adapter.
     */
    Class<?> getCustomTemplateNativeProxyClass();
}
