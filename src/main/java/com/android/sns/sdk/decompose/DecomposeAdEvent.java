package com.android.sns.sdk.decompose;

/**
 * The game's ad listener: an ad of the SNS id, in the exposure style, was shown. Called on the
 * main thread.
 */
public interface DecomposeAdEvent {

    /**
     * snsId is the advert's ID, and exposureStyle is its ES value from the config.
     */
    void onExposure(String snsId, int exposureStyle);
}
