package com.android.sns.sdk.plugs.ad;

/**
 * Why an ad request or render failed.
 */
public enum ErrorCode {
    /**
     * Each numeric code is fixed per constant, not taken from the ordinal, so reordering the
     * constants keeps the codes.
     */
    CUSTOM_INIT_ERROR(1001, "custom sdk not init"),
    SDK_CHANNEL_ID_EMPTY(1002, "channel id empty"),
    CUSTOM_NO_FILL(1003, "no fill"),
    CUSTOM_ID_NOT_MATCH(1004, "id not match request type"),
    CUSTOM_INTERNAL_ERROR(1005, "custom internal error"),
    CUSTOM_RENDER_ERROR(1006, "render error");

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
