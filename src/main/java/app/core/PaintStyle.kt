package app.core

import android.text.TextPaint
import cn.calmebex.notecamera.dt.wm.Watermark

/** The extension form of WatermarkPaintKt.applyStyle that the Kotlin callers use. */
fun TextPaint.applyStyle(config: Watermark, scaled: Boolean = false): TextPaint =
    WatermarkPaintKt.applyStyle(this, config, scaled)
