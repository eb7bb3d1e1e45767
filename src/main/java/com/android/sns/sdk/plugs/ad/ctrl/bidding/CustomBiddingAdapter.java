/*
 * Abstract base for native bidding adapters; it combines the ad adapter with the bidding proxy
 * interface and adds a protected ecpm field for subclasses.
 */
package com.android.sns.sdk.plugs.ad.ctrl.bidding;

import android.app.Activity;

import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.plugs.ad.proxy.ICustomBiddingProxy;

/**  interface bidding */
public abstract class CustomBiddingAdapter<T> extends CustomAdAdapter implements ICustomBiddingProxy<T> {
    protected int ecpm;

    /**
     * BiddingAdapterFactory builds subclasses reflectively through this (Activity, ChannelEntry)
     * signature.
     */
    public CustomBiddingAdapter(Activity activity, ChannelEntry channelEntry) {
        super(activity, channelEntry);
    }
}
