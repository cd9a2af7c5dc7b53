/*
 * Observes the view model's bitmap for the lifetime of the fragment's view and resets the preview
 * each time a bitmap arrives. It then feeds the bitmap into the watermark view according to the
 * album mode and save mode. Mode 2 previews the raw bitmap, while mode 1 previews the watermarked
 * result when saveMode is 1. Any other mode, or a null bitmap, leaves the view transparent and
 * empty.
 */
package cn.calmebex.notecamera.ui

import android.graphics.Color
import android.graphics.Rect
import app.settings.AlbumPreferences

/** Shows each captured bitmap in the watermark preview, depending on the album and save modes. */
class BitmapPreviewCollector(private val fragment: CameraFragment) {

    fun onViewCreated() {
        fragment.viewModel.bitmapData.observe(fragment.viewLifecycleOwner) { bmp ->
            CameraFragment.resetPreview(fragment) // 统一复位

            // Only album modes 1 and 2 can show a bitmap; every other value falls through to the
            // clearing branch.
            when (AlbumPreferences.albumMode) {
                2 -> {
                    // 启用了加水印时先在原始位图上叠加一次水印，结果不用于预览
                    if (AlbumPreferences.saveMode == 1 && bmp != null) {
                        CameraFragment.applyWatermark(fragment, bmp)
                    }
                    if (bmp != null) {
                        CameraFragment.getInstance().setBitmap(bmp)
                        // The rect always starts at the origin and spans the whole bitmap, so a
                        // 4000x3000 capture gives Rect(0, 0, 4000, 3000).
                        fragment.binding.watermarksView.bitmapRect =
                            Rect(0, 0, bmp.width, bmp.height)

                        // 预览显示原始位图
                        fragment.binding.watermarksView.setBmp(bmp)
                    } else {
                        // A null bitmap empties the view instead of keeping the previous frame.
                        fragment.binding.watermarksView.setBackgroundColor(Color.TRANSPARENT)
                        fragment.binding.watermarksView.setBmp(null)
                    }
                }

                1 -> {
                    // 预览显示“已加水印”的图（如果需要）
                    val result = if (AlbumPreferences.saveMode == 1)
                        // With saveMode 1, result is the bitmap returned by applyWatermark;
                        // otherwise it is the raw bitmap itself.
                        bmp?.let { CameraFragment.applyWatermark(fragment, it) }
                    else bmp

                    if (bmp != null) {
                        // The singleton gets the same bitmap that is previewed, so in this mode it
                        // holds the watermarked version when saveMode is 1.
                        CameraFragment.getInstance().setBitmap(result)
                        fragment.binding.watermarksView.bitmapRect =
                            Rect(0, 0, result!!.width, result.height)
                        fragment.binding.watermarksView.setBmp(result)
                    } else {
                        fragment.binding.watermarksView.setBackgroundColor(Color.TRANSPARENT)
                        fragment.binding.watermarksView.setBmp(null)
                    }
                }

                else -> {
                    fragment.binding.watermarksView.setBackgroundColor(Color.TRANSPARENT)
                    fragment.binding.watermarksView.setBmp(null)
                }
            }
        }
    }
}
