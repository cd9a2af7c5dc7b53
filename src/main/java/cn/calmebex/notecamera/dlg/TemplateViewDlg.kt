/*
 * Shows a bottom-anchored dialog for one template folder, whose path and view type come from the
 * fragment arguments read in onCreate. onViewCreated decodes the folder's thumbnail.png on the IO
 * dispatcher and posts the bitmap to the main thread. It also puts the folder name into g and
 * wires click handlers that dismiss, open the preview activity, ask MainActivity to switch
 * template, or open a rename prompt. Renaming goes through the activity-scoped CameraViewModel and
 * then asks MainActivity to reload templates. binding is only set between onCreateView and
 * onDestroyView.
 */
package cn.calmebex.notecamera.dlg

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import cn.calmebex.notecamera.MainActivity
import cn.calmebex.notecamera.PhotoPreviewActivity
import cn.calmebex.notecamera.databinding.FragmentTemplateViewDlgBinding
import cn.calmebex.notecamera.dt.PicItem
import cn.calmebex.notecamera.vm.CameraViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TemplateViewDlg : DialogFragment() {


    /**
     * Set in onCreateView and nulled in onDestroyView so no reference to the destroyed view
     * hierarchy is kept.
     */
    private var binding: FragmentTemplateViewDlgBinding? = null
    /**
     * Scoped to the host activity, so other fragments using activityViewModels on the same
     * activity get this same instance.
     */
    private val viewModel : CameraViewModel by activityViewModels()

    /**
     * 0 leaves f visible; any other value makes onViewCreated hide it.
     */
    private var templateViewType = 0
    /**
     * Stays empty when no arguments are supplied, which makes onViewCreated skip thumbnail loading
     * and the g label.
     */
    private var templatePath = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            templatePath = it.getString("template_path").toString()
            templateViewType = it.getInt("template_view_type")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentTemplateViewDlgBinding.inflate(inflater, container, false).run {
            binding = this
            binding!!.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // 改变弹出框的大小
        dialog?.window?.attributes?.apply {
            // Reapplied on every resume: the dialog is pinned to the bottom, stretched to full
            // width and sized to its content.
            gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // Writing the edited attributes back is what makes the window apply them.
            dialog?.window?.attributes = this
        }
    }
    private fun selectAnother() {
        // Undoes the hiding that onViewCreated applies for a nonzero view type.
        binding!!.f.visibility = View.VISIBLE
    }

    private fun showRenameDialog() {

        // 1. 初始化输入框
        val editText = EditText(requireContext()).apply {
            // Prefilled with the last path segment, e.g. /a/b/tpl1 gives tpl1.
            setText(templatePath.substringAfterLast(File.separator))
            requestFocus()
        }

        // 2. 创建对话框
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle("请输入模板的新名称")
            .setView(editText)
            .setPositiveButton("确定") { _, _ ->
                val tmpName: String = editText.text.toString().trim()
                // The text is trimmed first, and the OK button is disabled for blank text, so an
                // empty or whitespace-only name never gets here.
                viewModel.rename(templatePath, tmpName)
                (activity as MainActivity).reloadTemplate()
            }
            .setNegativeButton("取消", null)
            .create()
        // 3. PositiveButton 动态状态
        dialog.setOnShowListener {
            // The dialog's buttons only exist once it is shown, so the lookup happens inside the
            // show listener.
            val okButton: Button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)

            // The initial state mirrors the prefilled text, because doAfterTextChanged only reacts
            // to later edits.
            okButton.isEnabled = templatePath.substringAfterLast(File.separator).isNotBlank()
            editText.doAfterTextChanged { okButton.isEnabled = !it.isNullOrBlank() }
            // 4. 显示键盘
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        }
        dialog.show()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (templateViewType != 0) {
            // INVISIBLE rather than GONE, so f still takes up its space in the layout.
            binding!!.f.visibility = View.INVISIBLE
        }
        binding!!.b.setOnClickListener{
            dismiss()
        }
        if (templatePath.isNotEmpty()) {
            val thumbnailPath = templatePath + File.separator + "thumbnail.png"
            // Decoding runs off the main thread; a missing or undecodable file gives null, and the
            // image is then left unchanged.
            lifecycleScope.launch(Dispatchers.IO) {
                BitmapFactory.decodeFile(thumbnailPath)?.let {
                    withContext(Dispatchers.Main){
                        // A safe call because the view may have been destroyed while decoding,
                        // leaving binding null.
                        binding?.d?.setImageBitmap(it)
                    }
                }
            }
            binding!!.g.text = templatePath.substringAfterLast(File.separator)
        }
        binding!!.f.setOnClickListener{
            //新建模板
            selectAnother()
        }
        binding!!.c.setOnClickListener {
            // Dismisses first, then passes true and this folder path to MainActivity.
            dismiss()
            (activity as MainActivity).switchTemplate(true, templatePath)
        }
        binding!!.d.setOnClickListener {
            dismiss()
            // Builds the same thumbnail path that was decoded above and hands it to the preview
            // activity as a PicItem.
            PhotoPreviewActivity.start(requireContext(), PicItem(templatePath + File.separator + "thumbnail.png"))
        }
        binding!!.g.setOnClickListener {
            showRenameDialog()
        }
    }
}
