/*
 * Lets the user choose where photos are stored: a root of Pictures or DCIM from radio buttons, a
 * sub-path typed into an inline editor or a second input, or an earlier location picked from a
 * history list. The current choice lives in storageLocation, which is loaded from
 * StorageLocationStore when the view is created. Changes go through persistLocation, which saves
 * the location, shows a toast and rebuilds the history list. Typed sub-paths are checked segment
 * by segment before they are normalized and applied. suppressRadioListener lets the code set the
 * radio group without the listener saving again.
 */
package cn.calmebex.notecamera.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.notecamera.R
import base.BaseBindingFragment
import unnamed.FragmentStorageSettingsBinding
import unnamed.ItemStorageLocationBinding
import ad.dialog.AgreementDialog as PrivacyPolicyDialog
import unnamed.StorageLocation
import unnamed.StorageLocationStore

class StorageSettingsFragment : BaseBindingFragment<FragmentStorageSettingsBinding>() {

    private var storageLocation: StorageLocation? = null
    private lateinit var historyAdapter: HistoryAdapter
    private var suppressRadioListener = false
    private var treeUri: String? = null

    private val folderPickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A result with no data Uri is ignored, so nothing is stored and no permission is
            // taken.
            val uri = result.data?.data ?: return@registerForActivityResult
            // 保存 SAF 权限，使其在 App 重启后仍然有效
            requireContext().contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            // The tree Uri is kept only in this field and in the label; storageLocation is not
            // changed here.
            treeUri = uri.toString()
            binding.selectedPathText.visibility = View.VISIBLE
            binding.selectedPathText.text = getString(
                R.string.selectedPathFormat,
                uri.path ?: uri.toString(),
            )
            // 更新当前路径显示
            updatePathLabel()
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentStorageSettingsBinding {
        return FragmentStorageSettingsBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.historyRecycler.layoutManager = LinearLayoutManager(requireContext())
        // The saved location must be loaded before the label, radio and history calls, because
        // each of them reads storageLocation and does nothing useful while it is null.
        storageLocation = StorageLocationStore.load(requireContext())
        updatePathLabel()
        syncRadioSelection()
        refreshHistoryList()

        binding.editPathButton.setOnClickListener {
            showCustomPathInput()
        }

        binding.backButton.setOnClickListener {
            findNavController().navigateUp()
        }

        binding.confirmButton.setOnClickListener {
            val input = binding.pathInput.text.toString().trim()
            val validation = validateCustomPath(input)
            if (validation.isValid) {
                // Input that passed validation has no leading, trailing or repeated slashes, so
                // normalizing returns it unchanged, for example "Notes/Work" stays "Notes/Work".
                val normalizedInput = normalizePath(input)
                // If no location was loaded, copy yields null and persistLocation below returns
                // without saving.
                storageLocation = storageLocation?.copy(subPath = normalizedInput)
                updatePathLabel()
                persistLocation()
                refreshHistoryList()
                hideCustomPathInput()
            } else {
                binding.pathInputLayout.error = validation.errorMessage
            }
        }

        binding.cancelButton.setOnClickListener {
            hideCustomPathInput()
        }

        binding.storageRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (suppressRadioListener) return@setOnCheckedChangeListener
            when (checkedId) {
                R.id.radioPictures -> applyStorageRoot(checkedId, StorageLocation.RootType.PICTURES)
                R.id.radioDcim -> applyStorageRoot(checkedId, StorageLocation.RootType.DCIM)
            }
        }

        binding.saveButton.setOnClickListener {
            // 保存当前路径到历史
            val currentPath = binding.subPathInput.text.toString().trim()
            // An empty input skips validation and only saves the current location before leaving
            // the screen.
            if (currentPath.isNotEmpty()) {
                // The save button applies the same validation and normalization as the confirm
                // button.
                val validation = validateCustomPath(currentPath)
                if (!validation.isValid) {
                    Toast.makeText(requireContext(), validation.errorMessage, Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }
                storageLocation = storageLocation?.copy(subPath = normalizePath(currentPath))
                updatePathLabel()
                binding.subPathInput.text.clear()
            }
            // 保存并返回
            persistLocation()
            findNavController().navigateUp()
        }

        binding.privacyPolicyButton.setOnClickListener {
            // The tag lookup stops repeated taps from stacking a second copy of the dialog.
            if (childFragmentManager.findFragmentByTag("show_privacy_policy_view_dlg") == null) {
                PrivacyPolicyDialog.newInstance(12).show(
                    childFragmentManager,
                    "show_privacy_policy_view_dlg"
                )
            }
        }
    }

