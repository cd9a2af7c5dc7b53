/*
 * Lists downloadable fonts for a FontsFragment. Each row shows a check icon when its name equals
 * selectedFont and download controls chosen by the font's status. The name is drawn in the font
 * itself once its file is in the device font directory. Taps go through ClickAction, which either
 * forwards a download request to the fragment or changes the selection, and then redraws every
 * row. fonts, activity and fragment are lateinit and must be set before the list is shown or
 * tapped.
 */
package cn.calmebex.notecamera.adapter

import helpers.AuthorityHelper
import strings.StringUtils
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.dt.FontUrl
import cn.calmebex.notecamera.ui.edit.FontsFragment
import device.DeviceUtils
import java.io.File

class FontsAdapter : RecyclerView.Adapter<FontsAdapter.FontViewHolder>() {
    /**
     * activity is only used to locate the font directory, and fragment only receives download
     * requests from ClickAction.
     */
    lateinit var fonts: ArrayList<FontUrl>
    lateinit var activity: FragmentActivity
    /**
     * Name of the checked font; compared with each FontUrl.name on bind and changed by check-icon
     * taps.
     */
    var selectedFont: String? = null
    lateinit var fragment: FontsFragment

    class FontViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkIcon: ImageView = view.findViewById(R.id.iv_font_check)
        val fontName: TextView = view.findViewById(R.id.tv_font_name)
        val downloadIcon: ImageView = view.findViewById(R.id.iv_download)
        val downloadStatus: TextView = view.findViewById(R.id.tv_download_status)
        private val container: ConstraintLayout = view.findViewById(R.id.font_root)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.font_item, parent, false)
        return FontViewHolder(view)
    }

    override fun getItemCount(): Int {
        return fonts.size
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        val isSelected = fonts[position].name == selectedFont
//      checkIcon
        val checkIcon = holder.checkIcon
        if (isSelected) {
            checkIcon.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the icon's space, so the name does not shift when the selection
            // changes.
            checkIcon.visibility = View.INVISIBLE
        }
//      fontName typeface
        val isDefaultFont = fonts[position].name == "system"
        val fontName = holder.fontName
        // The typeface is reset first because a recycled holder may still carry the downloaded
        // typeface of its previous row.
        fontName.typeface = Typeface.DEFAULT
        val downloadStatus = holder.downloadStatus
        val downloadIcon = holder.downloadIcon
        if (isDefaultFont) {
            downloadIcon.visibility = View.GONE
            downloadStatus.visibility = View.GONE
        } else {
            val font = fonts[position]
            // Status -1 hides both controls, 0 shows the download icon, 1 shows the status text,
            // and any other value is treated like 0.
            when (font.status) {
                -1 -> {
                    downloadIcon.visibility = View.GONE
                    downloadStatus.visibility = View.GONE
                }

                0 -> {
                    downloadIcon.visibility = View.VISIBLE
                    downloadStatus.visibility = View.GONE
                }

                1 -> {
                    downloadIcon.visibility = View.GONE
                    downloadStatus.visibility = View.VISIBLE
                }

                else -> {
                    downloadIcon.visibility = View.VISIBLE
                    downloadStatus.visibility = View.GONE
                }

            }
            // A URL ending in /Foo.ttf gives Foo.ttf, which is looked up in the device font
            // directory.
            val fileName = StringUtils.substringAfterLast(font.url, "/")
            val filePath = DeviceUtils.fontDir(activity)

            val fontPath = AuthorityHelper.joinPath(filePath, fileName)
            val fontFile = File(fontPath)
            // An existing file overrides the status: the name is drawn in that font and both
            // download controls are hidden, whatever status says.
            if (fontFile.exists()) {
                fontName.typeface = Typeface.createFromFile(fontPath)
                downloadIcon.visibility = View.GONE
                downloadStatus.visibility = View.GONE
            }
        }

        fontName.text = fonts[position].name

        // New listeners are created on every bind with the position captured then; action 0 is the
        // check icon, 1 the name and 2 the download icon.
        checkIcon.setOnClickListener(ClickAction(position, 0))
        fontName.setOnClickListener(ClickAction(position, 1))
        downloadIcon.setOnClickListener(ClickAction(position, 2))
    }

    inner class ClickAction(
        private val position: Int,
        private val action: Int
    ) : View.OnClickListener {
        /**
         * Taps on the name and on the download icon both call onDownloadAction; only a check-icon
         * tap changes selectedFont. Every action then rebinds all rows so the check icons and
         * download controls refresh.
         */
        override fun onClick(v: View?) {
            when (action) {
                // download
                2 -> {
                    fragment.onDownloadAction(position)
                }

                // font
                1 -> {
                    fragment.onDownloadAction(position)
                }

                // check icon
                0 -> {
                    selectedFont = fonts[position].name
                }
            }
            notifyDataSetChanged()
        }

    }
}
