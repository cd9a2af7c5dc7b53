/*
 * Saves one captured image under a name built from the current time, then switches to the main
 * thread to update the UI. It hides the progress bar, loads a thumbnail, records the URI in the
 * view model and opens a preview dialog. The save itself runs on whatever dispatcher invoke is
 * called from.
 */
package cn.calmebex.notecamera.ui

import android.net.Uri
import android.view.View
import androidx.camera.core.ImageProxy
import cn.calmebex.notecamera.utils.ktx.toDateForPathName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import x3.StringRes

internal class SaveCapturedPhoto(
    private val fragment: CameraFragment,
    private val imageCapture: ImageProxy
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val currentTimeMillisecond: Long = System.currentTimeMillis()
        // The name is the formatted current time followed by the photo-name suffix resource.
        val fileName: String = currentTimeMillisecond.toDateForPathName() +
            fragment.getString(StringRes.photoNameSuffix)
        val imageUri: Uri? = fragment.savePhoto(imageCapture, fileName)
        // View and fragment-manager calls must run on the main thread.
        withContext(Dispatchers.Main) {
            // The progress bar is hidden whether the save succeeded or not.
            fragment.binding.pbCaptureStatus.visibility = View.GONE
            imageUri?.let { fragment.loadThumbnail(it) }
            // A null URI means nothing was saved, so the status text, view model and dialog are
            // left untouched.
            if (imageUri != null) {
                val s = "完成"
                fragment.binding.tvCaptureStatus?.text = s
                fragment.binding.tvCaptureStatus?.visibility = View.GONE
                fragment.viewModel.setUri(imageUri)
                // 弹出预览对话框
                SinglePreviewDialogFragment.show(fragment.childFragmentManager, imageUri.toString(), fileName)
            }
        }
    }
}
