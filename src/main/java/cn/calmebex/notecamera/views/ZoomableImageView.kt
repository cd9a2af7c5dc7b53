/*
 * Each pinch step multiplies a single zoom matrix around the focus point, and resetZoom returns to
 * fit-centre display. loadBitmap gives null for an undecodable file.
 */
package cn.calmebex.notecamera.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view for the template preview: pinch to zoom around the fingers, resetZoom to show the
 * whole image again.
 */
class ZoomableImageView(context: Context, set: AttributeSet? = null) : AppCompatImageView(context, set) {

    private val zoom = Matrix()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // On the first pinch after a reset the view still fits the image, so its current
            // matrix is copied before switching to MATRIX, and zooming starts from what is shown.
            if (scaleType != ScaleType.MATRIX) {
                zoom.set(imageMatrix)
                scaleType = ScaleType.MATRIX
            }
            // Factors compound: steps of 1.1 and 1.2 give a total scale of 1.32.
            zoom.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            imageMatrix = zoom
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // Returning true claims every gesture, so the detector keeps receiving events after DOWN.
        return true
    }

    fun resetZoom() {
        zoom.reset()
        scaleType = ScaleType.FIT_CENTER
    }

    companion object {
        fun loadBitmap(context: Context, path: String): Bitmap? = BitmapFactory.decodeFile(path)
    }
}
