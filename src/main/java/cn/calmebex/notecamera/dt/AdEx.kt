package cn.calmebex.notecamera.dt

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/** A loaded express ad with its load time and whether it has been shown. */
data class AdEx(var ad: TTNativeExpressAd?, val loadTime: Long, var bHasShowed: Boolean)
