/*
 * Uses the first entry of selectedImages to fill the photo-view button through the fragment's
 * loadThumbnail. It falls back to the no-photo image when the list is empty or no bitmap is
 * returned.
 */
package cn.calmebex.notecamera.ui

import model.SelectedImage
import kotlinx.coroutines.CoroutineScope
import x3.DimenRes

internal class LoadLastPhoto(
    private val fragment: CameraFragment
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val lastPhoto: SelectedImage? = fragment.selectedImages.firstOrNull()
        if (lastPhoto != null) {
            val bitmap = fragment.loadThumbnail(lastPhoto.uri)
            // This code does not apply a non-null bitmap, so the button stays as loadThumbnail
            // left it.
            if (bitmap == null) {
                fragment.binding.btnPhotoView.setImageResource(DimenRes.noLastPhoto)
            }
        } else {
            fragment.binding.btnPhotoView.setImageResource(DimenRes.noLastPhoto)
        }
    }
}
