/*
 * Draws a chosen bitmap as a watermark over a photo. Construction restores its uri, position
 * fractions, scale, alignment, alpha and angle from shared preferences. draw renders it in the
 * on-screen rectangle and records that placement as fractions of the background. drawBitmap maps
 * the placement onto a full-size bitmap, and drawPreviewBitmap places it inside given bounds. All
 * three draw nothing while bmpInsert is null, so assignAttribute or another caller must set it
 * first.
 */
package cn.calmebex.notecamera.dt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import cn.calmebex.notecamera.MainApplication

// 自定义水印类型：图片水印
class ImageWatermark(sId: String) : Watermark(sId) {

    /**
     * Preference keys under which the uri and scale setters persist their values.
     */
    companion object {
        // 图像水印资源ID　SP存储关键字
        const val SP_KEY_IMG_URI  = "sp_calmebex_wm_config_key_image_wm_uri"
        // 自定义水印：图像水印缩放百分比
        const val SP_KEY_IMG_SCALE  = "sp_calmebex_wm_config_key_image_scale"
    }

    /**
     * Marked transient so serializers that honor the modifier skip the decoded bitmap.
     */
    @Transient
    var bmpInsert: Bitmap? = null

    // 图片附件资源地址
    var imageUri = ""
        set(value) {
            field = value
            // Every assignment is handed to toSaveLastValue, including the one made in init.
            toSaveLastValue(SP_KEY_IMG_URI, value)
        }

    // 缩放百分比信息
    override var imageScale = 0.2f
        set(value) {
            field = value
            // draw rewrites imageScale on each call, so this save runs on every on-screen redraw.
            toSaveLastValue(SP_KEY_IMG_SCALE, value)
        }

    init {
        // 重置水印种类：图片水印
        wmType = 4

        // Preferences file is chosen by the inherited name, so each watermark id keeps separate
        // settings.
        val sp = MainApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE)

