package cn.calmebex.notecamera.ui

import cn.calmebex.notecamera.dt.wm.AddressWatermark

/** Refreshes the watermark preview when the watermark settings change. */
class WatermarkStateCollector(private val fragment: CameraFragment) {

    fun onViewCreated() {
        fragment.viewModel.settings.observe(fragment.viewLifecycleOwner) { manager ->
            manager!!
            val b = fragment.binding
            // An address watermark that is being moved is deselected once the address is no longer
            // the default, before the preview is rebuilt.
            if (!manager.isDefaultAddress
                && b.watermarksView.wmMove != null
                && b.watermarksView.wmMove is AddressWatermark
            ) {
                b.watermarksView.clearWmSelection()
            }
            if (!manager.isDefaultDate && b.watermarksView.wmMove != null) {
                // Type 2 is the date watermark; the selection is cleared only when it is selected
                // and the date is not default.
                if (b.watermarksView.wmMove!!.wmType == 2) {
                    b.watermarksView.clearWmSelection()
                }
            }
            if (!manager.isDefaultTime && b.watermarksView.wmMove != null) {
                if (b.watermarksView.wmMove!!.wmType == 7) {
                    b.watermarksView.clearWmSelection()
                }
            }
            // Runs on every settings change, after any deselection.
            b.watermarksView.wmsPreview = manager
        }
    }
}
