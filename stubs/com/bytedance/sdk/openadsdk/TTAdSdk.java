/* Stand-in for the Pangle (CSJ) ad SDK, which cannot be had here: the called members only. It starts like an SDK that has no ads to give: every load reports no ad, and it shows none. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static boolean started;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Ignores its arguments and returns true; the SDK's init applies the config.
     */
    public static boolean init(Context context, TTAdConfig config) {
        return true;
    }

    /** Starts at once; the loads that follow still have no ad to give. */
    public static void start(Callback callback) {
        started = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return started;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
