package com.android.sns.sdk.base;

/**
 * A named frequency limit, set from the config.
 */
public class CounterLimit {

    private final String name;

    /**
     * Stays 0 until setLimit is called. Only the limit changes after construction.
     */
    private int limit;

    public CounterLimit(String name) {
        this.name = name;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
