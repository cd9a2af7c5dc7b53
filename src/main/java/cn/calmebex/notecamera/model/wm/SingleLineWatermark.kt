/*
 * Lays out and draws one styled line as a watermark, either on a live canvas that may be null or
 * scaled onto a full image. draw places the box from its stored wm* bounds, or from xStartPercent
 * and yStartPercent when those bounds are empty. It then writes the bounds back and re-derives
 * both percentages against the bg* rectangle, so drawOnImage can rebuild the same placement from
 * the percentages and align alone.
 */
package cn.calmebex.notecamera.model.wm

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import unnamed.JsonClass
import unnamed.TextDrawing

@JsonClass(generateAdapter = true)
class SingleLineWatermark(val sId: String) :
    Watermark(sId) {

    /**
     * Runs after the Watermark constructor, so these values hold unless the JSON adapter later
     * copies stored ones over them.
     */
    init {
        nMode = 0
        wmType = 9
        align = 6

    }

    override fun draw(canvas: Canvas?, clipRect: Rect) {

        val textBounds = RectF(wmLeft, wmTop, wmRight, wmBottom)

        val boundArray = RectF(bgLeft, bgTop, bgRight, bgBottom)

        val textWidth = lineWidth * clipRect.width()
        // Empty stored bounds mean no layout yet. Example: clip width 1000, lineWidth 0.2,
        // xStartPercent 0.5 and padding 10 give textWidth 200, cx 400, left 390 and right 610.
        if (textBounds.isEmpty) {
            val cx = clipRect.left + xStartPercent * clipRect.width() - textWidth / 2.0f
            textBounds.left = cx - textPadding
            textBounds.right = textBounds.left + textWidth + textPadding * 2
            val cy = clipRect.bottom - yStartPercent * clipRect.height()
            textBounds.bottom = cy
            textBounds.top = cy - lineHeight - textPadding * 2
        }
        // Left and bottom stay as anchors, while right and top are always rebuilt, so the box
        // follows the current lineWidth and lineHeight.
        textBounds.right = textBounds.left + textWidth + textPadding * 2
        textBounds.top = textBounds.bottom - lineHeight - textPadding * 2
        if (canvas != null) {
            val save = canvas.save()
            // The origin moves to the padded inner corner, so rotateRect starts at minus the
            // padding to cover the whole box and the rotation turns about the box center.
            canvas.translate(textBounds.left + textPadding, textBounds.top + textPadding)
            try {
                val rotateRect = RectF(
                    -textPadding.toFloat(), -textPadding.toFloat(),
                    textBounds.width() - textPadding,
                    textBounds.height() - textPadding
                )
                canvas.rotate(angle, rotateRect.centerX(), rotateRect.centerY())

                TextDrawing.drawLine(
                    canvas, rotateRect, textColorRGB, lineStyle, lineHeight,
                    1f
                )
            } finally {
                canvas.restoreToCount(save)
            }
        }

        this.wmLeft = textBounds.left
        this.wmTop = textBounds.top
        this.wmRight = textBounds.right
        this.wmBottom = textBounds.bottom



        val ofLeftEdge = wmLeft
        val ofRightEdge = wmRight
        // Both bg* sides are divisors and must be nonzero. Align 4 measures from the right edge, 5
        // and 6 from the box center and any other value from the left edge, with y always taken
        // from the bottom, matching drawOnImage.
        when (align) {
            4 -> {
                /**offset from bound array's right edge*/
                xStartPercent = (bgRight - ofRightEdge) / boundArray.width()
                yStartPercent = (bgBottom - textBounds.bottom) / boundArray.height()
            }
            6 -> {
                xStartPercent = (textBounds.centerX() - boundArray.left) / boundArray.width()
                yStartPercent = (boundArray.bottom - textBounds.bottom) / boundArray.height()
            }
            5 -> {
                xStartPercent = (textBounds.centerX() - boundArray.left) / boundArray.width()
                yStartPercent = (bgBottom - textBounds.bottom) / boundArray.height()
            }
            else -> {
                /**left align bound array's left edge*/
                xStartPercent = (ofLeftEdge - bgLeft) / boundArray.width()
                yStartPercent = (bgBottom - textBounds.bottom) / boundArray.height()
            }
        }

        // A negative ratio, from a box past the measured edge, is pinned to zero.
        if (xStartPercent < 0.0f) {
            xStartPercent = 0.0f
        }
        if (yStartPercent < 0.0f) {
            yStartPercent = 0.0f
        }

    }

    override fun drawOnImage(canvas: Canvas, clipRect: Rect) {
        val textBounds = RectF()
        val textWidth = lineWidth * clipRect.width()
        val centerX: Float = clipRect.left + xStartPercent * clipRect.width()
        // Example: clip width 4000, lineWidth 0.2, xStartPercent 0.5, padding 10, imageScale 4 and
        // align 6 give textWidth 800, centerX 2000, left 1560 and right 2440; only padding and
        // line height scale with imageScale.
        textBounds.left = when (align) {
            4 -> clipRect.right - xStartPercent * clipRect.width() - (textWidth + textPadding * 2 * imageScale)
            5, 6 -> centerX - (textWidth / 2 + textPadding * imageScale)
            else -> clipRect.left + xStartPercent * clipRect.width()
        }
        textBounds.right = textBounds.left + textWidth + textPadding * 2 * imageScale
        val cy = clipRect.bottom - yStartPercent * clipRect.height()
        textBounds.bottom = cy
        textBounds.top = textBounds.bottom - (lineHeight * imageScale + textPadding * 2 * imageScale)
        val save = canvas.save()
        canvas.translate(textBounds.left, textBounds.top)
        try {
            val rotateRect = RectF(
                0f, 0f,
                textBounds.width(),
                textBounds.height()
            )
            canvas.rotate(angle, rotateRect.centerX(), rotateRect.centerY())
            TextDrawing.drawLine(canvas, rotateRect, textColorRGB, lineStyle, lineHeight, imageScale)
        } finally {
            canvas.restoreToCount(save)

        }
    }
}
