/*
 * Provides a base fragment that inflates a view binding through the subclass's createBinding,
 * drops it in onDestroyView, and shares the activity-scoped CameraViewModel. It also lists the
 * images kept in the app's storage folder and pops the back stack on back press. On Android Q and
 * later the list comes from a MediaStore query filtered by relative path. Earlier versions list
 * the folder on disk and wrap each file in a FileProvider URI. Both paths return the list
 * reversed. The binding is only usable between onCreateView and onDestroyView.
 */
package cn.calmebex.notecamera.ui.base

import android.content.ContentUris
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import cn.calmebex.notecamera.vm.CameraViewModel
import media.MediaItem
import java.io.File

abstract class BaseFragment<_VB : ViewBinding> : Fragment() {
    private var _binding: _VB? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, so
     * callbacks that outlive the view must not touch it.
     */
    val binding get() = _binding!!

    val viewModel: CameraViewModel by activityViewModels()

    private var backCallback: OnBackPressedCallback? = null

    // 懒加载存储路径，避免重复计算
    protected val folderPath: String by lazy {
        // Computed on first access and then cached for the fragment's life; that first access must
        // happen while the fragment is attached, since requireContext throws otherwise.
        CameraConfig.requireStoragePath(requireContext().applicationContext)
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): _VB

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, for example on the back stack, so the reference is
        // cleared to stop it from holding destroyed views.
        _binding = null
    }

    /**
     * 加载媒体项数据，根据Android版本使用不同方式
     */
    fun loadMediaItems(): List<MediaItem> {
        // The RELATIVE_PATH column only exists from API 29 (Q), so older devices fall back to
        // reading the directory directly.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            loadMediaItemsFromMediaStore(folderPath)
        } else {
            loadMediaItemsFromFileSystem(folderPath)
        }
    }

    /**
     * 从MediaStore加载媒体数据
     */
    private fun loadMediaItemsFromMediaStore(path: String): List<MediaItem> {
        val mediaList = mutableListOf<MediaItem>()

        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.RELATIVE_PATH,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DISPLAY_NAME
        )

        // The rows are sorted by modification time, oldest first, and reversed at the end, so the
        // returned list is newest first.
        val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} ASC"

        requireContext().applicationContext.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            sortOrder
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
            val pathColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.RELATIVE_PATH)
            val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_TAKEN)
            val nameColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)

            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val itemPath = cursor.getString(pathColumn)
                val dateTaken = cursor.getLong(dateColumn)
                val displayName = cursor.getString(nameColumn)

                val contentUri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id
                )

                // Filtering is an exact string match done in memory, so every image row is read.
                // The path must have the same form as RELATIVE_PATH, including any trailing
                // separator, or nothing matches. The query covers images only, so isVideo is
                // always false here.
                if (itemPath == path) {
                    mediaList.add(
                        MediaItem(
                            uri = contentUri,
                            isVideo = false,
                            dateTaken = dateTaken,
                            displayName = displayName
                        )
                    )
                }
            }
        }

        return mediaList.reversed()
    }

    /**
     * 从文件系统加载媒体数据
     */
    private fun loadMediaItemsFromFileSystem(path: String): List<MediaItem> {
        val mediaList = mutableListOf<MediaItem>()

        // listFiles returns null when the path is not a readable directory, which gives an empty
        // list. Its order is not guaranteed, so the reversal below does not sort by date.
        File(path).listFiles()?.forEach { file ->
            val authority = "${requireContext().applicationContext.packageName}.provider"
            // getUriForFile throws IllegalArgumentException if the file lies outside the paths
            // configured for this provider authority.
            val uri = FileProvider.getUriForFile(requireContext(), authority, file)

            // Only a lowercase "mp4" extension counts as video: "a.MP4" and a name without a dot
            // (extension "") both give false.
            val isVideo = file.name.substringAfterLast('.', "") == "mp4"
            // lastModified returns 0 when the time cannot be read, and that 0 is then stored as
            // dateTaken.
            val dateModified = file.lastModified()

            mediaList.add(
                MediaItem(
                    uri = uri,
                    isVideo = isVideo,
                    dateTaken = dateModified,
                    displayName = file.name
                )
            )
        }

        return mediaList.reversed()
    }

    abstract fun setupView()

    /**
     * 检查指定权限是否已授予
     */
    fun hasPermission(sPermission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            sPermission
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun onStart() {
        super.onStart()
        // 注册返回键回调
        backCallback?.remove()
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // 检查Fragment是否还处于活动状态
            if (isAdded && view != null) {
                parentFragmentManager.popBackStack()
            }
        }
    }
}
