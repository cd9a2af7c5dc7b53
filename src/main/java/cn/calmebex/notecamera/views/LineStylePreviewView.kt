/*
 * Preview view that hands its padded content area, color, line style id and stroke width to
 * LineRenderer on each draw.
 */
package cn.calmebex.notecamera.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import unnamed.LineRenderer
import unnamed.LineStyle

class LineStylePreviewView(context: Context, set: AttributeSet) : View(context, set) {
    /**
     * Reused every frame rather than allocated in onDraw.
     */
    val bounds = RectF()

    /**
     * Each setter stores the value and invalidates, so changing any property redraws the preview.
     */
    var lineColor: Int = context.getColor(2131099901)
        set(value) { field = value; invalidate() }

    var lineStyle: LineStyle = LineStyle.SOLID
        set(value) { field = value; invalidate() }

    var strokeWidth: Float = 5f
        set(value) { field = value; invalidate() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val l = paddingLeft.toFloat()
        val t = paddingTop.toFloat()
        val r = (width - paddingRight).toFloat()
        val b = (height - paddingBottom).toFloat()
        bounds.set(l, t, r, b)
        LineRenderer.draw(canvas, bounds, lineColor, lineStyle.styleId, strokeWidth, 1f)
    }
}
