/*
 * Asks AppUtils for update info and shows a dialog only when its code is above VERSION_CODE. The
 * dialog's confirm button opens the app store. A null answer ends the check without any message,
 * and an equal code shows nothing.
 */
package utils

import android.app.Activity
import app.core.AppUtils
import cn.calmebex.notecamera.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** The update check at start: a newer version than this build's offers the app store. */
object UpdateChecker {
    // 25 is the version code of this build
    private const val VERSION_CODE = 25

    suspend fun check(activity: Activity) {
        val info = AppUtils.checkForUpdate() ?: return
        // The check runs after a suspended call, so the activity may be going away by then;
        // isFinishing keeps the dialog off such an activity.
        if (info.code > VERSION_CODE && !activity.isFinishing) {
            MaterialAlertDialogBuilder(activity, R.style.AlertTheme)
                .setTitle(info.title.ifEmpty { activity.getString(R.string.update_title) })
                .setMessage(info.content)
                .setNegativeButton(R.string.cancel) { di, _ -> di.dismiss() }
                .setPositiveButton(R.string.ok) { _, _ -> AppUtils.openAppStore(activity) }
                .show()
        }
    }
}
