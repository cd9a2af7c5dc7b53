/*
 * Gives each subclass a view binding that lives from onCreateView to onDestroyView, the
 * WatermarkViewModel shared across the activity, and a back-press callback tied to the view's
 * lifecycle. It also reads the save folder from StorageLocationStore and queries MediaStore for
 * the images in it. loadAlbums folds those images into at most one AlbumFolder on the IO
 * dispatcher. isSetUp lets subclasses run observer setup once per view instance.
 */
package base

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.ContentUris
import android.os.Build
import android.provider.MediaStore
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import app.camera.ads.WatermarkViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.AlbumFolder
import model.SelectedImage
import unnamed.StorageLocationStore

/**
 * A nav destination with a view binding, the activity's view model, and back presses routed to
 * onBackPressed while its view is shown.
 */
abstract class BaseBindingFragment<B : ViewBinding> : Fragment() {
    private var _binding: B? = null
    /**
     * This throws if read before onCreateView or after onDestroyView, because _binding is null
     * outside that window.
     */
    val binding: B get() = _binding!!

    val viewModel: WatermarkViewModel by activityViewModels()

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    open fun onBackPressed() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed, so a
        // recreated view adds only one. Passing true enables it at once, so back presses reach
        // onBackPressed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBackPressed()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old view hierarchy be freed while the fragment itself
        // stays alive.
        _binding = null
    }

    // the folder photos are saved to (the storage setting), and the photos in it, newest first
    fun getSaveFolder(): String = StorageLocationStore.load(requireContext()).relativePath

    /**
     * Every read runs a new synchronous ContentResolver query. If the cursor is null, the list
     * stays empty.
     */
    val selectedImages: List<SelectedImage>
        get() {
            val images = mutableListOf<SelectedImage>()
            // From Android Q, rows carry RELATIVE_PATH, so the folder is matched exactly. Older
            // versions match the folder anywhere in the absolute DATA path: a folder
            // "Pictures/Cam/" becomes the pattern "%/Pictures/Cam/%".
            val q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            requireContext().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME),
                if (q) "${MediaStore.Images.Media.RELATIVE_PATH} = ?" else "${MediaStore.Images.Media.DATA} LIKE ?",
                arrayOf(if (q) getSaveFolder() else "%/${getSaveFolder()}%"),
                "${MediaStore.Images.Media.DATE_ADDED} DESC"
            )?.use {
                while (it.moveToNext()) {
                    // Indices 0 and 1 follow the projection order. _ID is appended to the
                    // collection URI to build each image URI, and DISPLAY_NAME gives the name.
                    images.add(SelectedImage(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0)), it.getString(1)))
                }
            }
            return images
        }

    suspend fun loadAlbums(): List<AlbumFolder> = withContext(Dispatchers.IO) {
        val images = selectedImages
        // Rows come sorted by DATE_ADDED descending, so images.first() is the newest photo and
        // serves as the album cover. With no matching images there is no album at all.
        if (images.isEmpty()) emptyList() else listOf(AlbumFolder(getSaveFolder(), images.first().uri, images.size))
    }

    // whether this view's observers are already set up (true from the second ask on), and permission checks
    private var setUpView: View? = null

    fun isSetUp(): Boolean {
        // The check compares by identity. The first call for a given view records it and returns
        // false, and later calls for that same view return true. A recreated view starts over at
        // false.
        if (setUpView === view) return true
        setUpView = view
        return false
    }

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
}
