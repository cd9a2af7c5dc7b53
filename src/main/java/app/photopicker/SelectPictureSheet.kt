package app.photopicker

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.CategoryAdapter
import app.adapters.PhotoAdapter
import app.binding.CoordinatorListBinding
import app.camera.ads.AlbumViewModel
import app.camera.ads.WatermarkViewModel
import model.Album
import model.Photo
import res.DrawableRes
import res.StringRes
import app.settings.AlbumPreferences
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

class SelectPictureSheet : BottomSheetDialogFragment(),
    PhotoAdapter.PhotoSelectListener, CategoryAdapter.CategoryClickListener {
    companion object {
        fun newInstance(listener: ImageSelectListener): SelectPictureSheet =
            SelectPictureSheet().apply {
                // Arguments/Data bundle
                arguments = Bundle()
                // The listener lives only in this instance; a sheet that the system recreates
                // takes the fragment that shows it (onCreate).
                this.listener = listener
            }

        fun show(manager: FragmentManager, listener: ImageSelectListener) {
            val tag = "SelectPictureFragment"
            try {
                val existing = manager.findFragmentByTag(tag)
                val fragment = existing as? SelectPictureSheet
                // A sheet already found under this tag is reused rather than stacked, and one that
                // is already added is left as it is.
                if (fragment == null) {
                    newInstance(listener).show(manager, tag)
                } else if (!fragment.isAdded) {
                    fragment.show(manager, tag)
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Listener interface for image selection
     */
    interface ImageSelectListener {
        fun onImageSelected(uri: Uri)
    }

    // ViewBinding implementation
    private var _binding: CoordinatorListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: AlbumViewModel
    private val viewModelDelegate by activityViewModels<WatermarkViewModel>()


    private lateinit var listener: ImageSelectListener

    // Lazily initialized properties using 'by lazy'
    private val defaultAlbumName: String by lazy { loadDefaultAlbumName() }
    private val photoAdapter: PhotoAdapter by lazy { createPhotoAdapter() }
    private val albumAdapter: CategoryAdapter by lazy { createAlbumAdapter() }
    /**
     * Lazy creation defers requireContext() until onCreate, when the fragment is attached.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy { createLinearLayoutManager() }
    private val gridLayoutManager: GridLayoutManager by lazy { createGridLayoutManager() }

    private var albumMode = false

    /**
     * Loads the default album name from resources
     */
    private fun loadDefaultAlbumName(): String {
        return getString(StringRes.defaultAlbum)
    }

    /**
     * Creates and initializes the photo adapter
     */
    private fun createPhotoAdapter(): PhotoAdapter {
        return PhotoAdapter()
    }

    /**
     * Creates and initializes the album adapter
     */
    private fun createAlbumAdapter(): CategoryAdapter {
        return CategoryAdapter()
    }

    /**
     * Creates and initializes the linear layout manager (for album list)
     */
    private fun createLinearLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(requireContext())
    }

    /**
     * Creates and initializes the grid layout manager (for photo grid)
     */
    private fun createGridLayoutManager(): GridLayoutManager {
        return GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restore state if available
        savedInstanceState?.let {
            // Restores the album/photo mode so a recreated sheet opens on the same list.
            albumMode = it.getBoolean("ALBUM_SHOW")
            if (!::listener.isInitialized) listener = parentFragment as ImageSelectListener
        }

        // Configure linear layout manager for album list
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        // Set click listeners for adapters
        albumAdapter.setClickListener(this)
        photoAdapter.setClickListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Initialize AlbumViewModel with fragment scope
        viewModel = ViewModelProvider(this)[AlbumViewModel::class.java]
        
        // Inflate view binding
        _binding = CoordinatorListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null // Clear binding reference
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("ALBUM_SHOW", albumMode)
    }

    /**
     * Sets up click listeners for UI controls
     */
    private fun setupClickListeners(view: View) {
        binding.imageSecond.setOnClickListener(::onCloseClicked) // Close button
        binding.emptyText.setOnClickListener(::onAlbumTextClicked) // Album text button
        binding.imageFirst.setOnClickListener(::onToggleClicked) // Toggle button
    }

    /**
     * Handles close button click
     */
    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Handles album text button click
     */
    private fun onAlbumTextClicked(view: View) {
        albumMode = !albumMode
        updateLayoutManager()
    }

    /**
     * Handles toggle button click
     */
    private fun onToggleClicked(view: View) {
        albumMode = !albumMode
        updateLayoutManager()
    }

    /**
     * Observes ViewModel LiveData for album and photo updates
     */
    private fun observeViewModel() {
        // Observers are tied to the fragment lifecycle rather than the view lifecycle, so a second
        // onViewCreated on the same instance adds another pair of observers; the callbacks use
        // binding and expect the view to exist.
        viewModel.albums.observe(this, ::onAlbumsLoaded)
        viewModel.filteredImages.observe(this, ::onPhotosLoaded)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set up click listeners
        setupClickListeners(view)

        // Refresh data each time the fragment reaches the RESUMED state
        lifecycleScope.launch {
            // The block runs again each time the sheet returns to RESUMED, so the albums are
            // reloaded after coming back from another screen.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.loadImages()
            }
        }

        // Observe ViewModel LiveData
        observeViewModel()
    }

    /**
     * Handles loaded albums from ViewModel
     */
    private fun onAlbumsLoaded(albums: Map<String, List<Photo>>) {
        if (albums.isNotEmpty()) {
            var totalCount = 0
            albums.values.forEach { photos -> totalCount += photos.size }

            val categories = mutableListOf<Album>()
            
            // Add the default album covering all photos
            val allAlbum = Album().apply {
                name = defaultAlbumName
                count = totalCount
                // The combined album takes its cover from the first photo of the first map entry
                // that holds photos; empty entries are skipped.
                cover = albums.values.first { it.isNotEmpty() }[0].uri
            }
            categories.add(allAlbum)

            // Add specific albums
            albums.forEach { (albumName, photos) ->
                val albumCount = photos.size
                // Albums with no photos are left out of the list, but their zero still adds
                // nothing to the combined total.
                if (albumCount > 0) {
                    val category = Album().apply {
                        name = albumName
                        count = albumCount
                        cover = photos.first().uri
                    }
                    categories.add(category)
                }
            }

            // Sort albums by count (descending)
            if (categories.size > 1) {
                // The combined album holds every photo, so under the descending sort it always
                // lands first (ties keep their order, as sortWith is stable); e.g. counts 5 and 3
                // give 8, 5, 3.
                categories.sortWith(AlbumCountComparator())
            }

            // Without a selected album, fall back to "Stickers" or the default album
            if (AlbumPreferences.selectedAlbum.isBlank()) {
                // Only consulted when no album is stored yet; a stored name is kept even if it no
                // longer appears among the loaded albums.
                val stickersAlbum = categories.firstOrNull { it.name == "Stickers" }
                AlbumPreferences.selectedAlbum = stickersAlbum?.name ?: defaultAlbumName
            }

            // Update adapter and UI
            albumAdapter.updateData(categories, AlbumPreferences.selectedAlbum)
            albumAdapter.notifyDataSetChanged()

            // Show content, hide progress
            binding.progressBar.visibility = View.GONE
            binding.recyclerList.visibility = View.VISIBLE

            // Filter images for selected album
            if (AlbumPreferences.selectedAlbum == defaultAlbumName) {
                viewModel.filterImages("")
            } else {
                viewModel.filterImages(AlbumPreferences.selectedAlbum)
            }
        } else {
            // No albums means nothing to pick, so the sheet closes instead of showing an empty
            // list.
            dismiss()
        }
    }

    /**
     * Handles loaded photos from ViewModel
     */
    private fun onPhotosLoaded(photos: Pair<String, List<Photo>>) {
        photoAdapter.updateData(photos.second)

        val albumName = photos.first
        if (albumName.isEmpty()) {
            binding.emptyText.text = albumAdapter.resolveLabel(defaultAlbumName, resources)
        } else {
            binding.emptyText.text = albumAdapter.resolveLabel(albumName, resources)
        }

        // Each new photo set switches the list back to whichever mode albumMode holds.
        updateLayoutManager()
    }

    /**
     * Handles photo selection from adapter
     */
    override fun onPhotoSelected(photo: Photo) {
        listener.onImageSelected(photo.uri)
        // The sheet closes after one pick, so at most one image is delivered per opening.
        dismiss()
    }

    /**
     * Updates the RecyclerView layout manager based on current mode (album/photo)
     */
    private fun updateLayoutManager() {
        if (albumMode) {
            binding.recyclerList.layoutManager = linearLayoutManager
            binding.recyclerList.adapter = albumAdapter
            binding.imageFirst.setImageResource(DrawableRes.toggleIcon)
        } else {
            binding.recyclerList.layoutManager = gridLayoutManager
            binding.recyclerList.adapter = photoAdapter
            binding.imageFirst.setImageResource(DrawableRes.toggleIcon)
        }
    }

    /**
     * Handles category/album click events
     */
    override fun onCategoryClick(album: Album, isSame: Boolean) {
        // Runs before albumMode is cleared, so the list still uses the old mode here; the switch
        // to the photo grid comes when the filtered photos arrive in onPhotosLoaded.
        updateLayoutManager()
        // Picking the album already selected only refreshes the layout, with no new filter
        // request.
        if (!isSame) {
            AlbumPreferences.selectedAlbum = album.name
            // Clears album mode so the next refresh shows the photo grid.
            albumMode = false
            albumAdapter.setSelectedKey(album.name)
            albumAdapter.notifyDataSetChanged()

            // Filter images based on selected album
            val isAllPictures = album.name == defaultAlbumName
            if (isAllPictures) {
                viewModel.filterImages("")
            } else {
                viewModel.filterImages(album.name)
            }
        }
    }

    /**
     * Comparator for sorting albums by count (descending)
     */
    private class AlbumCountComparator : Comparator<Album> {
        override fun compare(p0: Album, p1: Album): Int {
            // Arguments are swapped so larger counts sort first; compareValues avoids the overflow
            // a plain subtraction could hit.
            return compareValues(p1.count, p0.count)
        }
    }
}
