/*
 * Shows a row of color swatches backed by a caller-supplied ArrayList of ColorItem, whose selected
 * flags the adapter changes in place. init and selectColor mark an item selected, falling back to
 * the last entry. Each bind copies an item's color, resource id and selected state into a
 * ColorImageView.
 */
package cn.calmebex.notecamera.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.views.ColorImageView

class TextColorAdapter(val colors: ArrayList<ColorItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun selectColor(color: Int) {
        var isSelect = false
        // Only the first match is selected and later duplicates are cleared. The fallback runs
        // after the else branch on the final index, so selecting a color absent from [red, blue,
        // add] leaves add selected. An empty list selects nothing.
        colors.forEachIndexed { i, o ->
            if (o.color == color && !isSelect) {
                colors[i].selected = true
                isSelect = true
            } else {
                colors[i].selected = false
            }
            if (i == colors.size - 1 && !isSelect) {
                colors.last().selected = true
            }
        }
        // Any row's selection may have changed, so all rows are rebound.
        notifyDataSetChanged()
    }


    init {
        // With nothing preselected the last item is marked; an empty list makes last() throw
        // NoSuchElementException. Several preselected items all stay selected.
        colors.firstOrNull { it.selected } ?: colors.last().apply {
            selected = true
        }
    }

    class PreviewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colorView: ColorImageView = view.findViewById(R.id.item_view_pager)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_text_color, parent, false)
        return PreviewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = colors[position]
        with(holder as PreviewHolder) {
            val selected = item.selected
            colorView.run {
                isSelected = selected
                circleColor = item.color
                circleResId = item.resId
            }
        }
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    enum class ItemType { Swatch, AddItem }

    data class ColorItem(
        val color: Int = 0,
        var selected: Boolean = false,
        val resId: Int = 0,
        val type: ItemType = ItemType.Swatch,
    )
}
