/* Stand-in for the Pangle (CSJ) ad SDK, which cannot be had here: the called members only. It starts like an SDK that has no ads to give: every load reports no ad, and it shows none. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
