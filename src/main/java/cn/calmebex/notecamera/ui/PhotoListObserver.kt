/*
 * Watches the view model's photo list. When the list is non-empty and the watermark uses the
 * default address, it sets the first string as the POI title and refreshes the watermark.
 */
package cn.calmebex.notecamera.ui

import app.watermark.WatermarkManager
import kotlinx.coroutines.CoroutineScope

internal class PhotoListObserver(
    private val fragment: CameraFragment
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.viewModel.photoList.observe(fragment.viewLifecycleOwner) { list: List<String>? ->
            applySelectedItem(list, fragment)
        }
    }

    companion object {
        private fun applySelectedItem(
            list: List<String>?,
            fragment: CameraFragment
        ) {
            // A null or empty list changes nothing.
            if (!list.isNullOrEmpty()) {
                val watermarkManager: WatermarkManager = fragment.viewModel.watermarkLiveData.value!!
                if (watermarkManager.isDefaultAddress()) {
                    // Only index 0 is used. refreshWatermark is called after setting the title so
                    // the new title is shown.
                    watermarkManager.setPoiTitle(list[0])
                    fragment.viewModel.refreshWatermark()
                }
            }
        }
    }
}
