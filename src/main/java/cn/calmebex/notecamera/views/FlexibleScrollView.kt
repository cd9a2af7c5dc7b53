/*
 * Frame layout that keeps its first inflated child, if that child is a view group, and forwards
 * scroll-change events from that child's view tree to a caller's listener.
 */
package cn.calmebex.notecamera.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import unnamed.ScrollChangedListener
import unnamed.ScrollListener

class FlexibleScrollView(context: Context, attrs: AttributeSet): FrameLayout(context, attrs) {
    var scrollChild: ViewGroup? = null



    override fun onFinishInflate() {
        super.onFinishInflate()
        scrollChild = if (childCount>0) {
            when (val child = getChildAt(0)) {
                is ViewGroup -> child
                else -> null
            }
        } else null
    }

    /**
     * Does nothing if called before inflation finishes or when there is no view-group child; each
     * call adds another observer.
     */
    fun setScrollListener(listener: ScrollListener) {
        scrollChild?.viewTreeObserver?.addOnScrollChangedListener(ScrollChangedListener(listener))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
