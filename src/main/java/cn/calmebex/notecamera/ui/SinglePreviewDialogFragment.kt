/*
 * Shows one captured image from a URI in a bottom sheet, where the user can share it or tap it to
 * switch the screen to the album. The companion puts the URI and name into the fragment's
 * arguments and shows the sheet under a fixed tag, so it is not shown twice. onViewCreated takes
 * these values from saved state if there is one, otherwise from the arguments, then loads the
 * image and sets up the clicks. A child dialog is shown on each resume and dismissed on each
 * pause.
 */
package cn.calmebex.notecamera.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import app.binding.ImageTextBinding2
import coil.load
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ad.dialog.AdDialogFragment
import app.camera.ads.WatermarkViewModel

class SinglePreviewDialogFragment : BottomSheetDialogFragment() {
    /**
     * Scoped to the hosting activity, so setAlbumTarget acts on the view model the rest of the
     * screen shares.
     */
    private val viewModel: WatermarkViewModel by activityViewModels()
    private var _binding: ImageTextBinding2? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is null outside that
     * span and the !! throws.
     */
    private val binding get() = _binding!!
    private var previewUri: Uri? = null
    private var previewName: String = ""
    /**
     * A single instance lives as long as this fragment; it is dismissed in onPause and shown again
     * in onResume.
     */
    private val topAdDialog = AdDialogFragment()

    companion object {
        // Both values go into arguments so they are still there when the framework recreates the
        // fragment through its no-arg constructor.
        fun newInstance(uri: String, name: String): SinglePreviewDialogFragment {
            return SinglePreviewDialogFragment().apply {
                val bundle = Bundle().apply {
                    putString("PREVIEW_URI", uri)
                    putString("PREVIEW_NAME", name)
                }
                arguments = bundle
            }
        }

        // Nothing happens if a fragment with this tag is already added. An IllegalStateException
        // thrown while showing is printed and swallowed instead of crashing the caller.
        fun show(fm: FragmentManager, uri: String, name: String) {
            try {
                var preview =
                    fm.findFragmentByTag("SinglePreviewDialogFragment") as? SinglePreviewDialogFragment
                if (preview == null) {
                    preview = newInstance(uri, name)
                    preview.show(fm, "SinglePreviewDialogFragment")
                } else if (!preview.isAdded) {
                    preview.show(fm, "SinglePreviewDialogFragment")
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ImageTextBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding here means it no longer refers to the destroyed views.
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The state-loss-tolerant dismiss does not throw if the host state has already been saved.
        topAdDialog.dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // The tag check stops a second child dialog from being added when the child manager
        // already holds one, for example after recreation.
        if (childFragmentManager.findFragmentByTag("ShowTopAdDialog") == null) {
            topAdDialog.show(childFragmentManager, "ShowTopAdDialog")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The URI is stored as text and parsed back with toUri in onViewCreated.
        outState.putString("PREVIEW_URI", previewUri.toString())
        outState.putString("PREVIEW_NAME", previewName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Saved state takes priority over arguments, so values restored after recreation win.
        if (savedInstanceState != null) {
            previewUri = savedInstanceState.getString("PREVIEW_URI")?.toUri()
            previewName = savedInstanceState.getString("PREVIEW_NAME", "")
            if (previewUri != null) {
                binding.tvCapturePreview.load(previewUri)
            }
        } else {
            val uri = arguments?.getString("PREVIEW_URI")
            previewUri = uri?.toUri()
            // previewName is used later as the title of the share chooser.
            previewName = arguments?.getString("PREVIEW_NAME", "").toString()
            binding.tvCapturePreview.load(previewUri)
        }
        binding.iconStart.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_STREAM, previewUri)
            intent.type = "image/*"
            previewUri?.let { _ ->
                startActivity(
                    Intent.createChooser(
                        intent, previewName
                    )
                )
            }
        }
        // This is the same share action as iconStart, so tapping the label works like tapping the
        // icon.
        binding.labelStart.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_STREAM, previewUri)
            intent.type = "image/*"
            previewUri?.let { _ ->
                startActivity(
                    Intent.createChooser(
                        intent, previewName
                    )
                )
            }
        }
        // The sheet is dismissed first, then the view model is told to move to the album target.
        binding.tvCapturePreview.setOnClickListener {
            dismiss()
            viewModel.setAlbumTarget()
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

}
