/*
 * Shows a bottom sheet whose RecyclerView lists either photos in a three-column grid or albums in
 * a vertical list, with one button toggling between them. A PhotoViewModel owned by this fragment
 * feeds the album map and the photos per album through LiveData, and each emission goes into its
 * adapter before the list is set up again. The mode flag comes from the "SHOW_ALBUMS" argument, is
 * replaced by the saved "ALBUM_SHOW" value on recreation, and is written back when state is saved.
 */
package cn.calmebex.notecamera.ui

import android.content.ComponentCallbacks2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.adapter.AlbumSelectAdapter
import cn.calmebex.notecamera.adapter.PhotoSelectFragmentAdapter
import cn.calmebex.notecamera.databinding.FragmentSelectPictureListDialogBinding
import cn.calmebex.notecamera.vm.CameraViewModel
import cn.calmebex.notecamera.vm.PhotoViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SelectPictureFragment : BottomSheetDialogFragment() {


    private val cameraViewModel: CameraViewModel by activityViewModels()

    private lateinit var viewModel: PhotoViewModel

    private var _binding: FragmentSelectPictureListDialogBinding? = null

    /**
     * True shows the album list with albumAdapter, false shows the photo grid with photoAdapter.
     */
    private var showAlbum: Boolean = false

    private val pictureLoader : ComponentCallbacks2 by lazy {
        requireActivity().applicationContext as ComponentCallbacks2
    }

    private var job: Job? = null
    private val photoAdapter: PhotoSelectFragmentAdapter by lazy {
        PhotoSelectFragmentAdapter()
    }
    private val albumAdapter: AlbumSelectAdapter by lazy {
        AlbumSelectAdapter()
    }
    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(requireContext(),3)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(requireContext()) }
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    /**
     * Needs a live binding, so call it only between onCreateView and onDestroyView. Each adapter
     * keeps its own data, so switching modes swaps the adapter and layout manager without
     * reloading anything.
     */
    private fun setupRecyclerView() {
        if (showAlbum) {
            with(binding.recyclerView) {
                layoutManager = linearLayoutManager
                adapter = albumAdapter
            }
            binding.switchLayoutButton.setImageResource(R.drawable.baseline_grid_view_24)
        } else {
            with(binding.recyclerView) {
                layoutManager = gridLayoutManager
                adapter = photoAdapter
            }
            binding.switchLayoutButton.setImageResource(R.drawable.baseline_grid_view_24)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // Scoped to this fragment, so a recreated view gets the same instance and its data back.
        // It must exist before onViewCreated starts observing it.
        viewModel = ViewModelProvider(this)[PhotoViewModel::class.java]
        _binding = FragmentSelectPictureListDialogBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated fragment has saved state; a fresh one starts in the mode its arguments
        // request, else photo mode.
        showAlbum = arguments?.getBoolean("SHOW_ALBUMS") ?: false
        savedInstanceState?.let {
            showAlbum = it.getBoolean("ALBUM_SHOW")
        }
        // Also forces the lazy manager to be created while the fragment is attached, since it
        // calls requireContext.
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // Both adapters get a reference back to this fragment.
        albumAdapter.fragment  = this
        photoAdapter.fragment = this
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("ALBUM_SHOW", showAlbum)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only rebinds the items the adapters already hold. It does not ask the view model for new
        // data.
        binding.refreshButton.setOnClickListener {
            albumAdapter.notifyDataSetChanged()
            photoAdapter.notifyDataSetChanged()
        }
        binding.galleryButton.setOnClickListener{
            activity?.apply {
                // The tag check stops a second album sheet from stacking on an open one. The new
                // instance starts in album mode because its onCreate reads "SHOW_ALBUMS" as true.
                if (supportFragmentManager.findFragmentByTag("GALLERY") == null){
                    val fragment = SelectPictureFragment()
                    val bundle = Bundle()
                    bundle.putBoolean("SHOW_ALBUMS",true)
                    fragment.arguments = bundle
                    fragment.show(supportFragmentManager,"GALLERY")
                }
            }
        }

        binding.switchLayoutButton.setOnClickListener {
            showAlbum =! showAlbum
            setupRecyclerView()
        }
        lifecycleScope.launch {
            // Applies the starting mode, either from arguments or restored state, before any data
            // arrives.
            setupRecyclerView()
        }

        // Observe the LiveData, passing in this fragment as the LifecycleOwner.
        viewModel.albumMap.observe(this) { obj ->
            albumAdapter.submitMap(obj)
            // Runs setup on every emission, which reassigns the adapter for the current mode.
            setupRecyclerView()
        }
        viewModel.photosByAlbum.observe(this) { photos ->
            photoAdapter.submitPhotos(photos)
            setupRecyclerView()
        }

    }




}
