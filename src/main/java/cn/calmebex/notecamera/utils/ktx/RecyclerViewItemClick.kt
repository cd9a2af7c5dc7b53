package cn.calmebex.notecamera.utils.ktx

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Bring back [AdapterView] click support to [RecyclerView].
 */
fun RecyclerView.addItemClickSupport(
    configuration: RecyclerViewItemClick.() -> Unit = { }
): RecyclerViewItemClick {
    // addTo attaches the click helper to this RecyclerView before configuring it.
    val click = RecyclerViewItemClick.addTo(this)
    click.configuration()
    return click
}

fun RecyclerView.removeItemClickSupport(): RecyclerViewItemClick {
    return RecyclerViewItemClick.removeFrom(this)
}

fun RecyclerView.onItemClick(onClick: (parent: RecyclerView, position: Int, v: View) -> Unit) {
    // Each call goes through addItemClickSupport, which calls addTo again before registering the
    // listener.
    addItemClickSupport {
        onItemClick(onClick)
    }
}

fun RecyclerView.onItemLongClick(onLongClick: (parent: RecyclerView, position: Int, v: View) -> Boolean) {
    addItemClickSupport {
        onItemLongClick(onLongClick)
    }
}
