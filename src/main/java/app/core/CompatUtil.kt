/*
 * Holds a setter for the window's display cutout mode that may be called only on API 28 (P) and
 * later, as its annotation requires.
 */
package app.core

import android.os.Build
import android.view.WindowManager
import androidx.annotation.RequiresApi

/** Window helpers for newer API levels. */
object CompatUtil {
    /** Sets how the window lays out around a display cutout (1 = short edges). */
    @RequiresApi(Build.VERSION_CODES.P)
    fun setCutoutMode(params: WindowManager.LayoutParams, mode: Int) {
        params.layoutInDisplayCutoutMode = mode
    }
}
