/*
 * Connects a loaded express ad to the FrameLayout that displays it. bindExpressAdListener attaches
 * the interaction listener, the dislike callback and, for download-type ads, an empty download
 * listener. The ad's view enters the container only after rendering succeeds, which also makes the
 * container visible and calls renderAction(true). A render failure hides the container instead,
 * and choosing a dislike option empties it. The AdEx passed in must hold a non-null ad, since
 * every access to it uses !!.
 */
package cn.calmebex.notecamera.adtools

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import cn.calmebex.notecamera.dt.AdEx
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

fun bindExpressAdListener(
    adex: AdEx,
    act: Activity,
    v: FrameLayout,
    renderAction: (Boolean) -> Unit
) {
    // If adex.ad is null, this throws before any listener is set.
    adex.ad!!.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
        override fun onAdClicked(view: View, type: Int) {
            Log.d("calmebex", "ad clicked")
        }

        override fun onAdShow(view: View, type: Int) {
            Log.d("calmebex", "ad is showing0")
            // Marks this same AdEx as shown, so any code holding it can tell the ad was displayed.
            adex.bHasShowed = true
        }

        override fun onRenderFail(view: View, msg: String, code: Int) {
            Log.d("calmebex", "ad render fail")
            v.visibility = View.GONE
        }

        override fun onRenderSuccess(view: View, width: Float, height: Float) {
            // Clears any earlier ad view first, so afterwards the container holds exactly this one
            // rendered view.
            v.removeAllViews()
            v.addView(view)
            v.visibility = View.VISIBLE
            renderAction(true)
        }
    })
    bindDislike(adex.ad!!, false, act, v)
    // Only download-type ads get a download listener, and all of its callbacks are empty.
    if (adex.ad!!.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
        adex.ad!!.setDownloadListener(object : TTAppDownloadListener {
            override fun onIdle() {}
            override fun onDownloadActive(
                totalBytes: Long,
                currBytes: Long,
                fileName: String,
                appName: String
            ) {
            }

            override fun onDownloadPaused(
                totalBytes: Long,
                currBytes: Long,
                fileName: String,
                appName: String
            ) {
            }

            override fun onDownloadFailed(
                totalBytes: Long,
                currBytes: Long,
                fileName: String,
                appName: String
            ) {
            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {}
            override fun onInstalled(fileName: String, appName: String) {}
        })
    }
}

private fun bindDislike(
    ad: TTNativeExpressAd, customStyle: Boolean, act: Activity,
    v: FrameLayout
) {
    ad.setDislikeCallback(act, object : TTAdDislike.DislikeInteractionCallback {
        override fun onShow() {}
        // Any chosen reason removes the ad views but leaves the container's visibility unchanged.
        override fun onSelected(position: Int, value: String, enforce: Boolean) {
            v.removeAllViews()
        }

        override fun onCancel() {}
    })
}
