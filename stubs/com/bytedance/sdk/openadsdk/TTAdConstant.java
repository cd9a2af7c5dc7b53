/* Stand-in for the Pangle (CSJ) ad SDK, which cannot be had here: the called members only. It starts like an SDK that has no ads to give: every load reports no ad, and it shows none. */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int TITLE_BAR_THEME_DARK = 1;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
