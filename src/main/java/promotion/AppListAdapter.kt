/*
 * Shows a fixed list of PromotedApp as rows of the platform's two-line list item, with the name on
 * text1 and the description on text2. Each bind sets a fresh click listener holding that row's
 * app, so a recycled row always reports the app it now shows.
 */
package promotion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One row per promoted app (name and description); a tap hands the app to onClick.
 */
class AppListAdapter(
    private val apps: List<PromotedApp>,
    private val onClick: (PromotedApp) -> Unit
) : RecyclerView.Adapter<AppListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val description: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    /**
     * The list is never changed here, so the count stays fixed.
     */
    override fun getItemCount(): Int = apps.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val app = apps[position]
        holder.name.text = app.name
        holder.description.text = app.description
        holder.itemView.setOnClickListener { onClick(app) }
    }
}
