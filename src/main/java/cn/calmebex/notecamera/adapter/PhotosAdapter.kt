/*
 * Binds media items to image rows in a list: each row loads the item's URI into a zoomable image
 * view and shows a check icon only while the item's checked flag is set. Tapping an image rewrites
 * the checked flags across the adapter's current list and reports through the PhotoCallback.
 */
package cn.calmebex.notecamera.adapter

import E1.p_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import callback.PhotoCallback
import cn.calmebex.notecamera.R
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import media.MediaItem

class PhotosAdapter(
    val callback: PhotoCallback,
    val scope: p_2
) : ListAdapter<MediaItem, RecyclerView.ViewHolder>(PhotoDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_template_pictures, parent, false)
        return PicturesViewHolder(
            view
        )
    }

    class PicturesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photoView: SubsamplingScaleImageView = view.findViewById(R.id.image_view)
        val checkIcon: ImageView = view.findViewById(R.id.check_icon)

        companion object {
            // Equals the view type RecyclerView reports by default, since getItemViewType is not
            // overridden here.
            const val DEFAULT_VIEW_TYPE = 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The cast holds because onCreateViewHolder only ever builds PicturesViewHolder.
        val viewHolder = (holder as PicturesViewHolder)
        viewHolder.checkIcon.visibility = if (item.checked) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewHolder.photoView.run {
            setImage(ImageSource.uri(item.uri))
            setOnClickListener {
                // The click clears checked on each element, then sets it on any element equal to
                // the bound item, so after the pass only elements equal to the tapped one stay
                // checked.
                currentList.let {
                    it.forEach outside@{ mi ->
                        mi.checked = false
                        it.forEachIndexed { index, md ->
                            if (item == md) it[index].checked = true
                        }
                        callback.onClick(mi)
                    }
                }
            }
        }
    }
}
