/*
 * Shows a notice dialog while the album preference is enabled and the stored show-once setting
 * emits true. The dialog's confirm button hands control to ShowPermissionDialog, which dismisses
 * the dialog and stores false for that setting. Because collectLatest keeps collecting until the
 * flow ends, invoke stays suspended for as long as the flow emits.
 */
package cn.calmebex.notecamera.ui

import app.settings.AlbumPreferences
import app.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import app.dialog.AlertDialogBuilder
import x3.StringRes
import x3.ThemeRes

internal class CheckPermissionFlow(
    private val fragment: CameraFragment
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // When the preference is disabled, invoke returns at once and the setting is never
        // observed.
        val hasNecPermission: Boolean = AlbumPreferences.instance.isEnabled()
        if (hasNecPermission) {
            // Each true emission builds and shows a new dialog, and a false emission shows
            // nothing.
            SettingsRepository.instance.observeShowAdNoteOnce(
                context = fragment.requireContext()
            ).collectLatest { show: Boolean ->
                if (show) {
                    AlertDialogBuilder(
                        context = fragment.requireContext(),
                        themeResId = ThemeRes.dialogTheme
                    )
                        .setTitle(StringRes.dialogTitle)
                        .setMessage(StringRes.dialogMessage)
                        .setPositiveButton(StringRes.dialogConfirm) { di, i ->
                            ShowPermissionDialog.showPermissionDialog(fragment, di, i)
                        }
                        .setCancelable(true)
                        .show()
                }
            }
        }
    }
}
