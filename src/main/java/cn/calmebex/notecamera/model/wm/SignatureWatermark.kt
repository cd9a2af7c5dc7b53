/*
 * Draws a signature watermark: text wrapped to a width cap plus a short red bar at its left edge,
 * both rotated by angle around the watermark's center, while drawHandle draws only the bar inside
 * the stored wmLeft..wmBottom bounds. Construction sets wmType to 10, reloads the text size saved
 * in the SharedPreferences file named by wmId, and only then sets initialized, which the
 * sigTextSize setter passes on to SpUtils with every save.
 */
package cn.calmebex.notecamera.model.wm

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.StaticLayout
import android.text.TextPaint

import cn.calmebex.notecamera.MainApplication

import unnamed.JsonClass
import unnamed.PaintUtils
import unnamed.SpUtils
import unnamed.WatermarkDefaults

@JsonClass(generateAdapter = true)
class SignatureWatermark(val sId: String = "_signature_1") : Watermark(sId) {

    /**
     * Every assignment, including the reload in init, is written back through SpUtils under this
     * watermark's wmId.
     */
    var sigTextSize = WatermarkDefaults.textSize
        set(value) {
            field = value
            SpUtils.putFloat(wmId, "sp_calmebex_wm_config_key_signature_text_size", value, initialized)
        }

    /**
     * False while init reloads the size and true afterwards; the JSON adapter neither reads nor
     * writes it.
     */
    @Transient
    private var initialized = false

    init {
        wmType = 10
        sigTextSize = MainApplication.getAppContext().getSharedPreferences(wmId, Context.MODE_PRIVATE)
            .getFloat("sp_calmebex_wm_config_key_signature_text_size", sigTextSize)

        initialized = true
    }

    override fun draw(canvas: Canvas, imgRect: Rect) {
        super.draw(canvas, imgRect)

        val paint = TextPaint()
        PaintUtils.applyWatermarkStyle(paint, this, true)

        val pad = this.textPadding * imageScale
        val textWidth = paint.measureText(text)
        // Caps the width at maxWidth times the image width: for a 1000 px image and maxWidth 0.5,
        // text measuring 620 wraps at 500, text measuring 300 keeps 300.
        val wmWidth = if (textWidth > maxWidth * imgRect.width()) maxWidth * imgRect.width() else textWidth

        val staticLayout = StaticLayout.Builder.obtain(text, 0, text.length, paint, wmWidth.toInt()).build()

        val wmRect = calcWmRect(
            imgRect,
            staticLayout.width,
            staticLayout.height,
            pad
        )

        // The translate and rotate below are undone in finally, even if drawing throws.
        val saveID = canvas.save()
        try {
            canvas.translate(
                wmRect.left + pad,
                wmRect.top + pad
            )

            // r spans the whole watermark rect, padding included, so rotating about its center
            // turns bar and text together.
            val r = wmRect.let { RectF(-pad, -pad, it.width() - pad, it.height() - pad) }

            val textPaint0 = Paint()
            // 设置画笔的颜色为红色
            textPaint0.color = Color.RED
            // 设置画笔的样式为填充
            textPaint0.style = Paint.Style.FILL
            // 开启抗锯齿
            textPaint0.isAntiAlias = true
            // 设置画笔的宽度
            textPaint0.strokeWidth = 5.0f

            val textPaint = Paint()
            // 设置画笔的颜色为红色
            textPaint.color = Color.RED
            // 设置画笔的样式为描边
            textPaint.style = Paint.Style.STROKE
            // 设置画笔的宽度
            textPaint.strokeWidth = 5.0f

            canvas.rotate(angle, r.centerX(), r.centerY())
            // 绘制填充矩形
            canvas.drawRoundRect(
                r.left,
                r.top + (pad) + r.height() / 4,
                r.left + 5.0f,
                r.bottom - (pad) - r.height() / 4,
                2.0f,
                2.0f,
                textPaint0
            )
            staticLayout.draw(canvas)
        } finally {
            canvas.restoreToCount(saveID)
        }
    }

    override fun drawHandle(canvas: Canvas?, imgRect: Rect) {
        super.drawHandle(canvas, imgRect)

        val wmRect = RectF(wmLeft, wmTop, wmRight, wmBottom)
        if (canvas != null) {
            // Unlike draw, padding here is not multiplied by imageScale.
            val pad = textPadding
            val saveID = canvas.save()
            canvas.translate(
                wmRect.left + pad,
                wmRect.top + pad
            )
            try {
                val r = wmRect.let { RectF(-pad.toFloat(), -pad.toFloat(), it.width() - pad, it.height() - pad) }

                val textPaint0 = Paint()
                // 设置画笔的颜色为红色
                textPaint0.color = Color.RED
                // 设置画笔的样式为填充
                textPaint0.style = Paint.Style.FILL
                // 开启抗锯齿
                textPaint0.isAntiAlias = true
                // 设置画笔的宽度
                textPaint0.strokeWidth = 5.0f

                val textPaint = Paint()
                // 设置画笔的颜色为红色
                textPaint.color = Color.RED
                // 设置画笔的样式为描边
                textPaint.style = Paint.Style.STROKE

                canvas.rotate(angle, r.centerX(), r.centerY())
                // 绘制填充矩形
                canvas.drawRoundRect(
                    r.left,
                    r.top + (pad) + r.height() / 4,
                    r.left + 5.0f,
                    r.bottom - (pad) - r.height() / 4,
                    2.0f,
                    2.0f,
                    textPaint0
                )
            } finally {
                canvas.restoreToCount(saveID)
            }
        }
    }
}
