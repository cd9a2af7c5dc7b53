/*
 * Handles the notice dialog's confirm button by storing false for the show-once setting in the
 * background and dismissing the dialog.
 */
package cn.calmebex.notecamera.ui

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.settings.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ShowPermissionDialog {

    companion object {

        fun showPermissionDialog(
            fragment: CameraFragment,
            di: DialogInterface?,
            i: Int
        ) {
            // The write runs on IO in the view lifecycle scope. It is cancelled if the view is
            // destroyed first, and the dismiss below does not wait for it.
            fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                SettingsRepository.instance.setShowAdNoteOnce(fragment.requireContext(), false)
            }
            di?.dismiss()
        }
    }
}
