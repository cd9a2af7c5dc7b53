/*
 * Drives the album picker list for a SelectPictureFragment. Each row shows the album thumbnail, a
 * translated title with its photo count, and a check icon when the album's key equals selectedKey.
 * A tap stores the new key, reports the album to the fragment, then redraws every row so only the
 * new album stays checked.
 */
package cn.calmebex.notecamera.adapter

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.ui.SelectPictureFragment
import coil.load
import model.Album

class AlbumSelectAdapter : RecyclerView.Adapter<AlbumSelectAdapter.AlbumViewHolder>() {

    var fragment: SelectPictureFragment? = null
    /**
     * Key of the album that shows the check icon; onBindViewHolder compares it with each
     * Album.key.
     */
    var selectedKey = ""
    var items: ArrayList<Album> = arrayListOf()


    class AlbumViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.album_thumbnail)
        val title: TextView = view.findViewById(R.id.tv_text)
        val checkIcon: ImageView = view.findViewById(R.id.iv_check)
        val container = view.findViewById<ConstraintLayout>(R.id.album_root)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.image_item_select_album_small, parent, false)
        return AlbumViewHolder(view)
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val album = items[position]

        holder.thumbnail.load(album.uri)
        val key = items[position].key

        holder.container.run {
            val title = translateAlbumName(resources, key)
            // For example, key Camera with count 12 shows the camera string resource followed by
            // (12).
            holder.title.text = "$title(${album.count})"
            val isSelected = album.key == selectedKey
            val icon = holder.checkIcon
            if (isSelected) {
                icon.visibility = View.VISIBLE
            } else {
                icon.visibility = View.GONE
            }
            setOnClickListener {
                selectedKey = album.key
                fragment?.onAlbumSelected(album)
                // A full refresh is needed because the row that was checked before must be rebound
                // to hide its icon.
                notifyDataSetChanged()
            }
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {
        /**
         * Maps the keys Camera, Screenshots and NoteCamera to string resources and returns any
         * other key unchanged, so an album keyed Download is titled Download.
         */
        fun translateAlbumName(resources: Resources, key: String): String {
            return when (key) {
                "Camera" -> resources.getString(R.string.camera)
                "Screenshots" -> resources.getString(R.string.screenshot)
                "NoteCamera" -> resources.getString(R.string.notecamera)
                else -> key
            }
        }
    }

}
