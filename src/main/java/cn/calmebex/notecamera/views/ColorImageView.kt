/*
 * Paints the fill beneath the image content and the selection ring above it. Both circles are
 * centred and sized from half the shorter side, so they stay inside the view.
 */
package cn.calmebex.notecamera.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A colour swatch: a filled circle of [circleColor], or the drawable [circleResId] when it has
 * one; a ring marks the selected swatch.
 */
class ColorImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var circleColor = Color.WHITE
        set(value) { field = value; invalidate() }

    var circleResId = 0
        set(value) { field = value; if (value != 0) setImageResource(value) else setImageDrawable(null) }

    override fun onDraw(canvas: Canvas) {
        val r = minOf(width, height) / 2f
        if (circleResId == 0) {
            paint.style = Paint.Style.FILL
            paint.color = circleColor
            // Drawn before super.onDraw, so any image shows over the fill. For a 100 by 80 view, r
            // is 40 and the fill radius is 28.
            canvas.drawCircle(width / 2f, height / 2f, r * 0.7f, paint)
        }
        super.onDraw(canvas)
        if (isSelected) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = r * 0.1f
            paint.color = Color.GRAY
            // With r at 40, the ring radius is 36 and the stroke 4, so the ring spans 34 to 38.
            canvas.drawCircle(width / 2f, height / 2f, r * 0.9f, paint)
        }
    }
}
