/*
 * Carries a load's outcome from an adapter to its preload listener; PreloadCtrl keeps the adapters
 * that succeed.
 */
package com.android.sns.sdk.plugs.ad.listener;

import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;

/**
 * Outcome of an adapter's load.
 */
public interface ICustomPreloadEvent {

    void onAdPreloadDone(CustomAdAdapter adapter, String code, String msg);

    void onAdPreloadFailed(CustomAdAdapter adapter, ErrorCode code, String msg);
}
