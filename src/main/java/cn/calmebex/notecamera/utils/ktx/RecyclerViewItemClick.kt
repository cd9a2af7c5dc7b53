/*
 * Gives a RecyclerView item click and long-click callbacks through one RecyclerViewItemClick per
 * view, found again through a view tag. Listeners are put on each item view when it attaches,
 * reading the callbacks set at that moment, so callbacks should be configured before items attach.
 */
package cn.calmebex.notecamera.utils.ktx

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Bring back [AdapterView] click support to [RecyclerView].
 */
fun RecyclerView.addItemClickSupport(
    configuration: RecyclerViewItemClick.() -> Unit = { }
): RecyclerViewItemClick {
    // addTo reuses an installed instance, so onItemClick and onItemLongClick on the same view
    // configure one object.
    val click = RecyclerViewItemClick.addTo(this)
    click.configuration()
    return click
}

fun RecyclerView.removeItemClickSupport(): RecyclerViewItemClick {
    return RecyclerViewItemClick.removeFrom(this)
}

fun RecyclerView.onItemClick(onClick: (parent: RecyclerView, position: Int, v: View) -> Unit) {
    addItemClickSupport {
        onItemClick(onClick)
    }
}

fun RecyclerView.onItemLongClick(onLongClick: (parent: RecyclerView, position: Int, v: View) -> Boolean) {
    addItemClickSupport {
        onItemLongClick(onLongClick)
    }
}

/**
 * Item click support for a RecyclerView: one instance per RecyclerView, kept in a view tag, that
 * sets click listeners on each attached item.
 */
class RecyclerViewItemClick private constructor(private val recyclerView: RecyclerView) {
    private var onClick: ((RecyclerView, Int, View) -> Unit)? = null
    private var onLongClick: ((RecyclerView, Int, View) -> Boolean)? = null

    /**
     * Runs for each item view as it attaches, including reused ones, so listeners are set again on
     * every reuse.
     */
    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            val holder = recyclerView.getChildViewHolder(view)
            val support = holder as? ItemClickSupportViewHolder
            // A holder that does not implement ItemClickSupportViewHolder gives null, which counts
            // as clickable.
            if (onClick != null && support?.isClickable() != false) {
                view.setOnClickListener { v ->
                    val position = recyclerView.getChildViewHolder(v).bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) onClick?.invoke(recyclerView, position, v)
                }
            }
            if (onLongClick != null && support?.isLongClickable() != false) {
                view.setOnLongClickListener { v ->
                    val position = recyclerView.getChildViewHolder(v).bindingAdapterPosition
                    // Returns false, leaving the long press unconsumed, when the position is gone,
                    // the callback is unset or it returns false.
                    position != RecyclerView.NO_POSITION && onLongClick?.invoke(recyclerView, position, v) == true
                }
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {}
    }

    init {
        // The tag is how addTo and removeFrom find this instance.
        recyclerView.setTag(cn.calmebex.notecamera.R.id.item_click_support, this)
        recyclerView.addOnChildAttachStateChangeListener(attachListener)
    }

    fun onItemClick(onClick: (parent: RecyclerView, position: Int, v: View) -> Unit) {
        this.onClick = onClick
    }

    fun onItemLongClick(onLongClick: (parent: RecyclerView, position: Int, v: View) -> Boolean) {
        this.onLongClick = onLongClick
    }

    companion object {
        fun addTo(view: RecyclerView): RecyclerViewItemClick =
            view.getTag(cn.calmebex.notecamera.R.id.item_click_support) as? RecyclerViewItemClick
                ?: RecyclerViewItemClick(view)

        fun removeFrom(view: RecyclerView): RecyclerViewItemClick {
            // The cast throws when no instance was installed.
            val click = view.getTag(cn.calmebex.notecamera.R.id.item_click_support) as RecyclerViewItemClick
            view.removeOnChildAttachStateChangeListener(click.attachListener)
            // Item views already attached keep the listeners they were given.
            view.setTag(cn.calmebex.notecamera.R.id.item_click_support, null)
            return click
        }
    }
}
