package app.model

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/** An ad slot's express ad with its load time and state (expired, loading, rendered, closed). */
data class AdHolder(
    var ad: TTNativeExpressAd? = null,
    var loadTime: Long = 0L,
    var expired: Boolean = false,
    var isLoading: Boolean = false,
    var isRendered: Boolean = false,
    var isClosed: Boolean = false,
)
