/*
 * Preview view that draws one of eighteen numbered styles into an inset rectangle by dispatching
 * styleIndex to the matching StyleRenderer call. Only strokeColor, styleIndex and spacing are read
 * from fields; stroke width and padding are fixed in onDraw.
 */
package cn.calmebex.notecamera.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import unnamed.Alignment
import unnamed.StyleRenderer

class StylePreviewView(context: Context, set: AttributeSet) : View(context, set) {
    var strokeColor: Int = Color.GRAY
    var styleIndex: Int = 0
    var spacing: Int = Color.GRAY
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val padding = 8
        // An 8 px inset on each side; a view 16 px wide gets a zero-width rect and draws nothing,
        // which the check below enforces.
        val rect = Rect(padding, padding, width - padding, height - padding)
        val bounds = RectF(rect)
        if (bounds.width() <= 0 || bounds.height() <= 0) return
        // Fixed stroke width used only by styles 0, 1, 3 and 4; the aligned styles also use it as
        // their spacing.
        val stroke = 20f
        val spacing2 = stroke
        // unknown style indices fall back to style 0
        val idx = when (styleIndex) {
            in 0..17 -> styleIndex
            else -> 0
        }

        // Styles 3 and 4 share one aligned renderer that differs only in END or START alignment,
        // and only styles 10 and 14 receive the spacing field.
        when (idx) {
            0 -> StyleRenderer.drawStyle0(canvas, bounds, strokeColor, stroke)
            1 -> StyleRenderer.drawStyle1(canvas, bounds, strokeColor, 4f, stroke)
            2 -> StyleRenderer.drawStyle2(canvas, bounds, strokeColor)
            3 -> StyleRenderer.drawAligned(canvas, bounds, strokeColor, stroke, spacing2, Alignment.END)
            4 -> StyleRenderer.drawAligned(canvas, bounds, strokeColor, stroke, spacing2, Alignment.START)
            5 -> StyleRenderer.drawStyle5(canvas, bounds, strokeColor)
            6 -> StyleRenderer.drawStyle6(canvas, bounds, strokeColor)
            7 -> StyleRenderer.drawStyle7(canvas, bounds, strokeColor)
            8 -> StyleRenderer.drawStyle8(canvas, bounds, strokeColor)
            9 -> StyleRenderer.drawStyle9(canvas, bounds, strokeColor)
            10 -> StyleRenderer.drawStyle10(canvas, bounds, strokeColor, spacing)
            11 -> StyleRenderer.drawStyle11(canvas, bounds, strokeColor)
            12 -> StyleRenderer.drawStyle12(canvas, bounds, strokeColor)
            13 -> StyleRenderer.drawStyle13(canvas, bounds, strokeColor)
            14 -> StyleRenderer.drawStyle14(canvas, bounds, strokeColor, spacing)
            15 -> StyleRenderer.drawStyle15(canvas, bounds, strokeColor)
            16 -> StyleRenderer.drawStyle16(canvas, bounds, strokeColor)
            17 -> StyleRenderer.drawStyle17(canvas, bounds, strokeColor)
            else -> StyleRenderer.drawStyle0(canvas, bounds, strokeColor, stroke)
        }
    }
}
