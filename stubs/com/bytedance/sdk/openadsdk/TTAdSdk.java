/* Stand-in for the Pangle (CSJ) ad SDK, which cannot be had here: the called members only. It starts no ad service and loads or shows no ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static boolean init(Context context, TTAdConfig config) {
        return true;
    }

    /** There is no ad service to start: the callback always fails. */
    public static void start(Callback callback) {
        callback.fail(-1, "no ad service in this build");
    }

    public static boolean isSdkReady() {
        return false;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
