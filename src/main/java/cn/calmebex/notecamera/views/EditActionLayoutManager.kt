/*
 * A LinearLayoutManager whose smooth scrolls move more slowly and stop with the target item
 * centred. smoothScrollToPosition builds a CenterSmoothScroller, sets its target and starts it,
 * and both constructors only forward to LinearLayoutManager.
 */
package cn.calmebex.notecamera.views

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class EditActionLayoutManager : LinearLayoutManager {
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val linearSmoothScroller =
            CenterSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        private val speedFactor = 2.5f // 每像素滚动耗时的倍数，越大越慢
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Scaling the per-pixel time by 2.5 makes each scroll take 2.5 times as long as the
            // default.
            return super.calculateSpeedPerPixel(displayMetrics) * speedFactor
        }

        // 让目标项滚动到可见区域中央
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Returns the box centre minus the view centre, and snapPreference is ignored. For
            // example, box 0..1000 and view 100..300 give 500 - 200 = 300, which shifts the item
            // by 300 px so its centre lands at 500.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }
    }
}
