/*
 * Handles a positive time sync error code by resetting the view model's ticks. Only code 100 also
 * shows a long Snackbar, whose action sets the date source to 0.
 */
package cn.calmebex.notecamera.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.settings.SettingsRepository
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch

/** Reports a time sync error and offers switching to the device time. */
class SyncTimeErrorCollector(private val fragment: CameraFragment) {

    fun onViewCreated(syncTimeError: Int) {
        if (syncTimeError > 0) {
            if (syncTimeError == 100)
                Snackbar.make(
                    fragment.binding.root,
                    "同步时间错误,请在菜单中关闭\"自动同步网络时间\"，使用设备时间",
                    Snackbar.LENGTH_LONG
                ).setAction("使用设备时间") { onRetryClicked(it) } //关闭 自动同步
                    .show()
            // This runs for every positive code, not only for 100.
            fragment.viewModel.resetTicks()
        }
    }

    fun onRetryClicked(v: View) {
        fragment.lifecycleScope.launch {
            // The call runs in the fragment's lifecycleScope, so it is cancelled if that lifecycle
            // is destroyed first.
            SettingsRepository.setDateSource(fragment.requireContext(), 0)
        }
    }
}
