package y3

import android.content.Context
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
}
