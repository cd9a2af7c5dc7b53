/*
 * Draws a focus marker of four corner brackets and a center dot around centerX, centerY, scaled
 * and faded by progress. onDraw reads the center, showing and progress fields every frame, so new
 * values appear at the next redraw; the view starts GONE.
 */
package cn.calmebex.notecamera.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.core.math.MathUtils

class FocusView(context: Context, set: AttributeSet) : View(context, set) {

    val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 9f
        color = Color.WHITE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        setShadowLayer(20f, 0f, 4f, Color.argb(120, 0, 0, 0))
    }

    val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        setShadowLayer(10f, 0f, 2f, Color.argb(100, 0, 0, 0))
    }

    var centerX: Float = 0f
    var centerY: Float = 0f
    var showing: Boolean = false

    val size: Float = 200f
    val cornerLength: Float = 100f
    val dotRadius: Float = 8f
    val maxScale: Float = 1.6f
    val minScale: Float = 1.0f
    val overshootTension: Float = 2.5f

    var animator: ValueAnimator? = null
    var progress: Float = 0f

    init {
        visibility = GONE
        setBackgroundColor(Color.TRANSPARENT)
    }



    override fun onDraw(canvas: Canvas) {
        // Returns only when the view is neither showing nor visible; either one is enough to draw.
        if (!showing && visibility != VISIBLE) return

        val interpolated = OvershootInterpolator(overshootTension).getInterpolation(progress)
        // scale goes from maxScale down to minScale and then slightly overshoot
        val scale = maxScale - (maxScale - minScale) * interpolated

        // Fades in over the first tenth of progress and out over the last fifth: 0.05 and 0.9 both
        // give 127, the middle gives 255.
        val alpha = MathUtils.clamp(when {
            progress < 0.1f -> (progress / 0.1f * 255).toInt()
            progress > 0.8f -> ((1f - ((progress - 0.8f) / 0.2f)) * 255).toInt()
            else -> 255
        }, 0, 255)

        // Shadows are rebuilt each frame so they fade with the strokes; alpha 127 gives shadow
        // alpha 76.
        val shadowAlpha = (alpha * 0.6).toInt()
        strokePaint.setShadowLayer(20f, 0f, 4f, Color.argb(shadowAlpha, 0, 0, 0))
        fillPaint.setShadowLayer(10f, 0f, 2f, Color.argb(shadowAlpha, 0, 0, 0))
        strokePaint.alpha = alpha
        fillPaint.alpha = alpha

        // At scale 1.6 each corner sits 320 from the center with 160-long arms; at scale 1.0 these
        // are 200 and 100.
        val renderSize = size * scale
        val corner = cornerLength * scale
        val dot = dotRadius * scale

        canvas.save()
        // Translating lets every shape be drawn around the origin.
        canvas.translate(centerX, centerY)

        val half = renderSize

        // Each pair draws one bracket: a vertical arm, then a horizontal arm, meeting at a corner.
        canvas.drawLine(-half, -half + corner, -half, -half, strokePaint)
        canvas.drawLine(-half, -half, -half + corner, -half, strokePaint)
        canvas.drawLine(half, -half + corner, half, -half, strokePaint)
        canvas.drawLine(half, -half, half - corner, -half, strokePaint)
        canvas.drawLine(-half, half - corner, -half, half, strokePaint)
        canvas.drawLine(-half, half, -half + corner, half, strokePaint)
        canvas.drawLine(half, half - corner, half, half, strokePaint)
        canvas.drawLine(half, half, half - corner, half, strokePaint)

        canvas.drawCircle(0f, 0f, dot, fillPaint)
        canvas.restore()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
