/*
 * Lists the watermarks held in previewWms, one wm_item_adjust row per watermark, showing each
 * display name. One click listener is built per holder when it is created. The bound position is
 * stored as the tag of the click target, which is how a tap can be tied to a watermark.
 */
package cn.calmebex.notecamera.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.b
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.ui.edit.AllWmsEditFragment
import state.WatermarkEditState

class AllWmsEditAdapter: RecyclerView.Adapter<AllWmsEditAdapter.WmEditHolder>() {

    /**
     * Must be assigned before the RecyclerView asks for the item count, or the lateinit access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var previewWms: WatermarkEditState
    var fragment:AllWmsEditFragment?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WmEditHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wm_item_adjust, parent, false)
        val holder = WmEditHolder(view)
        // Built once per holder, not per bind, so the item-specific data has to come from the tag
        // set in onBindViewHolder.
        val click = b(2, this)
        holder.clickTarget.setOnClickListener(click)
        return holder
    }

    override fun getItemCount(): Int {
        return previewWms.watermarks().size
    }

    override fun onBindViewHolder(holder: WmEditHolder, position: Int) {
        // An out-of-range position is skipped, leaving the row's previous name and tag in place.
        if(position < previewWms.watermarks().size) {
            val wm = previewWms.watermarks()[position]
            holder.nameText.text = wm.displayName()
            holder.clickTarget.tag = position
        }
    }
    class WmEditHolder(view:View): RecyclerView.ViewHolder(view) {
        val nameText:TextView = view.findViewById(R.id.tvWmName)
        val clickTarget:ImageView = view.findViewById(R.id.btnX)
        private val controlRoot:ConstraintLayout = view.findViewById(R.id.wmControlRoot)

    }

}
