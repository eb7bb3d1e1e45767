package com.android.sns.sdk.plugs.ad.proxy;

/**
 * An adapter that bids: its ECPM once loaded.
 */
public interface ICustomBiddingProxy<T> {

    /**
     * Meaningful once the adapter has loaded. No member uses T.
     */
    int getECPM();
}
