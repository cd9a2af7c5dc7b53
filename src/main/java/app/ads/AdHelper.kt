/*
 * Wraps the holder's ad and load time in an AdEx and binds it to the container. Each render result
 * is written to holder.isRendered before onVisible receives it.
 */
package app.ads

import android.app.Activity
import android.widget.FrameLayout
import app.model.AdHolder
import cn.calmebex.notecamera.adtools.bindExpressAdListener
import cn.calmebex.notecamera.dt.AdEx

/**
 * Shows a slot's loaded express ad in a container, through the ad tools' listener binding;
 * onVisible(true) follows a successful render.
 */
object AdHelper {
    fun bindExpressAd(holder: AdHolder, activity: Activity, container: FrameLayout, onVisible: (Boolean) -> Unit) {
        bindExpressAdListener(AdEx(holder.ad, holder.loadTime, false), activity, container) {
            holder.isRendered = it
            onVisible(it)
        }
    }
}
