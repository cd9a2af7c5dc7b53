/*
 * A signature watermark with alignment 6, touch disabled, and black text at the configured
 * signature size. Its two drawing overrides only call the Watermark versions.
 */
package cn.calmebex.notecamera.dt

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import cn.calmebex.notecamera.config.WatermarkConfig

class SignatureWatermark : Watermark("signature") {

    // 签名图标
    private var bmpIcon: Bitmap? = null

    init {
        align = 6
        enableTouch = false

        textColor = Color.BLACK
        textSize = WatermarkConfig.nSignatureTextSize
    }

    override fun onDrawNormal(canvas: Canvas, bounds: Rect) {
        super.onDrawNormal(canvas, bounds)
    }

    override fun drawBitmapSingle(canvas: Canvas, bmp: Bitmap, toScale: Boolean) {
        super.drawBitmapSingle(canvas, bmp, toScale)
    }
}
