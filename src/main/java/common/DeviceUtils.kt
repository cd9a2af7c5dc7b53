/*
 * Treats the device as a tablet once its smallest width reaches 600 dp.
 */
package common

import android.content.res.Resources

object DeviceUtils {
    fun isTablet(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600
}