        imageUri = sp.getString(SP_KEY_IMG_URI, "").toString()
        xStartPercent = sp.getFloat("sp_calmebex_wm_config_key_start_x_position", 0.2f)
        yStartPercent = sp.getFloat("sp_calmebex_wm_config_key_start_y_position", 0.2f)
        imageScale = sp.getFloat(SP_KEY_IMG_SCALE, 0.2f)
        this.align = sp.getInt("sp_calmebex_wm_config_key_align", 5)
        // Stored as the Paint alpha, which runs 0 to 255; 234 is the default when nothing is
        // saved.
        this.alpha = sp.getInt("sp_calmebex_wm_config_key_alpha", 234)
        angle = sp.getFloat("sp_calmebex_wm_config_key_degree", 0f)
    }

    /***
     * 绘制逻辑
     * 按照当前水印矩形绘制图片，并记录相对于背景的位置和缩放百分比
     */
    override fun draw(canvas: Canvas, bounds: Rect) {
        // 如果没有有效的bmpInsert数据，立刻回返
        if (this.bmpInsert == null) {
            return
        }
        // Paired with restore below so the rotation does not affect later drawing on the shared
        // canvas.
        canvas.save()

        /***
         * 更新百分比信息
         */
        xStartPercent =
            ((if (this.bgLeft > 0) this.wmLeft - this.bgLeft else this.wmLeft) / (this.bgRight - this.bgLeft))
        // Example: bgLeft 100, bgRight 1100, wmLeft 300 gives (300 - 100) / 1000 = 0.2. When
        // bgLeft is zero or negative the offset is not subtracted.
        yStartPercent =
            ((if (this.bgTop > 0) this.wmTop - this.bgTop else this.wmTop) / (this.bgBottom - this.bgTop))
        // Width ratio, for example a 200-wide watermark on a 1000-wide background gives 0.2.
        imageScale = ((this.wmRight - this.wmLeft) / (this.bgRight - this.bgLeft))

        /***
         * 绕水印中心旋转后绘制图片
         */
        val wmRect = RectF(wmLeft, wmTop, wmRight, wmBottom)
        // Canvas rotation is in degrees about the watermark centre, so the bitmap spins in place.
        canvas.rotate(angle, wmRect.centerX(), wmRect.centerY())
        val paint = Paint()
        paint.alpha = alpha
        bmpInsert?.let {
            // A null source rectangle stretches the whole inserted bitmap into the destination.
            canvas.drawBitmap(it, null,
                RectF(wmLeft, wmTop, wmRight, wmBottom), paint
            )
        }
        canvas.restore()
    }

    override suspend fun drawBitmap(canvas: Canvas, bmp: Bitmap, toScale: Boolean) {
        // 如果没有有效的bmpInsert数据，立刻回返
        if (this.bmpInsert == null) {
            return
        }
        canvas.save()

        var wmLeft: Float
        var wmTop: Float
        var wmRight: Float
        var wmBottom: Float

        // An all-zero rectangle means the watermark was never placed on screen, so the saved
        // fractions are used instead.
        if (this.wmTop == 0f && this.wmBottom == 0f && this.wmRight == 0f && this.wmLeft == 0f) {
            // 如果没有触发过水印位置编辑操作，那么，自动根据基准百分比来定位
            // Scale according to the target pictures
            wmLeft = xStartPercent * bmp.width
            wmTop = yStartPercent * bmp.height
            val scaledWidth = bmp.width * imageScale
            wmRight = wmLeft + scaledWidth
            // Height keeps the inserted bitmap's aspect ratio: a 4000-wide photo at scale 0.2
            // gives width 800, and a 400×200 insert then gives height 400.
            wmBottom = (wmTop + scaledWidth.toDouble() / this.bmpInsert!!.width * this.bmpInsert!!.height).toFloat()
        } else {

            /**
             * 实际画布与预览画布应该很接近，但是目标画布不一定会和 预览时候的画布的尺寸一直
             * 此处，需要等比例的放大位置信息
             */
            val multiplier = bmp.width / (this.bgRight - this.bgLeft)
            // The multiplier is target width over preview background width, for example 4000 /
            // 1000 = 4, and it scales both axes.
            wmLeft = (if (this.bgLeft > 0) this.wmLeft - this.bgLeft else this.wmLeft) * multiplier
            wmTop = (if (this.bgTop > 0) this.wmTop - this.bgTop else this.wmTop) * multiplier
            wmRight = wmLeft + (this.wmRight - this.wmLeft) * multiplier
            // Height uses the same horizontal multiplier, so the watermark keeps its on-screen
            // shape.
            wmBottom = wmTop + (this.wmBottom - this.wmTop) * multiplier
        }
        /***
         * 绕水印中心旋转后绘制图片
         */
        val wmRect = RectF(wmLeft, wmTop, wmRight, wmBottom)
        canvas.rotate(angle, wmRect.centerX(), wmRect.centerY())
        val paint = Paint()
        paint.alpha = alpha
        bmpInsert?.let {
            canvas.drawBitmap(it, null,
                RectF(wmLeft, wmTop, wmRight, wmBottom), paint
            )
        }
        canvas.restore()
    }

    override suspend fun drawPreviewBitmap(canvas: Canvas, srcBmpBounds: RectF) {
        // 如果没有有效的bmpInsert数据，立刻回返
        if (this.bmpInsert == null) {
            return
        }
        // Same width ratio as imageScale, taken from the current preview rectangle, or the saved
        // imageScale when the position was never edited.
        val multiplier = if (this.wmTop == 0f && this.wmBottom == 0f && this.wmRight == 0f && this.wmLeft == 0f) imageScale
            else ((this.wmRight - this.wmLeft) / (this.bgRight - this.bgLeft))
        // Example: bounds left 50, width 1000, xStartPercent 0.2 gives left 250.
        val wmLeft = srcBmpBounds.left + xStartPercent * srcBmpBounds.width()
        val wmTop = srcBmpBounds.top + yStartPercent * srcBmpBounds.height()
        val scaledWidth = srcBmpBounds.width() * multiplier
        val wmRight = wmLeft + scaledWidth
        val wmBottom = (wmTop + scaledWidth.toDouble() / this.bmpInsert!!.width * this.bmpInsert!!.height).toFloat()
        canvas.save()

        val wmRect = RectF(wmLeft, wmTop, wmRight, wmBottom)
        canvas.rotate(angle, wmRect.centerX(), wmRect.centerY())
        // Drawn with a null paint, unlike the other two draw paths.
        canvas.drawBitmap(this.bmpInsert!!, null, RectF(wmLeft, wmTop, wmRight, wmBottom), null)
        canvas.restore()
    }

    override fun assignAttribute(wm: Watermark) {
        super.assignAttribute(wm)
        // Inside with, unqualified names resolve to wm, so values are copied from wm into this
        // watermark; wm must be an ImageWatermark or the cast throws.
        with(wm as ImageWatermark) {
            this@ImageWatermark.imageUri = imageUri
            this@ImageWatermark.bmpInsert = bmpInsert
        }
    }
}
