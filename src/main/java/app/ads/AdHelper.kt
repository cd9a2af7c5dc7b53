package app.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.model.AdHolder
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * Puts a loaded banner ad into its container once it renders, and reports whether the ad area
 * should be visible.
 */
object AdHelper {
    fun bind(holder: AdHolder, activity: Activity, container: ViewGroup, onVisibilityChange: (Boolean) -> Unit) {
        val ad = holder.ad ?: return
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {}

            override fun onAdShow(view: View, type: Int) {}

            override fun onRenderFail(view: View, msg: String, code: Int) {
                onVisibilityChange(false)
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                container.removeAllViews()
                container.addView(ad.expressAdView)
                onVisibilityChange(true)
            }
        })
    }
}
