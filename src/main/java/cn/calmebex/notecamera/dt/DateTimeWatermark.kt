/*
 * Date-time watermark that draws the base watermark and then overlays a small icon at the
 * top-right corner of the watermark box. The icon is decoded from the app assets on first use and
 * cached for both drawing paths. Normal drawing places it from the inherited watermark bounds,
 * while single drawing onto a bitmap first recomputes the box from the alignment, position
 * percentages and a text layout. If the asset cannot be read the icon is skipped and loading is
 * tried again on the next draw.
 */
package cn.calmebex.notecamera.dt

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.text.StaticLayout
import android.text.TextPaint

import cn.calmebex.notecamera.MainApplication
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.utils.applyConfig

import java.io.IOException

class DateTimeWatermark(var sId: String) : Watermark(sId) {
    /**
     * Cached decoded icon shared by both drawing paths; null until a load succeeds.
     */
    private var bmpIcon: Bitmap? = null

    private val sig by lazy { MainApplication.context.getString(R.string.wm_date_time_signature) }
    /**
     * Icon offset: the icon is a square one third of the box height, shifted 30 px inward on both
     * axes, so for a box 90 px high its 30 px side lies exactly inside the top-right corner.
     */
    private val split = -30

    override fun onDrawNormal(canvas: Canvas, bounds: Rect) {
        // Base drawing runs first so the icon is painted over it.
        super.onDrawNormal(canvas, bounds)

        if (bmpIcon == null) {
            try {
                val stream =
                    MainApplication.context.assets.open("image/web_time.png")
                bmpIcon = BitmapFactory.decodeStream(stream)
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        if (bmpIcon != null) {
            val bmp: Bitmap = bmpIcon as Bitmap
            val wSrc = bmp.width
            val hSrc = bmp.height
            val srcRect = Rect(0, 0, wSrc, hSrc)
            // Icon sits above the top-right corner of the watermark
            val icoRect = RectF(
                getWmRight() + split,
                getWmTop() - (getWmBottom() - getWmTop()) / 3 - split,
                getWmRight() + (getWmBottom() - getWmTop()) / 3 + split,
                getWmTop() - split
            )
            val paint = TextPaint().apply { setTextSize(super.getTextSize()/3f) }
            canvas.save()
            canvas.drawBitmap(bmp, srcRect, icoRect, null)
            canvas.restore()
        }
    }

    /**
     * Repeat mode adds no icon; only the base drawing runs.
     */
    override fun onDrawRepeat(canvas: Canvas, bounds: Rect) {
        super.onDrawRepeat(canvas, bounds)
    }

    override fun drawBitmapSingle(canvas: Canvas, bmp: Bitmap, toScale: Boolean) {
        super.drawBitmapSingle(canvas, bmp, toScale)

        if (bmpIcon == null) {
            try {
                val stream =
                    MainApplication.context.assets.open("image/web_time.png")
                bmpIcon = BitmapFactory.decodeStream(stream)
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        if (bmpIcon != null) {

            var scale = 1f

            // Paint configured from this watermark, scaled when toScale is set, and used here only
            // to measure the box.
            val textPaint = applyConfig(TextPaint(), this, toScale)
            var padding = getTextPadding()

            // When scaling, the padding grows by the image scale.
            if (toScale) {
                scale = getImageScale()
                padding = getTextPadding() * scale
            }

            val textWidth = textPaint.measureText(getText())
            var maxWidth = textWidth.toInt()

            // Only when scaling is the width capped, at getMaxWidth() as a fraction of the bitmap
            // width: a 1000 px bitmap with 0.6 caps an 800 px text at 600 px, so the layout wraps
            // and grows taller.
            if (toScale && textWidth > bmp.width * getMaxWidth()) {
                maxWidth = (bmp.width * getMaxWidth()).toInt()
            }

            val layoutBuilder =
                StaticLayout.Builder.obtain(getText(), 0, getText().length, textPaint, maxWidth)

            val layout = layoutBuilder.build()

            val rect = RectF(getWmLeft(), getWmTop(), getWmRight(), getWmBottom())

            // The bottom always sits getYStartPercent() of the height above the bottom edge: 800
            // px high with 0.05 gives 760, and a 50 px layout with 10 px padding puts the top at
            // 690.
            when (getAlign()) {
                // Align 5 centres the layout on getXStartPercent() of the width: 1000 px wide,
                // 0.5, a 300 px layout and 10 px padding give left 340 and right 660, centred on
                // 500.
                5 -> {
                    rect.left =
                        bmp.width * getXStartPercent() - layout.width / 2 - getTextPadding()
                    rect.bottom = bmp.height - bmp.height * getYStartPercent()
                    rect.top = rect.bottom - layout.height - 2 * padding
                    rect.right = rect.left + layout.width + 2 * padding
                }

                // Align 4 measures the x percentage from the right edge; when the text does not
                // wrap, the right edge lands exactly that fraction of the width in from the right.
                4 -> {
                    rect.bottom = bmp.height - bmp.height * getYStartPercent()
                    rect.left = bmp.width - bmp.width * getXStartPercent() - textWidth - 2 * padding
                    rect.top = rect.bottom - layout.height - 2 * padding
                    rect.right = rect.left + layout.width + 2 * padding
                }

                else -> {
                    rect.bottom = bmp.height - bmp.height * getYStartPercent()
                    rect.left = bmp.width * getXStartPercent()
                    rect.top = rect.bottom - layout.height - 2 * padding
                    rect.right = rect.left + layout.width + 2 * padding
                }
            }
            // From here bmp names the icon, shadowing the target bitmap parameter; the box in rect
            // already holds the target coordinates.
            val bmp: Bitmap = bmpIcon as Bitmap
            val wSrc = bmp.width
            val hSrc = bmp.height
            val srcRect = Rect(0, 0, wSrc, hSrc)
            // Same corner geometry as the normal path, taken from the recomputed box instead of
            // the inherited bounds.
            val icoRect = RectF(
                rect.right + split,
                rect.top - rect.height() / 3 - split,
                rect.right + rect.height() / 3 + split,
                rect.top - split
            )
            val paint = TextPaint().apply { setTextSize(super.getTextSize()/3f) }
            canvas.save()
            canvas.drawBitmap(bmp, srcRect, icoRect, null)
            canvas.restore()
        }
    }
}
