/*
 * Adds two flags to RecyclerView. touching is updated from each touch event. canAutoSelected is
 * read and written by callers so that one settle can skip automatic selection; the dialog resets
 * it to true afterwards.
 */
package cn.calmebex.notecamera.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The editor's action carousel: it knows whether a finger is on it, and whether the item that
 * settles in the centre may be selected by itself.
 */
class TouchRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {
    var canAutoSelected = true
    private var touching = false

    /** Scrolls the item at [position] to the centre. */
    fun smoothScrollToItem(position: Int) {
        smoothScrollToPosition(position)
    }

    /** Whether the user is dragging the carousel. */
    fun isTouching(): Boolean = touching

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // DOWN and MOVE set touching; only UP or CANCEL clear it. The event still goes on to
        // RecyclerView.
        touching = e.actionMasked != MotionEvent.ACTION_UP && e.actionMasked != MotionEvent.ACTION_CANCEL
        return super.onTouchEvent(e)
    }
}
