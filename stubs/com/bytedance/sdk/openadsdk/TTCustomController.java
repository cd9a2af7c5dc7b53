/* Stand-in for the Pangle (CSJ) ad SDK, which cannot be had here: the called members only. It starts no ad service and loads or shows no ad. */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean alist() {
        return true;
    }
}
