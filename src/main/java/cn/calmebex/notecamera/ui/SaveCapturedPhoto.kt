package cn.calmebex.notecamera.ui

import android.net.Uri
import android.view.View
import androidx.camera.core.d_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import o4.TimeFormatter
import x3.StringRes

internal class SaveCapturedPhoto(
    private val fragment: CameraFragment,
    private val imageCapture: d_2
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val currentTimeMillisecond: Long = System.currentTimeMillis()
        val fileName: String = TimeFormatter.format(
            time = currentTimeMillisecond
        ) + fragment.getString(StringRes.photoNameSuffix)
        // The file name is the formatted capture time followed by the localized suffix; the same
        // name is passed to the preview dialog.
        val imageUri: Uri? = fragment.saveImage(
            imageCapture = imageCapture,
            fileName
        )
        // View updates must run on the main thread; the save above runs on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) {
            fragment.binding.pbCaptureStatus.visibility = View.GONE
            fragment.loadPreview(imageUri)
            // On a null URI the progress bar is hidden and the preview reloaded, but no dialog is
            // shown and the last photo is not updated.
            if (imageUri != null) {
                val s = "完成"
                fragment.binding.tvCaptureStatus?.text = s
                fragment.binding.tvCaptureStatus?.visibility = View.GONE
                fragment.viewModel.setLastPhoto(imageUri)
                // 弹出预览对话框
                SinglePreviewDialogFragment.show(
                    fragmentManager = fragment.childFragmentManager,
                    uriString = imageUri.toString(),
                    fileName = fileName
                )
            }
        }
    }
}
