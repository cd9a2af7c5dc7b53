/*
 * Reports whether the capture interstitial may run, reading AdConfig.isEnabled on every call, and
 * offers a show entry that takes the activity and an ad callback.
 */
package ads

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import y3.AdConfig

/** The interstitial ad at capture: on only when the ad SDK is up; it hands the shown ad back. */
object AdManager {
    fun isEnabled(): Boolean = AdConfig.isEnabled

    // The ad SDK here is a stand-in that loads no ad, so there is never one to show.
    fun show(activity: Activity, onShown: (TTNativeExpressAd) -> Unit) {}
}
