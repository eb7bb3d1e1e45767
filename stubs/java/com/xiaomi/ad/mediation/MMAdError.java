package com.xiaomi.ad.mediation;

/**
 * Stand-in (see MMAdSdk): a load or render error.
 */
public class MMAdError {

    public int errorCode;
    public String errorMessage;
    public String externalErrorCode;

    public MMAdError(int errorCode, String errorMessage, String externalErrorCode) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.externalErrorCode = externalErrorCode;
    }
}
