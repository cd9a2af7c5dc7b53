/*
 * Copies a Watermark's text settings onto a Paint or TextPaint in place and returns that same
 * object for chaining. Both versions set size, color, alpha, style, stroke, underline and typeface
 * the same way. They differ only when scale is true: the TextPaint version also scales stroke
 * width.
 */
package cn.calmebex.notecamera.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint

import cn.calmebex.notecamera.dt.Watermark

fun Paint.applyConfig(config: Watermark,scale: Boolean = false): Paint {
    textSize = config.textSize
    // Example: textSize 20 with imageScale 1.5 gives 30, while stroke width is left unscaled in
    // this version.
    if (scale) textSize *= config.imageScale
    color = config.textColor
    alpha = config.alpha
    style = config.textStyle ?: Paint.Style.FILL
    strokeWidth = config.textStrokeWidth
    isAntiAlias = true
    isDither = true
    // The underline bit is cleared as well as set, so a reused Paint does not keep it from an
    // earlier config.
    flags = if (config.hasUnderLine) flags or Paint.UNDERLINE_TEXT_FLAG else flags and Paint.UNDERLINE_TEXT_FLAG.inv()


    var typeface: Typeface = Typeface.DEFAULT
    if (config.font != null)
        typeface = config.font!!

    var tsIndex = if (config.isBold) { Typeface.BOLD } else Typeface.NORMAL

    // Italic replaces any custom font with MONOSPACE, while bold alone keeps the custom or default
    // font.
    if (config.isItalic) {
        typeface = Typeface.MONOSPACE
        tsIndex = Typeface.ITALIC
    }

    if (config.isItalic && config.isBold) {
        typeface = Typeface.MONOSPACE
        tsIndex = Typeface.BOLD_ITALIC
    }

    this.typeface = Typeface.create(typeface,tsIndex)

    return this
}

fun TextPaint.applyConfig(config: Watermark,scale: Boolean = false): TextPaint {
    textSize = config.textSize
    if (scale) textSize *= config.imageScale
    color = config.textColor
    alpha = config.alpha
    style = config.textStyle ?: Paint.Style.FILL
    strokeWidth = config.textStrokeWidth
    // Stroke only grows: imageScale 2 turns stroke 3 into 6, but imageScale 0.5 leaves it at 3
    // even though text size halves.
    if (scale && config.imageScale > 1f) {
        strokeWidth *= config.imageScale
    }
    isAntiAlias = true
    isDither = true
    flags = if (config.hasUnderLine) flags or Paint.UNDERLINE_TEXT_FLAG else flags and Paint.UNDERLINE_TEXT_FLAG.inv()


    var typeface: Typeface = Typeface.DEFAULT
    if (config.font != null)
        typeface = config.font!!

    var tsIndex = if (config.isBold) { Typeface.BOLD } else Typeface.NORMAL

    if (config.isItalic) {
        typeface = Typeface.MONOSPACE
        tsIndex = Typeface.ITALIC
    }

    if (config.isItalic && config.isBold) {
        typeface = Typeface.MONOSPACE
        tsIndex = Typeface.BOLD_ITALIC
    }

    this.typeface = Typeface.create(typeface,tsIndex)

    return this
}
