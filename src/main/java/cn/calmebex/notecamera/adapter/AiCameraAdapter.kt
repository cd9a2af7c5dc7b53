/*
 * Binds a list of AiCamItem entries to rows of the ai_camera layout for an AiCamSwitchDlg. Each
 * row loads the item's icon through Coil and shows its title. A status mark is shown only on the
 * item whose status equals CameraSettings.AiCameraStatus. Tapping a row hands that item to the
 * dialog's setSelected.
 */
package cn.calmebex.notecamera.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.ui.options.AiCamSwitchDlg
import coil.load
import model.AiCamItem
import settings.CameraSettings

class AiCameraAdapter(
    private val items: List<AiCamItem>,
    private val dialog: AiCamSwitchDlg,
) :
    RecyclerView.Adapter<AiCameraAdapter.CamViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CamViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ai_camera, parent, false)
        return CamViewHolder(view)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: CamViewHolder, position: Int) {
        val item = items[position]
        holder.thumbnail.load(item.icon)
        holder.title.text = item.title
        // The comparison runs only at bind time, so if CameraSettings.AiCameraStatus changes, rows
        // show the new mark only once they are rebound.
        holder.statusIcon.visibility =
            if (item.status == CameraSettings.AiCameraStatus) View.VISIBLE else View.GONE

        // The click listener is replaced on every bind, so a recycled row always reports the item
        // it currently shows.
        holder.container.setOnClickListener {
            dialog.setSelected(item)
        }
    }

    override fun getItemCount() = items.size

    /**
     * Looks up each child view once per inflated row, so binding does not repeat the findViewById
     * searches.
     */
    inner class CamViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: AppCompatImageView = view.findViewById(R.id.iv_thumbnail)
        val title: AppCompatTextView = view.findViewById(R.id.tv_title)
        val statusIcon: AppCompatImageView = view.findViewById(R.id.iv_status)
        val container: ConstraintLayout = view.findViewById(R.id.ui_root)
        private val frame: FrameLayout = view.findViewById(R.id.frame_container)
        private val text: AppCompatTextView = view.findViewById(R.id.middle_container)
    }
}
