/*
 * Image watermark that loads its placement settings from SharedPreferences when constructed, calls
 * saveConfig whenever its URI or path changes, and paints a bitmap onto a canvas. draw works in
 * on-screen coordinates and writes the position and width back as fractions of the background
 * rectangle. drawScaled maps the same placement onto a full-size output bitmap, using those
 * fractions when no on-screen bounds exist yet. Nothing is drawn until bitmap is set.
 */
package cn.calmebex.notecamera.dt.wm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import cn.calmebex.notecamera.MainApplication
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ImageWatermark(
    val sId: String
) : Watermark(sId) {
    /**
     * Every assignment calls saveConfig under this key, including the ones in init, in copyFrom
     * and in the JSON adapter.
     */
    var imageUri: String = ""
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_image_wm_uri", value)
        }

    /**
     * Left out of JSON; copyFrom hands over the same Bitmap reference rather than a new one.
     */
    @Transient
    var bitmap: Bitmap? = null

    var imagePath: String = ""
        set(value) {
            field = value
            saveConfig("sp_calmebex_wm_config_key_image_path", value)
        }

    /**
     * Runs after Watermark's initialiser, so it overrides the base defaults; the stored
     * preferences then override the literals set here, and each literal serves as the fallback
     * when no preference exists.
     */
    init {
        imageScale = 0.2f
        wmType = 4
        wmType = 4
        MainApplication.context.getSharedPreferences(spName, Context.MODE_PRIVATE).apply {
            imageUri = getString("sp_calmebex_wm_config_key_image_wm_uri", "").toString()
            xStartPercent = getFloat("sp_calmebex_wm_config_key_start_x_position", 0.2f)
            yStartPercent = getFloat("sp_calmebex_wm_config_key_start_y_position", 0.2f)
            imageScale = getFloat("sp_calmebex_wm_config_key_image_scale", 0.2f)
            align = getInt("sp_calmebex_wm_config_key_align", 5)
            alpha = getInt("sp_calmebex_wm_config_key_alpha", 234)
            angle = getFloat("sp_calmebex_wm_config_key_degree", 0.0f)
            imagePath = getString("sp_calmebex_wm_config_key_image_path", "").toString()
        }
    }

    /**
     * Casts wm to ImageWatermark, so another Watermark subtype throws ClassCastException after the
     * base fields are already copied.
     */
    override fun copyFrom(wm: Watermark) {
        super.copyFrom(wm)
        (wm as ImageWatermark).let {
            this.imageUri = it.imageUri
            this.bitmap = it.bitmap
            this.imagePath = it.imagePath
        }
    }

    override fun draw(canvas: Canvas, bounds: Rect) {
        if (bitmap == null) {
            return
        }
        canvas.save()
        // Store the watermark position and size relative to the background area
        var xs = (if (bgLeft > 0) wmLeft - bgLeft else wmLeft) / (bgRight - bgLeft)
        var ys = (if (bgTop > 0) wmTop - bgTop else wmTop) / (bgBottom - bgTop)
        var scale = (wmRight - wmLeft) / (bgRight - bgLeft)
        // Example: a background spanning 100..1100 and a watermark spanning 300..500 give xs = 0.2
        // and scale = 0.2. When bgLeft is 0 or less, wmLeft is used unshifted. ys divides by the
        // background height but scale divides by its width, and a zero-size background yields
        // Infinity or NaN.
        xStartPercent = xs
        yStartPercent = ys
        imageScale = scale
        val dst = RectF(wmLeft, wmTop, wmRight, wmBottom)
        canvas.rotate(angle, dst.centerX(), dst.centerY())
        val paint = Paint()
        paint.alpha = alpha
        bitmap?.let { canvas.drawBitmap(it, null, RectF(wmLeft, wmTop, wmRight, wmBottom), paint) }
        canvas.restore()
    }

    override suspend fun drawScaled(canvas: Canvas, bmp: Bitmap, toScale: Boolean) {
        // Returns before canvas.save, so save and restore always stay paired.
        if (bitmap == null) {
            return
        }
        canvas.save()
        var xs: Float
        var ys: Float
        var xe: Float
        var ye: Float
        // Fallback example: bmp 4000x3000, both percentages and imageScale at 0.2, source bitmap
        // 400x200. This gives xs 800, ys 600 and width 800; the height is 800/400*200 = 400, so ye
        // is 1000 and the bitmap's aspect ratio is kept.
        if (wmTop == 0f && wmBottom == 0f && wmRight == 0f && wmLeft == 0f) {
            // No on-screen bounds yet: place by the stored percentages and scale
            xs = bmp.width * xStartPercent
            ys = bmp.height * yStartPercent
            val scaledWidth = bmp.width * imageScale
            xe = xs + scaledWidth
            ye = (ys + scaledWidth.toDouble() / bitmap!!.width * bitmap!!.height).toFloat()
        } else {
            // Both axes use the width ratio. For example, a 4000-wide bmp over a 1000-wide
            // background gives 4, so a watermark at 300 with bgLeft 100 starts at 800.
            val scale = bmp.width / (bgRight - bgLeft)
            xs = (if (bgLeft > 0) (wmLeft - bgLeft) else wmLeft) * scale
            ys = (if (bgTop > 0) (wmTop - bgTop) else wmTop) * scale
            xe = xs + (wmRight - wmLeft) * scale
            ye = ys + (wmBottom - wmTop) * scale
        }
        val dst = RectF(xs, ys, xe, ye)
        canvas.rotate(angle, dst.centerX(), dst.centerY())
        val paint = Paint()
        paint.alpha = alpha
        bitmap?.let {
            canvas.drawBitmap(
                it,
                null,
                RectF(xs, ys, xe, ye),
                paint
            )
        }
        canvas.restore()
    }

    companion object {
    }

}
