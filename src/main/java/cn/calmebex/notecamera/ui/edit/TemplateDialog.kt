/*
 * Lists template folders stored under "templates" in the app's external files directory and shows
 * them in a bottom-sheet grid. The first directory level is the category and the second is the
 * template. loadTemplates fills templateCache with category-to-sorted-folder entries and shows
 * only "default". The delete and done buttons switch the adapter into and out of remove mode, and
 * the visible buttons follow viewModel.isRemoveMode. confirmDelete asks before recursively
 * deleting a folder. parentDir must be set in onCreate before onViewCreated loads the templates.
 */
package cn.calmebex.notecamera.ui.edit

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.adapter.TemplateItemAdapter
import cn.calmebex.notecamera.databinding.FragmentTemplateDialogBinding
import cn.calmebex.notecamera.vm.CameraViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import common.d
import data.TemplateStore
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.util.LinkedHashMap
import kotlinx.coroutines.launch

class TemplateDialog : BottomSheetDialogFragment() {

	val viewModel: CameraViewModel by activityViewModels()

	init {
		// 构造时即创建一次，结果不保留
		lazy { TemplateStore() }.value
	}

	private var binding: FragmentTemplateDialogBinding? = null

	/**
	 * Assigned in onCreate; any read before that throws UninitializedPropertyAccessException.
	 */
	lateinit var parentDir: File

	/**
	 * Resolved on first use, because the dialog exists only after the fragment has created it.
	 */
	private val bottomSheetBehavior = lazy {
		(requireDialog() as BottomSheetDialog).behavior
	}

	private val adapter = TemplateItemAdapter(this)

	/**
	 * 模板缓存
	 */
	private val templateCache = LinkedHashMap<String, List<File>>()

	// 目录结构：templates/<分类>/<模板>/
	private fun loadTemplates() {
		// Only subdirectories become categories. If the listing is null the loop is skipped, and
		// the null "default" entry clears the adapter's list.
		val parent = parentDir.listFiles(FileFilter { it.isDirectory })
		parent?.forEach { f ->
			try {
				// The category key is the last path segment, so ".../templates/default" becomes
				// "default".
				val cat = f.canonicalPath.toString().substringAfterLast(File.separator)
				val children = f.listFiles(FileFilter { it.isDirectory })
				if (children != null){
                    if (children.size > 1) {
                        // Sorting by name keeps the grid order stable, since listFiles returns
                        // entries in no guaranteed order.
                        children.sortWith(compareBy<File> { it.name })
                    }
                    // A repeated load overwrites an existing category entry instead of adding a
                    // duplicate.
                    templateCache[cat] = children.toList()
				}
			} catch (e: IOException) {
                d(e.toString())
			}
		}
		adapter.submitList(templateCache["default"])
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		parentDir = File(requireContext().getExternalFilesDir(null), "templates")
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val b = FragmentTemplateDialogBinding.inflate(inflater, container, false)
		binding = b
		return b.root
	}

	override fun onDestroyView() {
		binding = null
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val mInflater = resources.configuration?.orientation
		// Orientation value 2 is landscape, which gets 5 columns; every other value gets 3.
		val spans = if (mInflater == 2) 5 else 3
		binding!!.templateList.layoutManager = GridLayoutManager(context, spans)
		binding!!.templateList.adapter = adapter
		// 加载模板
		lifecycleScope.launch {
			// Launched after the adapter is attached, so the submitted list is shown in the grid.
			loadTemplates()
		}

		// 选择 zip 按钮
		binding!!.importButton.setOnClickListener { /* choose zip -> import */
			pickZipLauncher.launch(zipMimeType)
		}

		binding!!.deleteButton.setOnClickListener { adapter.startRemove() }

		binding!!.doneButton.setOnClickListener { adapter.stopRemove() }

		lifecycleScope.launch {
			// Collection lasts as long as the fragment's lifecycleScope, which can outlive the
			// view, so emissions after onDestroyView find binding null and are ignored.
			viewModel.isRemoveMode.collect { remove ->
				binding?.let { root ->
					root.deleteButton.isVisible = remove.not()
					// In remove mode only the done button is shown and active; outside it, the
					// import and delete buttons return.
					root.doneButton.isVisible = remove
					root.importButton.isVisible = remove.not()
					root.doneButton.isEnabled = remove
					root.doneButton.isClickable = remove
				}
			}
		}
	}

	/**
	 * The positive button starts with a null listener and is rewired once the dialog is shown, so
	 * a click runs deleteRecursively and then dismisses.
	 */
	fun confirmDelete(file: File) {
		// The message shows only the folder's last path segment.
		val mSourceAsString = file.canonicalPath.substringAfterLast(File.separator)
		MaterialAlertDialogBuilder(requireContext()).apply {
			setTitle("删除模板")
			setMessage(
				"确定要删除模板：$mSourceAsString ? 此操作不可恢复！"
			)
			setView(R.layout.dialog_input_string)
			setPositiveButton(
				"删除", null)
			setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
		}.create().apply {
				setOnShowListener {
					val positive = getButton(AlertDialog.BUTTON_POSITIVE)
					positive.setOnClickListener {
						deleteRecursively(file)
						dismiss()
					}
				}
				show()
			}
	}

	/**
	 * 选择模板 zip 文件
	 */
	private val pickZipLauncher: ActivityResultLauncher<String> =
		registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
			if (uri != null) {
				// GetContent returns null when nothing is picked, and then no import is attempted.
				importZipFromUri(uri)
			}
		}
	private val zipMimeType = "application/zip"

	private fun importZipFromUri(uri: Uri) {
		d("检查文件夹及状态：${parentDir.isDirectory}")
	}

	private var isReady: Boolean = true

	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory. The results of the
	 * child deletes are ignored, and the method returns the final delete's result, or false after
	 * logging if an exception is thrown.
	 */
	private fun deleteRecursively(file: File): Boolean {
		return runCatching {
			if (file.isDirectory) {
				file.listFiles()?.forEach { deleteRecursively(it) }
				file.delete()
			} else {
				file.delete()
			}
		}.onFailure { exception ->
			d("Failed to delete: ${exception.stackTraceToString()}", "DeleteError")
		}.getOrElse {
			false
		}
	}
}
