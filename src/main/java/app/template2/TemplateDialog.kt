/*
 * Shows a bottom sheet that lists watermark templates stored in folders under the app's external
 * files "templates" folder. From it the user can save the current watermark settings as a
 * template, apply one by long press, open one in a detail dialog, delete one, or import a zip as a
 * template. An express ad area sits above the list. refreshTemplates reads the category folders
 * into templateGroups and hands only the "default" group to the adapter; it runs on every resume
 * and after each save, import and delete. Settings and ad state come from the activity-scoped
 * WatermarkViewModel, and the adapter reports clicks back through TemplateAdapter.Listener.
 */
package app.template2

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.adapters.TemplateAdapter
import y3.AdConfig
import app.ads.AdHelper
import app.binding.RecyclerFrameBinding
import app.camera.ads.WatermarkViewModel
import app.core.AppConstants
import app.core.AppUtils
import app.dialog.AlertDialogBuilder
import app.template.Template
import app.template.WatermarkTemplate
import app.zip.ZipManager
import app.zip.ZipResult
import ad.dialog.TemplateDetailDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TemplateDialog : BottomSheetDialogFragment(), TemplateAdapter.Listener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws if it is read outside
     * that span.
     */
    private var _binding: RecyclerFrameBinding? = null
    private val binding get() = _binding!!
    /**
     * Scoped to the host activity, so the settings saved or changed here are the same object the
     * activity's other screens observe.
     */
    private val viewModel: WatermarkViewModel by activityViewModels()
    /**
     * Lazy, but adHelpers on the next line reads it during construction, so it is built as soon as
     * the fragment is instantiated.
     */
    private val adHelper: WatermarkTemplate by lazy {
        createAdHelper()
    }
    private val adHelpers: Array<Template> = arrayOf(adHelper)
    /**
     * Lazy because createRepository calls requireContext, which only works once the fragment is
     * attached; it is first used inside an import coroutine.
     */
    private val repository: ZipManager by lazy {
        createRepository()
    }
    private val adapter = TemplateAdapter(this)
    /**
     * Maps a category folder name to its template folders, newest first; each refresh overwrites
     * entries but never removes them, so a category whose folder is gone keeps its previous list.
     */
    private val templateGroups = mutableMapOf<String, List<File>>()
    /**
     * Root of all category folders; assigned in onCreate, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var parentDir: File
    private val zipMimeType = "application/zip"
    /**
     * Registered as a field because the Activity Result API needs registration before the fragment
     * is started; a null uri means the picker was closed without a choice.
     */
    private val importLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let { importZipTemplate(it) }
    }

    /* 广告可见性状态 */
    private var adVisible = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If getExternalFilesDir returns null, File(null, "templates") becomes the relative path
        // "templates".
        parentDir = File(requireContext().getExternalFilesDir(null), "templates")
        initDirectory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the dialog fragment attaches the returned root itself.
        _binding = RecyclerFrameBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun createAdHelper(): WatermarkTemplate =
        WatermarkTemplate()

    private fun createRepository(): ZipManager =
        ZipManager.create(requireContext())

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        /* 横屏设置列数为5，竖屏为3  */
        val orientation = resources.configuration.orientation
        // A portrait device gets 3 columns; rotating recreates the view, and landscape then gets
        // 5.
        val spanCount = if (orientation == Configuration.ORIENTATION_LANDSCAPE) 5 else 3
        binding.listView.layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
        binding.listView.adapter = adapter
        // The block restarts each time the fragment reaches RESUMED, so templates changed
        // elsewhere show up when the user comes back.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                refreshTemplates()
            }
        }
        // endText saves a template, titleText closes the ad, and startText opens the zip picker.
        binding.endText.setOnClickListener { onSaveTemplateClick(it) }
        binding.titleText.setOnClickListener { onAdCloseClick() }
        binding.startText.setOnClickListener { onImportPickClick() }
        observeAdState()
    }

    /**
     * Nothing happens while settings is null; otherwise the settings must carry at least one
     * watermark before the name prompt appears.
     */
    private fun onSaveTemplateClick(clickedView: View) {
        viewModel.settings.value?.let { settings ->
            // 检查是否含有水印数据
            val hasWatermarkData = settings.isDefaultDate ||
                    settings.isDefaultTime ||
                    settings.isDefaultAddress ||
                    settings.allWatermarks.isNotEmpty()
            // With date, time and address flags all off and no custom watermarks there is nothing
            // to save, so only a toast is shown.
            if (!hasWatermarkData) {
                Toast.makeText(
                    requireContext(),
                    "当前预览不包含水印",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            val nameEditText = createNameEditText()
            val nameDialog = AlertDialog.Builder(requireContext()).apply {
                setTitle("请输入模板名称")
                setView(nameEditText)
                setPositiveButton("确定") { _, _ ->
                    val templateName = nameEditText.text.toString()
                    // Only an empty name is rejected; a name of spaces is passed to saveTemplate
                    // unchanged.
                    if (templateName.isNotEmpty()) {
                        // settings is read again at button press time, and apply makes
                        // saveTemplate a call on that settings object.
                        viewModel.settings.value?.apply {
                            lifecycleScope.launch {
                                Toast.makeText(
                                    requireContext(),
                                    "保存模板",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // The save button stays disabled while the write runs on
                                // Dispatchers.Default, which blocks a second save until the
                                // coroutine resumes on the main thread.
                                clickedView.isEnabled = false
                                withContext(Dispatchers.Default) {
                                    saveTemplate(requireContext(), templateName)
                                }
                                clickedView.isEnabled = true
                                refreshTemplates()
                                Toast.makeText(
                                    requireContext(),
                                    "$templateName:模板保存完毕",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // The list is reloaded first so the new folder is in
                                // templateGroups, then the sheet closes.
                                dismiss()
                            }
                        }
                    } else {
                        Toast.makeText(
                            requireContext(),
                            "模板名称不能为空，请检查",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                setNegativeButton("取消", null)
            }.create()
            // Keyboard setup waits for the show listener, when the dialog window exists and the
            // EditText is attached.
            nameDialog.setOnShowListener {
                prepareInputDialog(nameDialog, nameEditText)
            }
            nameDialog.show()
        }
    }

    private fun createNameEditText() = EditText(requireContext()).apply {
        requestFocus()
    }

    private fun prepareInputDialog(dialog: AlertDialog, input: EditText) {
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // The 100 ms delay lets the window gain focus before the keyboard is requested.
        input.postDelayed({ showSoftKeyboard(input) }, 100)
    }

    private fun showSoftKeyboard(editText: EditText) {
        // Uses the nullable context, so a delayed call that lands after detach does nothing
        // instead of throwing.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun initDirectory() {
    }

    /**
     * Collects the ad state only while the view is resumed: an unrendered ad is bound into
     * frameContainer and rendered, while any other state hides the ad area and, if ads are enabled
     * and the user has not closed them, asks the view model to load another ad.
     */
    private fun observeAdState() {
        var state = viewModel.adCameraState

        lifecycleScope.launch {
            state.flowWithLifecycle(
                viewLifecycleOwner.lifecycle,
                Lifecycle.State.RESUMED
            ).collect { state ->
                /* 只有广告未展示，重新展示 */
                if (AdConfig.isAdEnabled() && state.ad != null && !state.isRendered && adVisible) {
                    // The callback's flag switches the ad container, divider and close text
                    // together through updateAdViews.
                    AdHelper.bindExpressAd(state, requireActivity(), binding.frameContainer) { visible ->
                        updateAdViews(visible)
                    }
                    // The condition above has already checked state.ad for null.
                    state.ad!!.render()
                } else {
                    // This branch also runs when the current ad is already rendered, which hides
                    // it and requests a new load.
                    binding.frameContainer.visibility = View.GONE
                    binding.dividerView.visibility = View.GONE
                    binding.titleText.visibility = View.GONE
                    if (AdConfig.isAdEnabled() && adVisible) {
                        viewModel.loadCameraAd(requireActivity())
                    }
                }
            }
        }
    }

    /* 点击模板预览 */
    override fun onTemplateClick(file: File) {
        // The tag check keeps a double tap from opening two detail dialogs; this sheet closes once
        // the detail dialog is shown.
        if (parentFragmentManager.findFragmentByTag("TemplateViewDlg") == null) {
            TemplateDetailDialog.newInstance(file.canonicalPath).show(parentFragmentManager, "TemplateViewDlg")
            dismiss()
        }
    }

    /* 长按应用模板 */
    override fun onTemplateLongClick(file: File) {
        // Asks for confirmation, then loads the template into the shared settings and notifies the
        // view model so observers see the new mode, flags and applied template.
        lifecycleScope.launch {
            val alert = AlertDialogBuilder(requireContext(), R.style.AlertDialog)
            alert.setTitle(R.string.app_title)
            alert.setMessage(R.string.template_apply)
            alert.setNegativeButton(R.string.cancel) { _, _ -> }
            alert.setPositiveButton(R.string.ok) { _, _ ->
                val settings = viewModel.settings.value!!
                settings.apply {
                    // lifecycleScope starts on Main.immediate, so from this click handler the
                    // block runs up to its first suspension before dismiss below is reached.
                    lifecycleScope.launch {
                        Toast.makeText(
                            requireContext(),
                            "应用模板",
                            Toast.LENGTH_SHORT
                        ).show()
                        loadTemplate(requireContext(), file.canonicalPath)
                        viewModel.reemitMode()
                        // isDefaultDate and isDefaultTime are read from settings after
                        // loadTemplate has updated them.
                        viewModel.updateWatermarkFlags(isDefaultDate, isDefaultTime)
                        viewModel.notifyTemplateApplied()
                    }
                }
                dismiss()
            }
            alert.setCancelable(true)
            alert.show()
        }
    }

    /* 点击模板删除 */
    override fun onTemplateDeleteClick(file: File) {
        confirmDelete(file)
    }

    /**
     * Builds a dialog whose delete button does not auto-dismiss: pressing it swaps in a progress
     * state and deletes in the background, while cancel just dismisses.
     */
    private fun confirmDelete(file: File) {

        val canonicalPath = file.canonicalPath
        val separator = File.separator
        // For example, .../templates/default/Travel gives the name "Travel".
        val fileName = canonicalPath.substringAfterLast(separator)
        val message = "确定要删除模板：$fileName ? 此操作不可恢复！"

        val dialog = AlertDialogBuilder(requireContext()).apply {
            setTitle("删除模板")
            setMessage(message)
            setView(R.layout.loading)
            // A null listener here and a replacement listener set in the show listener keep the
            // dialog open; the button only exists after show.
            setPositiveButton("删除", null)
            setNegativeButton("取消") { d, _ -> d.dismiss() }
        }.create()

        // 对话框显示时配置UI和事件
        dialog.setOnShowListener {
            // The show listener runs again if the dialog is shown again, and it sets the same
            // color and listener each time.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).apply {
                setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                setOnClickListener {
                    // 显示加载状态
                    showDeletingState(dialog)
                    // 执行删除
                    applyTemplate(dialog, file)
                }
            }
        }

        dialog.show()
    }

    /**
     * 更新UI为删除中状态
     */
    private fun showDeletingState(dialog: AlertDialog) {
        // 隐藏消息文本
        val messageTextView = dialog.findViewById<TextView>(R.id.message)
        // Safe calls leave the dialog as it is when an id is missing from the inflated layout.
        messageTextView?.visibility = View.GONE

        // 显示进度条
        val progressBar = dialog.findViewById<ProgressBar>(R.id.progress)
        progressBar?.visibility = View.VISIBLE

        // 更新状态文字
        val statusTextView = dialog.findViewById<TextView>(R.id.status)
        statusTextView?.text = "正在删除中..."

        // 禁用按钮
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
        // With both buttons off, the delete cannot be cancelled or repeated; the coroutine in
        // applyTemplate closes the dialog when it finishes.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isEnabled = false
    }

    /**
     * Deletes the template folder on Dispatchers.Default, then closes the progress dialog and
     * reports the outcome on the main thread.
     */
    private fun applyTemplate(
        dialog: AlertDialog,
        file: File
    ) {
        /* 后台线程实现模板删除操作 */
        lifecycleScope.launch {
            val isSuccess = withContext(Dispatchers.Default) {
                runCatching {
                    deleteRecursively(file)
                    true
                }.getOrElse { e ->
                    /* 打印错误日志 */
                    AppUtils.logMessage("Failed: ${e.stackTraceToString()}", "Delete")
                    false
                }
            }
            // 弹框隐藏和结果通知在主线程执行
            withContext(Dispatchers.Main) {
                // 1. 关闭加载指示弹框
                dialog.dismiss()
                // 2. 通知更新（修改了界面等）
                notifyDeleteResult(isSuccess, file)
            }
        }
    }

    /**
     * 删除操作结果通知
     */
    private fun notifyDeleteResult(success: Boolean, file: File) {
        // On failure the snackbar's retry reopens the confirmation for the same file, and on
        // success the list is reloaded.
        val message = if (success) "删除成功" else "删除失败"
        val snackbar = Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG)
        if (!success) {
            snackbar.setAction("重试") {
                confirmDelete(file)
            }
        }else{
            // Reloads now if resumed, and again on each later resume while the fragment's
            // lifecycle lasts.
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    refreshTemplates()
                }
            }
        }
        snackbar.setDuration(Snackbar.LENGTH_LONG)
        snackbar.show()
    }

    /**
     * 递归删除文件或目录
     */
    private fun deleteRecursively(file: File): Boolean = runCatching {
        if (file.isDirectory) {
            // listFiles returns null for an unreadable folder, so no children are removed and the
            // folder's own delete then fails.
            file.listFiles()?.forEach { deleteRecursively(it) }
        }
        file.delete()
    }.onFailure { e ->
        AppUtils.logMessage("Failed to delete: ${e.stackTraceToString()}", "DeleteError")
    }.getOrDefault(false)

    /* 导入模板 */
    private fun importZipTemplate(uri: Uri): Boolean {
        // 解码 Uri 字符串
        var filePath = queryDisplayName(uri) ?: URLDecoder.decode(uri.toString(), "UTF-8")

        // 检查 URI 是否以 .zip 结尾
        val isZipFile = filePath.endsWith(".zip", ignoreCase = true)
        // Names not ending in .zip in any letter case return false and nothing is extracted.
        if (!isZipFile) {
            return false
        }

        // 使用 URI 中的文件名
        val fileName = filePath.substringAfterLast(File.separator)
        // Only the last dot is removed, so "Summer.Pack.zip" gives the template name
        // "Summer.Pack".
        val newName = fileName.substringBeforeLast('.')
        // Imports always go into the "default" category, the only one refreshTemplates hands to
        // the adapter.
        val newTemplate = File(requireContext().getExternalFilesDir(null), "templates${File.separator}default${File.separator}$newName")

        // An existing folder of that name needs confirmation before it is replaced; otherwise
        // extraction starts at once.
        if (newTemplate.exists()) {
            val existingTemplateDialog = AlertDialogBuilder(requireContext())
                .setTitle("同名模板已存在")
                .setMessage("是否覆盖同名模板？")
                .setPositiveButton("确定") { _, _ ->
                    lifecycleScope.launch(Dispatchers.Default) {
                        // Extraction runs on Dispatchers.Default with the tag from
                        // AppConstants.readTemplateTag, and toasts and refresh switch to Main.
                        when (val result = repository.extractZip(uri, newTemplate, AppConstants.readTemplateTag())) {
                            is ZipResult.Success -> {
                                withContext(Dispatchers.Main) {
                                    refreshTemplates()
                                    Toast.makeText(requireContext(), "$newName:模板导入成功，请查看", Toast.LENGTH_SHORT).show()
                                }
                            }

                            is ZipResult.Failure -> {
                                // Only VERIFY_FALSE and UNKNOWN show a message; the other error
                                // codes end with no feedback.
                                when (result.errorCode) {
                                    ZipResult.ErrorCode.FILE_NOT_FOUND,
                                    ZipResult.ErrorCode.PERMISSION_DENIED,
                                    ZipResult.ErrorCode.INVALID_PATH,
                                    ZipResult.ErrorCode.STORAGE_FULL,
                                    ZipResult.ErrorCode.IO_EXCEPTION,
                                    ZipResult.ErrorCode.CORRUPTED_FILE -> {

                                    }

                                    ZipResult.ErrorCode.VERIFY_FALSE -> {
                                        withContext(Dispatchers.Main) {
                                            Toast.makeText(requireContext(), "模板验证失败，请使用合法模板文件", Toast.LENGTH_SHORT).show()
                                        }
                                    }

                                    ZipResult.ErrorCode.UNKNOWN -> {
                                        withContext(Dispatchers.Main) {
                                            Toast.makeText(requireContext(), "模板安装失败", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                .setNegativeButton("取消") { _, _ -> }
                .create()
            existingTemplateDialog.show()
        } else {
            // Same extraction and result handling as the overwrite path, without the confirmation.
            lifecycleScope.launch(Dispatchers.Default) {
                when (val result = repository.extractZip(uri, newTemplate, AppConstants.readTemplateTag())) {
                    is ZipResult.Success -> {
                        withContext(Dispatchers.Main) {
                            refreshTemplates()
                            Toast.makeText(requireContext(), "$newName:模板导入成功，请查看", Toast.LENGTH_SHORT).show()
                        }
                    }

                    is ZipResult.Failure -> {
                        when (result.errorCode) {
                            ZipResult.ErrorCode.FILE_NOT_FOUND,
                            ZipResult.ErrorCode.PERMISSION_DENIED,
                            ZipResult.ErrorCode.INVALID_PATH,
                            ZipResult.ErrorCode.STORAGE_FULL,
                            ZipResult.ErrorCode.IO_EXCEPTION,
                            ZipResult.ErrorCode.CORRUPTED_FILE -> {

                            }

                            ZipResult.ErrorCode.VERIFY_FALSE -> {
                                withContext(Dispatchers.Main) {
                                    Toast.makeText(requireContext(), "模板验证失败，请使用合法模板文件", Toast.LENGTH_SHORT).show()
                                }
                            }

                            ZipResult.ErrorCode.UNKNOWN -> {
                                withContext(Dispatchers.Main) {
                                    Toast.makeText(requireContext(), "模板安装失败", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                }
            }
        }
        // True means extraction was started; its result is reported later by toast.
        return true
    }

    /**
     * Reads DISPLAY_NAME from the first row, or null when the provider returns no cursor or no
     * rows; use closes the cursor.
     */
    private fun queryDisplayName(uri: Uri): String? =
        requireContext().contentResolver.query(
            uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null
        )?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }

    /* 刷新模板 */
    private fun refreshTemplates() {
        // Only subfolders of parentDir count as categories; if parentDir is missing or unreadable,
        // templateGroups is left as it was.
        val topDir = parentDir.listFiles { file ->
            file.isDirectory
        }

        topDir?.forEach { file ->
            try {
                // canonicalPath can throw IOException, which skips only this category.
                val parent = file.canonicalPath.toString()
                val separator = File.separator
                val category = parent.substringAfterLast(separator)
                val subTemplates = file.listFiles { f ->
                    f.isDirectory
                }

                subTemplates?.apply {
                    // Sorts newest first by last-modified time; folders stamped 200 and 100 are
                    // listed 200 then 100.
                    if (size > 1) {
                        sortWith { a, b ->
                            b.lastModified().compareTo(a.lastModified())
                        }
                    }
                    templateGroups[category] = this.toList()
                }
            } catch (e: IOException) {
                AppUtils.logMessage(e.toString())
            }
        }
        // Only the "default" category is shown, and null is submitted when that folder does not
        // exist.
        adapter.submitList(templateGroups["default"])
    }

    private fun updateAdViews(show: Boolean) {
        binding.frameContainer.visibility = if (show) View.VISIBLE else View.GONE
        binding.dividerView.visibility = if (show) View.VISIBLE else View.GONE
        binding.titleText.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * adVisible also stops observeAdState from rendering or loading ads; it is a plain field, so a
     * recreated fragment starts with ads visible again.
     */
    private fun onAdCloseClick() {
        adVisible = false
        updateAdViews(false)
    }

    private fun onImportPickClick() {
        importLauncher.launch(zipMimeType)
    }

    companion object {
        fun create(): TemplateDialog = TemplateDialog()

        /**
         * Reuses a fragment already registered under the tag and does nothing if it is added; the
         * IllegalStateException that show throws after state is saved is caught and printed.
         */
        fun showDialog(manager: FragmentManager) {
            try {
                val existing = manager.findFragmentByTag("TemplateDialog") as? TemplateDialog
                if (existing == null) {
                    create().show(manager, "TemplateDialog")
                } else if (!existing.isAdded) {
                    existing.show(manager, "TemplateDialog")
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }
}
