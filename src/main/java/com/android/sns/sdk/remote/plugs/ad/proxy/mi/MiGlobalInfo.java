/*
 * Holds one process-wide flag. MiInitialProxy sets it when the Mi SDK reports init success and
 * reads it to skip starting init again.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.mi;

/**
 * Whether the Mi ad SDK has been initialised.
 */
public class MiGlobalInfo {

    /**
     * volatile, so a value written on one thread is seen by readers on other threads.
     */
    private volatile boolean advertInit = false;

    private MiGlobalInfo() {
        if (MiGlobalInfoHolder.INSTANCE != null) {
            throw new RuntimeException("class not allow new instance");
        }
    }

    private static class MiGlobalInfoHolder {
        private static volatile MiGlobalInfo INSTANCE = new MiGlobalInfo();
    }

    public static MiGlobalInfo getInstance() {
        return MiGlobalInfoHolder.INSTANCE;
    }

    public boolean isAdvertInit() {
        return advertInit;
    }

    public void setAdvertInit(boolean init) {
        advertInit = init;
    }
}
