/*
 * A bottom-anchored dialog that shows a template folder's thumbnail and lets the user apply, share
 * or rename that folder. newInstance packs the folder path and view type into the fragment
 * arguments, onCreate reads them back, and onViewCreated loads thumbnail.png off the main thread
 * and wires the click handlers. Applying asks for confirmation, then loads the template into the
 * WatermarkManager held by the activity-scoped view model and notifies that model. Sharing zips
 * the folder into the external cache and passes the zip to ShareHelper. Renaming moves the folder
 * on disk and updates templatePath only on success, so later apply and share calls use the new
 * folder.
 */
package ad.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.binding.ZoomImageBinding
import app.camera.ads.WatermarkViewModel
import app.core.AppUtils
import app.res.StringRes
import app.res.ThemeRes
import app.watermark.WatermarkManager
import app.zip.ShareHelper
import app.zip.ZipManager
import app.zip.ZipResult
import cn.calmebex.notecamera.views.ZoomableImageView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class TemplateDetailDialog : DialogFragment() {

    private var _binding: ZoomImageBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because _binding is null there.
     */
    private val binding get() = _binding!!

    /// 模板的路径
    private var templatePath = ""

    // 模板的显示类型
    private var viewType = 0

    // 压缩工具
    private val manager by lazy {
        // Lazy, so requireContext is first called when sharing starts, which is after the fragment
        // is attached.
        ZipManager.create(requireContext())
    }

    /**
     * Scoped to the host activity, so the template state changed on apply is the same instance the
     * activity's other screens observe.
     */
    private val viewModel: WatermarkViewModel by activityViewModels()

    companion object {
        // The keys written here must match the ones onCreate reads. With the default viewType of 0
        // the apply button stays visible, and any other value hides it.
        fun newInstance(path: String, viewType: Int = 0): TemplateDetailDialog {
            val dialog = TemplateDetailDialog()
            val args = Bundle().apply {
                putString("template_path", path)
                putInt("template_view_type", viewType)
            }
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, templatePath stays empty, and onViewCreated then skips both the
        // thumbnail load and the title.
        arguments?.let { args ->
            templatePath = args.getString("template_path").toString()
            viewType = args.getInt("template_view_type")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ZoomImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置视图
        if (viewType != 0) {
            // INVISIBLE rather than GONE, so the button's layout space is kept.
            binding.textOne.visibility = View.INVISIBLE
        }

        // 设置点击事件
        binding.leftImage.setOnClickListener(::onCloseClick)


        // 加载缩略图
        if (templatePath.isNotEmpty()) {
            // 构建缩略图路径
            val pngPath = templatePath + File.separator + "thumbnail.png"

            // 在后台读取图片，回到主线程显示
            lifecycleScope.launch(Dispatchers.IO) {

                // The thumbnail is read on the IO dispatcher so that file decoding does not block
                // the main thread.
                val bitmap = ZoomableImageView.loadBitmap(requireContext(), pngPath)
                // Views may only be touched on the main thread, so the result is handled after
                // switching back.
                withContext(Dispatchers.Main) {
                    if (bitmap == null) {
                        Toast.makeText(requireContext(), "读取图片文件失败", Toast.LENGTH_SHORT).show()
                        // A missing or unreadable thumbnail closes the whole dialog instead of
                        // showing it empty.
                        dismiss()
                    } else {
                        binding.zoomImage.setImageBitmap(bitmap)
                        binding.zoomImage.resetZoom()
                    }
                }
            }
            // 设置标题
            val path = templatePath.substringAfterLast(File.separator)
            // The title is the folder's last path segment, for example ".../templates/Red" gives
            // "Red".
            binding.textTwo.text = path
        }

        // 设置按钮点击事件
        binding.textOne.setOnClickListener(::onApplyClick)
        binding.captionText.setOnClickListener(::onShareClick)
        binding.rightImage.setOnClickListener(::onRenameClick)
        binding.textTwo.setOnClickListener(::onTitleClick)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references once the view is gone; any later binding access would
        // throw.
        _binding = null
    }

    /**
     * 对话框显示在底部并铺满宽度
     */
    override fun onResume() {
        super.onResume()
        // These run in onResume because the dialog window exists by then. Assigning the attributes
        // back makes the window apply the bottom gravity and full width.
        val params = dialog?.window?.attributes
        params?.apply {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog?.window?.attributes = this
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onApplyClick(view: View) {
        lifecycleScope.launch {
            // The negative button does nothing but close the confirmation; only the positive
            // button applies the template.
            val builder = MaterialAlertDialogBuilder(requireContext(), ThemeRes.dialog_theme)
                .setTitle(StringRes.apply_template_title)
                .setMessage(StringRes.apply_template_message)
                .setNegativeButton(StringRes.cancel) { dialog, _ -> ignoreClick(dialog, 0) }
                .setPositiveButton(StringRes.confirm) { dialog, which ->
                    onApplyConfirmed(dialog, which)
                }
                .setCancelable(true)
            builder.show()
        }
    }

    private fun ignoreClick(dialog: DialogInterface, which: Int) {
        // 不响应
    }

    /**
     * Requires the view model's settings value to be a non-null WatermarkManager; otherwise the !!
     * or the cast throws.
     */
    private fun onApplyConfirmed(dialog: DialogInterface, which: Int) {
        // 应用模板
        val manager = viewModel.settings.value!! as WatermarkManager
        lifecycleScope.launch {
            Toast.makeText(requireContext(), "应用模板", Toast.LENGTH_SHORT).show()
            // loadTemplate runs first, so the date and time flags read afterwards come from the
            // newly loaded template. The view model is notified only once those flags are updated.
            manager.loadTemplate(requireContext(), templatePath)
            viewModel.reemitMode()
            viewModel.updateWatermarkFlags(
                manager.isDefaultDate,
                manager.isDefaultTime
            )
            viewModel.notifyTemplateApplied()
        }

        dismiss()
    }

    private fun onShareClick(view: View) {
        lifecycleScope.launch(Dispatchers.IO) {
            val externalCacheDir = requireContext().externalCacheDir
            // The zip goes into a template_cache folder under the app's external cache directory.
            val appDownloadFolderPath =
                externalCacheDir?.canonicalPath + File.separator + "template_cache"

            val folder = File(appDownloadFolderPath)

            if (!folder.exists()) {
                // 文件夹不存在时创建
                try {
                    val mkdir = folder.mkdirs()
                    if (!mkdir) {
                        AppUtils.logMessage(
                            "Failed to create directory: ${folder.absolutePath}"
                        )
                        // If the folder cannot be created, sharing stops here and only a log line
                        // is written.
                        return@launch
                    }
                } catch (e: SecurityException) {
                    // A SecurityException is only logged, and the share continues with the zip
                    // step.
                    AppUtils.logMessage(e.toString())
                }
            }

            // 构建文件路径
            val path =
                appDownloadFolderPath + File.separator + templatePath.substringAfterLast(File.separator) + ".zip"

            // The zip is named after the template folder, for example ".../Red" becomes
            // "<cache>/template_cache/Red.zip". The progress callback is ignored.
            lifecycleScope.launch(Dispatchers.IO) {
                // 执行压缩
                val result = manager.zipDirectory(
                    File(templatePath),
                    path
                ) { _, _ -> }

                // 处理结果
                when (result) {
                    is ZipResult.Success -> {
                        // 切回主线程分享
                        withContext(Dispatchers.Main) {
                            // Only the first file of a successful result is shared; an empty list,
                            // or a Failure result, ends silently.
                            if (!result.files.isNullOrEmpty()) {
                                shareFile(result.files[0])
                            }
                        }
                    }
                    is ZipResult.Failure -> {
                    }
                }
            }
        }
    }

    /**
     * 使用ShareHelper分享文件
     * @param file 要分享的文件
     */
    private fun shareFile(file: File) {
        // A successful launch of the share shows a confirmation toast, and an error shows the
        // message returned by ShareHelper.
        val shareHelper = ShareHelper(requireContext())
        shareHelper.share(
            file = file,
            onSuccess = {
                // 分享启动成功
                onShareStarted()
            },
            onError = { error ->
                // 分享出错
                showToast(error)
            }
        )
    }

    /**
     * 分享启动成功的回调
     */
    private fun onShareStarted() {
        Toast.makeText(requireContext(), "分享已启动", Toast.LENGTH_SHORT).show()
    }

    /**
     * 显示提示信息
     * @param message 提示信息内容
     */
    private fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }


    /**
     * 重命名
     */
    private fun onRenameClick(view: View) {
        // The rename icon and the title both open the same rename dialog.
        showRenameDialog()
    }

    private fun onTitleClick(view: View) {
        //点击标题可以打开重命名
        showRenameDialog()
    }

    /**
     * 显示重命名对话框
     */
    private fun showRenameDialog() {
        // 创建一个名称输入框 (EditText)
        val keywordInput = EditText(requireContext()).apply {
            // 获取模板名称
            val path = templatePath.substringAfterLast(File.separator)
            // Prefills the input with the current folder name so the user edits it rather than
            // retyping it.
            setText(path)
            requestFocus() // 让输入框获取焦点
        }


        // 构建对话框
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle("请输入模板的新名称")
            .setView(keywordInput)
            .setPositiveButton(
                "确定"
            ) { dialog, _ ->
                // 当用户点击“确定”按钮时执行的操作
                val newText = keywordInput.text.toString()

                // 更新模板路径和标题
                applyNewName(newText)
            }
            .setNegativeButton("取消", null)
            .create()

        // 对话框显示后，自动弹出键盘
        dialog.setOnShowListener { focusInput(dialog, keywordInput) }
        // The show listener is attached before show() so it fires for this showing.
        dialog.show()
    }

    /**
     * @param newName 新的模板名称
     * 模板重命名为newName，[确定]是完全成功后再更新
     */
    private fun applyNewName(newName: String) {
        // An empty name is ignored without a message.
        if (newName.isNotEmpty()) {
            if (renameTemplate(newName)) {
                binding.textTwo.text = newName
                // The stored path changes only after the rename on disk has succeeded, so it keeps
                // pointing at an existing folder. For example ".../templates/Red" with "Blue"
                // becomes ".../templates/Blue".
                templatePath = templatePath.substringBeforeLast(File.separator) +
                        File.separator + newName
            } else {
                Toast.makeText(requireContext(), "模板改名失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 重命名模板文件
     * @param newName 新的模板名称
     * @return 重命名是否成功
     */
    private fun renameTemplate(newName: String): Boolean {
        return try {
            // 获取模板目录的父目录
            val parentDirPath = templatePath.substringBeforeLast(File.separator)
            // The new folder sits in the same parent directory as the old one; only the last
            // segment changes.
            val newTemplatePath = parentDirPath + File.separator + newName

            val oldFile = File(templatePath)
            val newFile = File(newTemplatePath)

            // 检查原模板是否存在
            if (!oldFile.exists() || !oldFile.isDirectory) {
                // Fails early when the template path is not an existing directory.
                return false
            }

            // 执行重命名操作
            oldFile.renameTo(newFile)
        } catch (e: SecurityException) {
            // A SecurityException counts as failure; in other cases the Boolean from renameTo is
            // returned as the result.
            false
        }
    }


    /**
     * 对话框显示后让输入框弹出键盘
     */
    private fun focusInput(dialog: AlertDialog, keywordInput: EditText) {
        // 设置窗口模式以确保键盘正确显示
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // The short delay lets the shown dialog window take focus before asking for the keyboard,
        // since showSoftInput acts on a focused view.
        keywordInput.postDelayed({
            showKeyboard(keywordInput)
        }, 100)
    }

    private fun showKeyboard(keywordInput: EditText) {
        // If the fragment is already detached, the context is null and no keyboard is requested.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(keywordInput, InputMethodManager.SHOW_IMPLICIT)
    }
}
