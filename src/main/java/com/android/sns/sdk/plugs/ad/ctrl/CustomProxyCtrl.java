package com.android.sns.sdk.plugs.ad.ctrl;

import android.app.Activity;

import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.plugs.ad.proxy.ICustomInitialProxy;
import com.android.sns.sdk.plugs.ad.proxy.ICustomProxyClassHolder;
import com.android.sns.sdk.ref.ReflectHelper;

/**
 * Finds the ad plugin's class holder by reflection, as BiddingAdapterFactory does for bidding,
 * and creates its init proxy and the adapter for a channel's use form.
 */
public class CustomProxyCtrl {

    private static final String HOLDER_CLASS = "com.android.sns.sdk.remote.plugs.ad.proxy.CustomProxyClassHolder";

    private ICustomInitialProxy initialProxy;

    private CustomProxyCtrl() {
        if (CustomProxyCtrlHolder.INSTANCE != null) {
            throw new RuntimeException("class not allow new instance");
        }
    }

    private static class CustomProxyCtrlHolder {
        private static volatile CustomProxyCtrl INSTANCE = new CustomProxyCtrl();
    }

    public static CustomProxyCtrl getInstance() {
        return CustomProxyCtrlHolder.INSTANCE;
    }

    private ICustomProxyClassHolder getClassHolder() {
        // Resolved anew on every call. A null result is checked by the callers.
        return (ICustomProxyClassHolder) ReflectHelper.Static.invokeMethodWithReturn(HOLDER_CLASS, "getInstance");
    }

    public ICustomInitialProxy getInitialProxy() {
        // The holder is looked up only while no proxy is cached. Once created, the proxy is
        // reused.
        ICustomProxyClassHolder holder = initialProxy == null ? getClassHolder() : null;
        // With no holder or no init class, null is returned and the next call tries again.
        if (holder != null && holder.getCustomInitProxyClass() != null) {
            initialProxy = (ICustomInitialProxy) ReflectHelper.createInstanceByClass(holder.getCustomInitProxyClass(),
                    new Class[]{}, new Object[]{});
        }
        return initialProxy;
    }

    /**
     * The native forms 106 to 109 take the native adapter and 110 the template one; any other form
     * has no adapter here and gives null.
     */
    public CustomAdAdapter createAdapter(Activity activity, ChannelEntry channel) {
        ICustomProxyClassHolder holder = getClassHolder();
        if (holder == null) {
            return null;
        }
        Class<?> adapterClass;
        switch (channel.getChannelUseForm()) {
            case ChannelEntry.NewChannelFormType.NATIVE_BANNER:
            case ChannelEntry.NewChannelFormType.NATIVE_INTERSTITIAL:
            case ChannelEntry.NewChannelFormType.NATIVE_SPLASH:
            case ChannelEntry.NewChannelFormType.NATIVE_POSTER:
                adapterClass = holder.getCustomNativeProxyClass();
                break;
            case ChannelEntry.NewChannelFormType.NATIVE_TEMPLATE:
                adapterClass = holder.getCustomTemplateNativeProxyClass();
                break;
            default:
                return null;
        }
        // The plugin's adapter classes must take an (Activity, ChannelEntry) constructor.
        return adapterClass == null ? null : (CustomAdAdapter) ReflectHelper.createInstanceByClass(adapterClass,
                new Class[]{Activity.class, ChannelEntry.class}, new Object[]{activity, channel});
    }
}
