/* Stand-in for the Pangle (CSJ) ad SDK, which cannot be had here: the called members only. It starts no ad service and loads or shows no ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