    /**
     * Leaves without calling persistLocation, so text typed into subPathInput but not saved is
     * dropped.
     */
    override fun onBackPressed() {
        findNavController().navigateUp()
    }

    private fun showCustomPathInput() {
        // Prefills the editor with the current sub-path, or an empty string when no location is
        // loaded.
        binding.pathInput.setText(storageLocation?.subPath ?: "")
        binding.pathInputLayout.error = null
        binding.pathDisplay.visibility = View.GONE
        binding.pathEditor.visibility = View.VISIBLE
        binding.editorDivider.visibility = View.GONE

        // 将焦点移到输入框，让键盘自动弹出
        binding.pathInput.requestFocus()
        val imm =
            ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
        imm?.showSoftInput(binding.pathInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideCustomPathInput() {
        binding.pathEditor.visibility = View.GONE
        binding.pathDisplay.visibility = View.VISIBLE
        binding.editorDivider.visibility = View.VISIBLE

        // 关闭软键盘
        val imm =
            ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
        imm?.hideSoftInputFromWindow(binding.pathInput.windowToken, 0)
        binding.pathInput.text?.clear()
        binding.pathInputLayout.error = null
    }

    /**
     * Checks run in order and the first failure is returned, so "a//b" reports the double-slash
     * error before any segment is examined.
     */
    private fun validateCustomPath(subPath: String): ValidationResult {
        if (subPath.isEmpty()) {
            return ValidationResult(
                false,
                getString(R.string.errorEmptyPath)
            )
        }

        // 检查是否以 / 开头
        if (subPath.startsWith("/")) {
            return ValidationResult(
                false,
                getString(R.string.errorStartsWithSlash)
            )
        }

        // 检查是否以 / 结尾
        if (subPath.endsWith("/")) {
            return ValidationResult(
                false,
                getString(R.string.errorEndsWithSlash)
            )
        }

        // 检查是否包含连续的 /
        if (subPath.contains("//")) {
            return ValidationResult(
                false,
                getString(R.string.errorDoubleSlash)
            )
        }

        // 逐段检查
        val segments = subPath.split("/")
        // Each segment must not be "." or "..", must have no reserved or control characters, and
        // must fit in 255 UTF-8 bytes.
        for (segment in segments) {
            if (segment.isEmpty()) {
                return ValidationResult(
                    false,
                    getString(R.string.errorEmptySegment)
                )
            }
            if (segment == "." || segment == "..") {
                return ValidationResult(
                    false,
                    getString(R.string.errorDotSegment)
                )
            }
            val invalidChars = findInvalidChars(segment)
            if (invalidChars.isNotEmpty()) {
                return ValidationResult(
                    false,
                    getString(R.string.errorInvalidChars, invalidChars.joinToString())
                )
            }
            // Counts bytes, not characters: 85 Chinese characters at 3 bytes each make 255 bytes
            // and pass, while 86 make 258 bytes and fail.
            if (segment.toByteArray(Charsets.UTF_8).size > 255) {
                return ValidationResult(
                    false,
                    getString(R.string.errorTooLong)
                )
            }
        }

        return ValidationResult(true, null)
    }

    private fun findInvalidChars(fileName: String): List<Char> {
        val invalidSet = setOf('/', '\u0000', ':', '*', '?', '"', '<', '>', '|', '\\')
        // Covers code points 0 to 0x1F. The result keeps every offending character, including
        // repeats, so "a**b" lists '*' twice in the message.
        val controlSet = (0..0x1F).map { it.toChar() }.toSet()
        return fileName.filter { it in invalidSet || it in controlSet }.toList()
    }

    /**
     * errorMessage is null only when isValid is true.
     */
    private data class ValidationResult(
        val isValid: Boolean,
        val errorMessage: String?,
    )

    private fun refreshHistoryList() {
        val history = StorageLocationStore.history(requireContext())
        /**
         * indexOf compares with equals and returns -1 when the current location is not in the
         * history, which matches RecyclerView.NO_POSITION, so no row is checked.
         */
        val currentIndex = history.indexOf(storageLocation)
        /**
         * A new adapter is built on every refresh. Picking a row applies that location, syncs the
         * label and radio, and persists it, and persisting replaces this adapter again.
         */
        historyAdapter = HistoryAdapter(currentIndex, history) { location ->
            storageLocation = location
            updatePathLabel()
            syncRadioSelection()
            persistLocation()
        }
        binding.historyRecycler.adapter = historyAdapter
    }

    private fun applyStorageRoot(checkedId: Int, rootType: StorageLocation.RootType) {
        // The branch is chosen by checkedId, not rootType. Either root clears the tree Uri both in
        // the location and in the field, and hides the picked-folder label.
        if (checkedId == R.id.radioPictures) {
            storageLocation = storageLocation?.copy(
                rootType = StorageLocation.RootType.PICTURES,
                treeUri = null
            )
            treeUri = null
            binding.selectedPathText.visibility = View.GONE
        } else if (checkedId == R.id.radioDcim) {
            storageLocation = storageLocation?.copy(
                rootType = StorageLocation.RootType.DCIM,
                treeUri = null
            )
            treeUri = null
            binding.selectedPathText.visibility = View.GONE
        }
        updatePathLabel()
        persistLocation()
    }

    private fun persistLocation() {
        // Does nothing while no location is loaded, so no toast is shown in that case.
        val location = storageLocation ?: return
        StorageLocationStore.save(requireContext(), location)
        Toast.makeText(requireContext(), getString(R.string.storageSavedToast), Toast.LENGTH_SHORT)
            .show()
        // Rebuilding after the save lets the list show a newly saved entry and move the checked
        // row to the current location.
        refreshHistoryList()
    }

    private fun updatePathLabel() {
        val location = storageLocation ?: return
        binding.currentPathText.text = location.describe(requireContext())
    }

    private fun syncRadioSelection() {
        // RadioGroup.check calls the change listener right away, so the flag must be set before
        // the call and cleared after it.
        suppressRadioListener = true
        storageLocation?.let { location ->
            val checkedId = when (location.rootType) {
                StorageLocation.RootType.PICTURES -> R.id.radioPictures
                StorageLocation.RootType.DCIM -> R.id.radioDcim
            }
            binding.storageRadioGroup.check(checkedId)
        }
        suppressRadioListener = false
    }

    private fun normalizePath(subPath: String): String {
        // Strips outer slashes and then collapses runs of slashes, so "/a//b/" becomes "a/b".
        val trimmed = subPath.trim('/')
        return trimmed.replace(Regex("/+"), "/")
    }

    /**
     * Keeps a single checked row in selectedPosition and redraws only the old and new rows when it
     * changes.
     */
    private class HistoryAdapter(
        private var selectedPosition: Int,
        private val items: List<StorageLocation>,
        private val onItemSelected: (StorageLocation) -> Unit,
    ) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

        class ViewHolder(val binding: ItemStorageLocationBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemStorageLocationBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            return ViewHolder(binding)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.binding.pathText.text = item.describe(holder.itemView.context)
            holder.binding.radioButton.isChecked = position == selectedPosition

            holder.binding.radioButton.setOnClickListener {
                // Reads the holder's live position instead of the bound one, because rows can move
                // after binding. It is NO_POSITION while an update is pending, so the click is
                // ignored then.
                val pos = holder.bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                // Clicking the row that is already checked does not call the callback again.
                if (selectedPosition != pos) {
                    val old = selectedPosition
                    selectedPosition = pos
                    // old is -1 when the current location was not found in the history, and there
                    // is no row to redraw for it.
                    if (old != RecyclerView.NO_POSITION) {
                        notifyItemChanged(old)
                    }
                    notifyItemChanged(selectedPosition)
                    // The callback persists the location, which replaces this adapter with a new
                    // one built from fresh history.
                    onItemSelected(items[pos])
                }
            }
        }
    }

    companion object
}
