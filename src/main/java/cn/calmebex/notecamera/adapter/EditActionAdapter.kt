/*
 * Shows a fixed list of EditAction entries as item_edit_action rows. Each row gets the action's
 * text and icon resource, plus a badge that appears only when the action's visible flag is set.
 */
package cn.calmebex.notecamera.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.notecamera.R
import model.EditAction

class EditActionAdapter(
    private val items: ArrayList<EditAction>,
) :
    RecyclerView.Adapter<EditActionAdapter.EditActionHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditActionHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_edit_action, parent, false)
        return EditActionHolder(view)
    }

    override fun onBindViewHolder(holder: EditActionHolder, position: Int) {
        // A position outside the list leaves the row unchanged instead of throwing.
        if(position >= 0 && position < items.size) {
            val item = items[position]
            holder.label.text = item.text
            holder.icon.setImageResource(item.iconRes)
            // GONE removes the badge from layout rather than just hiding it.
            holder.badge.visibility = if(item.visible) View.VISIBLE else View.GONE
        }
    }

    class EditActionHolder(view:View): RecyclerView.ViewHolder(view) {
        val label:TextView = view.findViewById(R.id.tvLabel)
        val badge:View = view.findViewById(R.id.pointBadge)
        val icon:ImageView = view.findViewById(R.id.iv)
    }

}
