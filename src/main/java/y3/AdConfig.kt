/*
 * init must run first: it sets up the ad holder and starts it with an empty callback. isEnabled,
 * and isAdEnabled which returns the same value, is true only once both initialization and start
 * have completed.
 */
package y3

import android.content.Context
import app.model.AdHolder
import cn.calmebex.notecamera.ad.TTAdManagerHolder

/**
 * The app's one ad switch: starts the ad SDK at launch; ads show only once it is up.
 */
object AdConfig {
    fun init(context: Context) {
        TTAdManagerHolder.init(context)
        TTAdManagerHolder.start {}
    }

    val isEnabled: Boolean get() = TTAdManagerHolder.isInitialized() && TTAdManagerHolder.sStart

    fun isAdEnabled(): Boolean = isEnabled

    // AI modes: the AI camera dialog's express ad, loaded as the list ad (the ad stand-in loads none)
    fun loadExpressAd(context: Context, onLoaded: (AdHolder) -> Unit) =
        TTAdManagerHolder.loadListInfoAd(context) { onLoaded(AdHolder(it.ad, it.loadTime)) }
}
