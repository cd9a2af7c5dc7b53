/*
 * Draws a watermark bitmap produced by a WatermarkRenderer and reports taps on it as clicks.
 * setTemplate releases the previous renderer, builds and binds a new one, and measures the
 * renderer's view for a width. It then renders the bitmap and requests layout and redraw.
 * onMeasure sizes the view to the bitmap plus padding, and onDraw draws it at the padding offset.
 * onTouchEvent turns a down-up gesture that stays within the touch slop into one call of
 * onWatermarkClickListener.
 */
package cn.calmebex.notecamera.template.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import unnamed.WatermarkClickListener
import unnamed.WatermarkRenderer
import unnamed.WatermarkTemplate

class WatermarkTextureView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    var renderer: WatermarkRenderer? = null
    var watermarkBitmap: Bitmap? = null

    /**
     * Density-scaled distance in pixels; movement beyond it on either axis cancels the pending
     * click.
     */
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    var downX = 0f
    var downY = 0f
    /**
     * Set on ACTION_DOWN and cleared once movement exceeds touchSlop; ACTION_UP fires the listener
     * only while it is still set.
     */
    var clickPending = false
    var onWatermarkClickListener: WatermarkClickListener? = null

    fun setTemplate(template: WatermarkTemplate) {
        // The old renderer is released before being replaced, so only one renderer is live at a
        // time.
        renderer?.release()
        val newRenderer = template.createRenderer(context)
        renderer = newRenderer
        newRenderer.apply {
            bind(template)
            // Measure the renderer's view unconstrained to get its natural width
            this.view().measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            // A measured width of 0 or less falls back to 200; for example, a view that measures 0
            // wide is rendered at width 200.
            watermarkBitmap = this.render(
                template,
                this.view().measuredWidth.let { if (it > 0) it else 200 }
            )
        }
        // requestLayout is needed because the new bitmap can change the measured size; invalidate
        // redraws it.
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val bmp = watermarkBitmap
        if (bmp != null) {
            // resolveSize keeps the parent's limits. Example: a bitmap 300 wide with padding 8 and
            // 8 wants 316; under AT_MOST 250 the width becomes 250, and under EXACTLY the spec
            // size wins.
            setMeasuredDimension(
                resolveSize(bmp.width + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(bmp.height + paddingTop + paddingBottom, heightMeasureSpec)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no bitmap, only what super.onDraw drew remains; the bitmap is drawn unscaled, so
        // any part outside the view bounds is clipped.
        val bmp = watermarkBitmap ?: return
        var left = paddingLeft.toFloat()
        var top = paddingTop.toFloat()
        canvas.drawBitmap(bmp, left, top, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                // The parent is told not to intercept, so a scrolling parent cannot take the
                // gesture while it may still be a tap.
                clickPending = true
                (parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
                true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                val dy = event.y - downY
                // Example: with slop 16, dx 10 and dy 20 cancels the click because dy exceeds it;
                // the parent may then intercept again.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    clickPending = false
                    (parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(false)
                }
                true
            }
            MotionEvent.ACTION_UP -> {
                // Every handled action returns true, so the view keeps receiving the rest of the
                // gesture.
                if (clickPending) onWatermarkClickListener?.invoke()
                true
            }
            // clickPending is not cleared here; the next ACTION_DOWN resets it.
            MotionEvent.ACTION_CANCEL -> true
            else -> super.onTouchEvent(event)
        }
    }
}
