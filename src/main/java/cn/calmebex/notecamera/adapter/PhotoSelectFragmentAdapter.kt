/*
 * Shows the photos list as image_item cells for a SelectPictureFragment. Each bind stores the
 * photo's uri in the thumbnail's tag and loads it with Coil in a runnable posted to the view. A
 * tap forwards the photo to the fragment.
 */
package cn.calmebex.notecamera.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.ui.SelectPictureFragment
import coil.load
import model.Photo

class PhotoSelectFragmentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled from outside; the adapter never changes this list itself.
     */
    val photos = arrayListOf<Photo>()

    var fragment:SelectPictureFragment? = null

    class PhotoListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.iv_photo)
        private val container:ConstraintLayout = view.findViewById(R.id.photo_root)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.image_item, parent, false)
        return PhotoListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates PhotoListViewHolder.
        val listHolder = holder as PhotoListViewHolder
        val photo = photos[position]

        val uri = photo.uri
        val thumbnail = listHolder.thumbnail
        thumbnail.tag = uri
        // The posted load reads the tag when it runs, not when it is posted, so if the holder is
        // rebound first, it loads the newest uri instead of the old one.
        thumbnail.post {
            with(listHolder) {
                this.thumbnail.load(this.thumbnail.tag)
            }
        }

        // The listener captures this bind's photo, so a recycled cell reports the photo it
        // currently shows.
        thumbnail.setOnClickListener {
            fragment?.onSelectPicture(photo)
        }
    }

}
