/*
 * Supplies one wm_item_image row for each watermark in previewWms. The holder keeps no view
 * references, and binding only reads the watermark at the given position.
 */
package cn.calmebex.notecamera.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.notecamera.R
import state.WatermarkEditState

class AllWmsImageAdapter: RecyclerView.Adapter<AllWmsImageAdapter.WmIamgeHolder>() {

    /**
     * Must be assigned before getItemCount runs, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var previewWms:WatermarkEditState

    class WmIamgeHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WmIamgeHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wm_item_image, parent, false)
        val holder = WmIamgeHolder(view)
        val cbSelectMark:CheckBox = view.findViewById(R.id.tvWmName)
        val btnRemoveMark:ImageView = view.findViewById(R.id.btnX)
        val clickControl:ConstraintLayout = view.findViewById(R.id.wmControlRoot)
        return holder
    }

    override fun getItemCount(): Int {
        return previewWms.watermarks().size
    }

    override fun onBindViewHolder(holder: WmIamgeHolder, position: Int) {
        // There is no bounds check here; a position past the list end throws
        // IndexOutOfBoundsException.
        val wm = previewWms.watermarks()[position]
    }
}
