/*
 * Presents a bottom sheet with exit and cancel choices and, when ads are enabled, an express ad
 * taken from the activity-scoped WatermarkViewModel. While the view is resumed, it collects the
 * view model's ad state. For each state it either binds and renders the ad, or hides the ad area
 * and asks the view model to load one. Closing the ad clears a flag, and after that later states
 * neither show nor load an ad for this instance.
 */
package ad.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.camera.ads.WatermarkViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.binding.TripleTextBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import y3.AdConfig
import app.ads.AdHelper

class TipsExitDialog : BottomSheetDialogFragment() {
    private var _binding: TripleTextBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so the ad state and any loaded exit ad are shared with other
     * fragments of that activity and outlive this dialog.
     */
    private val viewModel: WatermarkViewModel by activityViewModels()

    /**
     * Cleared by the ad close control; once it is false, neither branch of the collector shows or
     * loads an ad.
     */
    private var adEnabled = true
    private var exitRequested = false

    companion object {
        fun newInstance(): TipsExitDialog {
            return TipsExitDialog()
        }

        fun show(fm: FragmentManager) {
            // Showing after the manager has saved its state throws IllegalStateException, which is
            // caught and printed so the caller continues.
            try {
                val existing = fm.findFragmentByTag("TipsExitDialog") as? TipsExitDialog
                if (existing == null) {
                    newInstance().show(fm, "TipsExitDialog")
                } else if (!existing.isAdded) {
                    existing.show(fm, "TipsExitDialog")
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TripleTextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // flowWithLifecycle pauses collection whenever the view drops below RESUMED and
            // restarts it on resume. collectLatest cancels the handling of one state when a newer
            // state arrives.
            viewModel.adNoteState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { state ->
                    if (AdConfig.isEnabled && state.ad != null && !state.isClosed && adEnabled) {
                        // The callback toggles all three ad views together, so the close control
                        // is visible only while the ad is.
                        AdHelper.bindExpressAd(state, requireActivity(), binding.frameContainer) { visible ->
                            setAdViews(visible)
                        }
                        state.ad!!.render()
                    } else {
                        // Hides the ad container, its divider and the close control whenever no
                        // renderable ad is available.
                        binding.frameContainer.visibility = View.GONE
                        binding.dividerLine.visibility = View.GONE
                        binding.titleText.visibility = View.GONE
                        // A load is requested only while ads are enabled both globally and for
                        // this dialog.
                        if (AdConfig.isEnabled && adEnabled) {
                            viewModel.loadExitAd(requireActivity())
                        }
                    }
                }
        }

        binding.textSecond.setOnClickListener { onCancelClick(it) }
        binding.textFirst.setOnClickListener { onExitClick(it) }
        binding.titleText.setOnClickListener { onAdCloseClick(it) }
    }

    private fun setAdViews(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        binding.frameContainer.visibility = visibility
        binding.dividerLine.visibility = visibility
        binding.titleText.visibility = visibility
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onExitClick(view: View) {
        exitRequested = true
        // Finishing the activity also destroys this dialog, so no separate dismiss is called here.
        requireActivity().finish()
    }

    private fun onAdCloseClick(view: View) {
        adEnabled = false
        binding.frameContainer.visibility = View.GONE
        binding.dividerLine.visibility = View.GONE
        binding.titleText.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the old view hierarchy; binding must not be read after this point.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
