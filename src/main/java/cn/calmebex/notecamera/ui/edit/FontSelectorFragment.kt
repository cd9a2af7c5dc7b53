/*
 * A bottom sheet lists the font files that FontFileManager keeps, plus a leading entry for the
 * system font, and writes the chosen font into the shared watermark. The activity-scoped
 * WatermarkViewModel drives it. Each watermark emission stores the watermark in wm and rebuilds
 * the list. Selecting, importing or deleting a font changes wm and calls refresh, which leads back
 * to that rebuild. Imports go through the system content picker registered in onCreate, are
 * checked by file name extension, and are copied into the font directory off the main thread.
 */
package cn.calmebex.notecamera.ui.edit

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.DividerListBinding
import app.binding.ImageTextBinding
import app.camera.ads.WatermarkViewModel
import app.core.AppUtils
import app.core.FontFileManager
import cn.calmebex.notecamera.dt.wm.Watermark
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FontSelectorFragment : BottomSheetDialogFragment() {
    /**
     * One row of the list. A null fontFile stands for the system font, and isSelect marks the
     * watermark's current font; FontDiffCallback reads both fields.
     */
    data class LocalFont(
        val fontFile: File?,
        var isSelect: Boolean,
    )

    /**
     * Scoped to the activity, so the watermark observed here is the one other screens of that
     * activity share.
     */
    private val viewModel by activityViewModels<WatermarkViewModel>()
    private var binding:DividerListBinding?=null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val requireBinding get() = binding!!
    private lateinit var adapter: FontAdapter
    /**
     * Assigned by the first watermark emission. Code that reads wm before observeWatermark
     * delivers a value throws UninitializedPropertyAccessException.
     */
    private lateinit var wm: Watermark
    private lateinit var getContent: ActivityResultLauncher<String>
    /**
     * Working list that loadFonts clears and rebuilds; the adapter receives a copy of it rather
     * than this list itself.
     */
    private val fonts = mutableListOf<LocalFont>()
    private val fontsUrl = "https://fonts.example/fonts/fonts.html"
    private fun observeWatermark() {
        // Observing on viewLifecycleOwner stops delivery after onDestroyView. A null emission
        // fails the non-null assertion.
        viewModel.watermarkLive.observe(viewLifecycleOwner) { onWatermarkChanged(it!!) }
    }

    /**
     * Every emission rebuilds the list, including emissions caused by this sheet's own refresh
     * calls.
     */
    private fun onWatermarkChanged(watermark: Watermark) {
        wm = watermark
        loadFonts()
    }

    /**
     * Copies the bundled fonts only when the directory holds none. On a failed copy it stops after
     * the failure toast.
     */
    private fun copyFonts() {
        val context = requireContext()
        // 检查目录，不存在则自动复制
        if (!FontFileManager.instance.hasFontFiles(context)) {
            if (!FontFileManager.instance.copyFontAssets(context)) {
                AppUtils.showToast("fonts copy fail!")
                return
            }
            AppUtils.showToast("fonts copied!")
        }
    }

    /**
     * Prefers the provider's display name. A null cursor, an empty cursor, a missing name column
     * or any exception all fall back to the last path segment, so a path "/files/MyFont.ttf"
     * yields "MyFont.ttf".
     */
    private fun getFileName(uri: Uri): String? {
        return try {
            val cursor = requireContext().contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index != -1) it.getString(index) else null
                } else null
            } ?: uri.path?.substringAfterLast('/')
        } catch (e: Exception) {
            uri.path?.substringAfterLast('/')
        }
    }

    /**
     * Only the name is tested, case-insensitively, and the contents are never read: "Title.TTF"
     * lowercases to "title.ttf" and matches. A URI with no name at all counts as no font.
     */
    private fun isFontFile(uri: Uri): Boolean {
        val fileName = getFileName(uri) ?: return false
        val lowerName = fileName.lowercase()
        val validExtensions = listOf(".ttf", ".otf", ".woff", ".woff2", ".eot", ".pfa", ".pfb", ".sfd")
        return validExtensions.any { lowerName.endsWith(it) }
    }

    /**
     * An exception here is only logged, so importFont still goes on to copy the file.
     */
    private fun takePersistablePermission(uri: Uri) {
        try {
            requireContext().contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        } catch (e: Exception) {
            Log.e("FontSelector", "持久化出错", e)
        }
    }

    /**
     * On success the watermark takes the copy's base name, "MyFont.ttf" giving "MyFont", which is
     * the same form loadFonts matches against.
     */
    private fun copyFontFile(uri: Uri) {
        lifecycleScope.launch(Dispatchers.Default) {
            val file = FontFileManager.instance.copyFontFromUri(requireContext(), uri)
            if (file != null) {
                val typeface = Typeface.createFromFile(file)
                wm.fontName = file.name.substringBeforeLast('.')
                wm.typeface = typeface
                // The refresh reloads the list from the font directory, where the imported font
                // now stands, selected by the watermark's new font name.
                viewModel.refresh()

            } else {
                // A Toast has to be shown on the main thread, so this branch switches from the
                // Default dispatcher.
                withContext(Dispatchers.Main) {
                    Toast.makeText(requireContext(), "字体文件复制失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The success toast appears as soon as the copy is launched, before copyFontFile has finished.
     */
    private fun importFont(uri: Uri) {
        try {
            // The fallback name feeds only the toast text.
            val fileName = getFileName(uri) ?: "unknown_font"

            if (!isFontFile(uri)) {
                Toast.makeText(requireContext(), "所选文件不是有效的字体文件", Toast.LENGTH_SHORT).show()
                return
            }
            takePersistablePermission(uri)
            copyFontFile(uri)

            Toast.makeText(requireContext(), "导入并应用字体: $fileName", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Log.e("FontSelector", "处理字体文件时出错", e)
            Toast.makeText(requireContext(), "处理文件时出错: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows the start from any Context. When no activity resolves the
     * intent, a toast replaces the launch.
     */
    fun openUrl(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, url.toUri()).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                Toast.makeText(context, "未找到可用的浏览器", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "打开链接失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadFonts() {
        // The null-file entry always sits at index 0 and stands for the system font; the fallback
        // selection below relies on that position. Each refresh of the watermark lists anew.
        fonts.clear()
        fonts.add(LocalFont(null, false))
        // Runs on the main thread. Only when the directory is empty does it switch to Default to
        // copy the bundled fonts and list the files again.
        lifecycleScope.launch {
            // Captured before listing. An empty name means the system font.
            val fontName=wm.fontName
            var fontsFiles = FontFileManager.instance.listFontFiles(requireContext())
            if (fontsFiles.isEmpty()) {
                withContext(Dispatchers.Default) {
                    copyFonts()
                    fontsFiles = FontFileManager.instance.listFontFiles(requireContext())
                }
            }
            for (f in fontsFiles) {
                fonts.add(
                    LocalFont(
                        fontFile = f,
                        isSelect = false,
                    )
                )
            }
            // The name is compared with each file name cut at its last dot. With fontName "Sans"
            // and files "Sans.ttf" and "Serif.otf", the Sans row is marked. If "A.ttf" and "A.otf"
            // both exist, the first one listed wins, and a name matching no file marks the system
            // row.
            if (fontName.isNotEmpty()) {
                (fonts.find {
                    it.fontFile?.name?.substringBeforeLast('.') == fontName
                } ?: fonts[0]).isSelect = true
            } else {
                fonts[0].isSelect = true
            }

            // The list replaces the progress indicator only after the files have been gathered and
            // selection decided.
            requireBinding.apply {
                progress.visibility = View.GONE
                list.visibility = View.VISIBLE
            }
            // ListAdapter diffs this snapshot against the list it holds, using FontDiffCallback.
            adapter.submitList(fonts.toList())

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity result launchers must be registered before the fragment is started, which is
        // why this happens in onCreate rather than on click.
        getContent =
            registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
                if (uri != null) {
                    importFont(uri)
                } else {
                    Toast.makeText(requireContext(), "未选择文件", Toast.LENGTH_SHORT).show()
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set here and cleared in onDestroyView, so requireBinding works only while the view
        // exists.
        binding=DividerListBinding.inflate(inflater,container,false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view hierarchy from being held by the fragment.
        binding=null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireBinding.apply {
            list.layoutManager = LinearLayoutManager(context)
            imageOne.visibility=View.VISIBLE
            // The subtitle and the help icon both open the same fonts page.
            subtitleText.setOnClickListener(::onFontsLinkClick)
            imageTwo.setOnClickListener(::onFontsHelpClick)
        }
        adapter = FontAdapter(
            requireContext(),
            object : FontAdapter.OnFontClickListener {
                // A file row stores the file's base name and a typeface built from it. The system
                // row clears the name and the typeface, and the empty name is what loadFonts reads
                // as the system font. In both cases refresh updates the watermark's observers
                // before the sheet closes.
                override fun onFontSelected(font: LocalFont) {
                    font.fontFile?.also { file ->
                        val typeface = Typeface.createFromFile(file)
                        wm.fontName = file.name.substringBeforeLast('.')
                        wm.typeface = typeface
                        font.isSelect = true
                    } ?: let {
                        wm.fontName = ""
                        wm.typeface = null
                    }
                    viewModel.refresh()
                    // The label falls back to the system font text when the name was cleared.
                    val fontName = wm.fontName.ifEmpty { "系统字体" }
                    Toast.makeText(requireContext(), "选定水印应用字体: $fontName", Toast.LENGTH_SHORT)
                        .show()
                    dismiss()
                }

                // Only rows with a file reach this method, because bind hides the delete icon when
                // fontFile is null, so the assertion below holds.
                override fun onFontDelete(font: LocalFont) {
                    val fontName = font.fontFile?.name?.substringBeforeLast('.')
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle("警告")
                        .setMessage("是否删除字体: $fontName")
                        .setPositiveButton("确定") { _, _ ->
                            lifecycleScope.launch(Dispatchers.Default) {
                                // Runs on the Default dispatcher, and the success toast switches
                                // to Main.
                                if (FontFileManager.instance.deleteFontFile(requireContext(), font.fontFile!!)) {
                                    withContext(Dispatchers.Main) {
                                        Toast.makeText(
                                            requireContext(),
                                            "已经删除字体",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }

                                // Deleting the font currently in use resets the watermark to the
                                // system font once the file is gone, so the list that the refresh
                                // loads no longer holds it.
                                if (font.isSelect) {
                                    wm.fontName = ""
                                    wm.typeface = null
                                    withContext(Dispatchers.Main) {
                                        viewModel.refresh()
                                    }
                                }
                                // The sheet closes after the delete attempt, whether or not the
                                // file was removed; cancelling closes it too.
                                dismiss()
                            }
                        }.setNegativeButton("取消") { _, _ ->
                            dismiss()
                        }.create().show()
                }

            }
        )
        requireBinding.apply {
            list.adapter = adapter
            titleText.setOnClickListener(::onImportClick)
            imageOne.setOnClickListener(::onLocalImportClick)
        }
        observeWatermark()

    }
    /**
     * Opens the fonts page from the subtitle.
     */
    private fun onFontsLinkClick(view:View) {
        val context = requireContext()
        openUrl(context, fontsUrl)
    }
    /**
     * Opens the same page as the subtitle.
     */
    private fun onFontsHelpClick(view:View) {
        val context = requireContext()
        openUrl(context, fontsUrl)
    }

    private fun onImportClick(view:View) {
        // Restricts the picker to font MIME types. The chosen URI arrives in the callback
        // registered in onCreate, which hands it to importFont.
        getContent.launch("font/*")
    }

    private fun onLocalImportClick(view:View) {
        // Reuses the title's import click, so both controls launch the same picker.
        requireBinding.titleText.callOnClick()
    }

    /**
     * Each row shows its font's name drawn in that font. Taps on the name and on the delete icon
     * are forwarded to the listener.
     */
    class FontAdapter(private val context: Context, private val click: OnFontClickListener) :
            ListAdapter<LocalFont, FontAdapter.FontViewHolder>(FontDiffCallback()) {

        inner class FontViewHolder(private val binding: ImageTextBinding) :
                RecyclerView.ViewHolder(binding.root) {
            /**
             * Names of the bundled font assets, read once per holder. A null here hides the delete
             * icon on every row.
             */
            private val assetFonts = binding.root.context.assets.list("fonts")

            fun bind(font: LocalFont) {
                //显示选中的标记
                if (font.isSelect) {
                    binding.imageTwo.visibility = View.VISIBLE
                } else {
                    binding.imageTwo.visibility = View.INVISIBLE
                }
                // 检查字体是否为内置字体
                val isAssetFont = assetFonts?.let { assetFonts ->
                    font.fontFile?.let { f ->
                        assetFonts.find { it == f.name }
                    }
                }
                // The delete icon shows only when the asset names could be read, the row has a
                // file, and that file's name is not a bundled asset. An imported "Custom.ttf" gets
                // the icon, while a bundled file keeps it hidden.
                if (assetFonts != null && isAssetFont == null && font.fontFile != null) {
                    binding.imageOne.visibility = View.VISIBLE
                } else {
                    binding.imageOne.visibility = View.GONE
                }
                // The label is the file name without its extension, or the system font text for
                // the null entry.
                val fontName = font.fontFile?.name?.substringBeforeLast('.') ?: "系统字体"
                binding.text.apply {
                    // A recycled row drops the font of the row it showed before.
                    typeface = if (font.fontFile != null) Typeface.createFromFile(font.fontFile) else Typeface.DEFAULT
                    text = fontName
                    setOnClickListener {
                        click.onFontSelected(font)
                    }
                }
                // The listener is re-attached on every bind, so a recycled row deletes the font it
                // currently shows.
                binding.imageOne.setOnClickListener { click.onFontDelete(font) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
            val binding = ImageTextBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
            return FontViewHolder(binding)
        }

        override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
            // getItem reads from the snapshot last given to submitList.
            val font = getItem(position)
            holder.bind(font)
        }

        /**
         * Selection counts as part of a row's identity. A row whose selection flips is treated as
         * a different item, while content equality looks at the file alone.
         */
        class FontDiffCallback : DiffUtil.ItemCallback<LocalFont>() {

            override fun areItemsTheSame(oldItem: LocalFont, newItem: LocalFont): Boolean {
                return oldItem.isSelect == newItem.isSelect && oldItem.fontFile == newItem.fontFile
            }

            override fun areContentsTheSame(oldItem: LocalFont, newItem: LocalFont): Boolean {
                return oldItem.fontFile == newItem.fontFile
            }
        }

        // 字体点击监听器
        interface OnFontClickListener {
            /**
             * Called when a row's name is tapped, with the row's own LocalFont.
             */
            fun onFontSelected(font: LocalFont)
            /**
             * Called from the delete icon, which bind shows only for deletable file rows.
             */
            fun onFontDelete(font: LocalFont)
        }
    }

    companion object {
        fun newInstance(): FontSelectorFragment {
            // Created with an empty arguments bundle.
            val fragment = FontSelectorFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * The tag lookup keeps a second sheet from being stacked. A found fragment that is not
         * added is shown again, and one already added is left alone. IllegalStateException from
         * the transaction is only printed.
         */
        fun showDialog(manager: FragmentManager) {
            try {
                val fragment =
                        manager
                                .findFragmentByTag("FontsFragment")
                                as? FontSelectorFragment
                if (fragment == null) {
                    newInstance().show(manager, "FontsFragment")
                } else if (!fragment.isAdded) {
                    fragment.show(manager, "FontsFragment")
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }
}
