/*
 * Shows a bottom sheet that lists fonts and applies or downloads them for the shared camera view
 * model's watermark. Applying a font loads a local file whose name is the last segment of the font
 * URL, sets it on the watermark, restarts the clock and closes the sheet. Downloading queues a
 * system download of that URL, records its id by font name in DownloadRegistry and also closes the
 * sheet. The watermark LiveData is observed once the view exists.
 */
package cn.calmebex.notecamera.ui.edit

import android.app.DownloadManager
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.net.toUri
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.adapter.FontsAdapter
import cn.calmebex.notecamera.dt.FontUrl
import cn.calmebex.notecamera.dt.wm.Watermark
import cn.calmebex.notecamera.vm.CameraViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import downloads.DownloadRegistry
import support.FontsObserver
import support.rootPath
import java.io.File

class FontsFragment : BottomSheetDialogFragment() {
    val viewModel: CameraViewModel by activityViewModels()
    /**
     * Must be assigned before applyFont runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var wm: Watermark
    lateinit var list: RecyclerView
    val adapter: FontsAdapter by lazy {
        FontsAdapter()
    }

    /**
     * Lazy, so requireContext is only called on the first download, when the fragment is attached.
     */
    val downloadManager by lazy {
        requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }

    fun applyFont(font: FontUrl) {
        val name = font.name
        // The name "system" clears the custom typeface instead of reading a file.
        if (name != "system") {
            // For a URL ending in "/fonts/a.ttf", the path is rootPath + "a.ttf".
            val p = requireContext().rootPath + font.url.substringAfterLast("/")
            val f = File(p)
            // If the file is missing, the watermark stays unchanged, but the clock still restarts
            // and the sheet still closes.
            if (f.exists()) {
                val typeFace = Typeface.createFromFile(p)
                wm.updateFont(name)
                wm.typeface = typeFace
            }
        } else {
            wm.updateFont("system")
            wm.typeface = null
        }

        viewModel.startClock()
        dismiss()
    }

    fun downloadFont(font: FontUrl) {
        font.status = 1
        val url = font.url
        val uri = url.toUri()
        val request = DownloadManager.Request(uri)
        request.setAllowedOverRoaming(false)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        val title = getString(R.string.download) + ":" + getString(R.string.font) + " " + font.name
        request.setTitle(title)
        request.setDescription("font:${font.name} is downloading...")
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        // The download lands at the font's path plus ".down", so applyFont will not find it under
        // that name.
        val localFilePath =
            requireContext().rootPath + url.substringAfterLast("/") + ".down"
        val localFile = File(localFilePath)
        request.setDestinationUri(localFile.toUri())
        val id = downloadManager.enqueue(request)
        // Keyed by font name, so queuing the same font again replaces the earlier id.
        DownloadRegistry.ids[font.name] = id
        Toast.makeText(requireContext(), getString(R.string.downloading) + ":" + font.name, Toast.LENGTH_SHORT).show()
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_fonts, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        list = view.findViewById(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(context)

        adapter.fragment = this
        list.adapter = adapter
        // Uses the fragment as the lifecycle owner, so updates stop once it is destroyed.
        viewModel.watermark.observe(this, FontsObserver(this, 0))
    }
}
