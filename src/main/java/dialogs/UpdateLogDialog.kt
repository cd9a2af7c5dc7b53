/*
 * Builds a Material alert with the update log title and text and a single OK button; its null
 * listener means a tap just closes the dialog. show creates a new instance under a fixed tag on
 * every call.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.calmebex.notecamera.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** What is new in this version, shown once after an install or update. */
class UpdateLogDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext(), R.style.AlertTheme)
            .setTitle(R.string.update_log_title)
            .setMessage(R.string.update_log)
            .setPositiveButton(R.string.ok, null)
            .create()

    companion object {
        fun show(fm: FragmentManager) {
            UpdateLogDialog().show(fm, "UpdateLogDialog")
        }
    }
}
