/*
 * Shows the tip as a short toast through MainApplication's context, so it needs no activity at
 * hand.
 */
package widget

import android.widget.Toast
import androidx.fragment.app.FragmentManager
import cn.calmebex.notecamera.MainApplication
import cn.calmebex.notecamera.R

/** The "press back again to exit" tip of the camera screen. */
object ToastHelper {
    fun show(fm: FragmentManager) {
        Toast.makeText(MainApplication.context, R.string.press_back_again, Toast.LENGTH_SHORT).show()
    }
}
