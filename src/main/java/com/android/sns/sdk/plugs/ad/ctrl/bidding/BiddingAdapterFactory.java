/*
 * Singleton that loads bidding channel classes by reflection. It builds the name of a
 * channel-specific CustomProxyClassHolder from the platform name, calls its static getInstance,
 * and asks that holder for either the initial-proxy class or the native adapter class. It then
 * builds that class reflectively. Each method returns null when the holder, the class or the new
 * instance comes back null.
 */
package com.android.sns.sdk.plugs.ad.ctrl.bidding;

import android.app.Activity;

import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.entry.ChannelEntry.NewChannelFormType;
import com.android.sns.sdk.plugs.ad.proxy.ICustomInitialProxy;
import com.android.sns.sdk.plugs.ad.proxy.ICustomProxyClassHolder;
import com.android.sns.sdk.ref.ReflectHelper;
import com.android.sns.sdk.util.SDKLog;

public class BiddingAdapterFactory {
    private BiddingAdapterFactory() {
        if (BiddingFactoryHolder.INSTANCE != null) {
            throw new RuntimeException("class not allow new instance");
        }
    }

    private static class BiddingFactoryHolder {
        private static volatile BiddingAdapterFactory INSTANCE = new BiddingAdapterFactory();
    }

    public static BiddingAdapterFactory getInstance() {
        return BiddingFactoryHolder.INSTANCE;
    }

    /**
     * For example, platform name "abc" gives
     * com.android.sns.sdk.remote.plugs.bidding.abc.adapter.proxy.CustomProxyClassHolder. The
     * adapter class must have a public-facing (Activity, ChannelEntry) constructor, the one
     * CustomBiddingAdapter declares.
     */
    public CustomBiddingAdapter createAdapter(Activity activity, String platformChannelName, int dataType, ChannelEntry adapterEntry) {
        //去渠道中获取代理类
        //通过反射获取 channelname类中的ProxyClassHolder
        String holderClassName = String.format("com.android.sns.sdk.remote.plugs.bidding.%s.adapter.proxy.CustomProxyClassHolder", platformChannelName);
        SDKLog.e("BiddingAdapterFactory", "reflect name " + holderClassName);
        ICustomProxyClassHolder classHolder = (ICustomProxyClassHolder) ReflectHelper.Static.invokeMethodWithReturn(holderClassName, "getInstance");
        if (classHolder != null) {
            try {
                Class<?> adapterClass = findAdapterClass(classHolder, dataType);
                if (adapterClass != null) {
                    return (CustomBiddingAdapter) ReflectHelper.createInstanceByClass(adapterClass,
                            new Class[]{Activity.class, ChannelEntry.class}, new Object[]{activity, adapterEntry});
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public ICustomInitialProxy createProxy(String platformChannelName) {
        //获取proxy 初始化代理
        String holderClassName = String.format("com.android.sns.sdk.remote.plugs.bidding.%s.adapter.proxy.CustomProxyClassHolder", platformChannelName);
        ICustomProxyClassHolder classHolder = (ICustomProxyClassHolder) ReflectHelper.Static.invokeMethodWithReturn(holderClassName, "getInstance");
        if (classHolder != null) {
            Class<?> proxyClass = classHolder.getCustomInitProxyClass();
            if (proxyClass != null) {
                // The proxy class is built through its no-argument constructor.
                return (ICustomInitialProxy) ReflectHelper.createInstanceByClass(proxyClass, new Class[]{}, new Object[]{});
            }
        }
        return null;
    }

    // only the native type (NATIVE_BY_SNS) has a bidding adapter
    private Class<?> findAdapterClass(ICustomProxyClassHolder classHolder, int dataType) {
        // Any other data type gives null, so createAdapter returns null for it.
        if (dataType != NewChannelFormType.NATIVE_BY_SNS) {
            return null;
        }
        return classHolder.getCustomNativeProxyClass();
    }
}
