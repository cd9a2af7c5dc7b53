/*
 * Shows a settings panel that edits the shared Watermark held by the activity-scoped
 * WatermarkViewModel: two sliders set text size and horizontal gap, and a radio pair switches
 * nMode between 0 and 1. Each control writes straight into that one Watermark object and then
 * calls viewModel.refresh(), so anything observing the view model can redraw. The watermark is
 * read lazily from watermarkLive on first use in onViewCreated, so the live value must already be
 * set before the view is created. show() is the entry point and places one instance into a
 * container under a fixed tag.
 */
package cn.calmebex.notecamera.ui.edit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import cn.calmebex.notecamera.dt.wm.Watermark
import app.binding.SettingsSliderBinding
import kotlinx.coroutines.launch
import cn.calmebex.notecamera.ui.edit.TileTipsFragment as TileTipsDialog
import app.camera.ads.WatermarkViewModel
import x3.AnimRes
import x3.IdRes

class WatermarkEditFragment : Fragment() {
    private var _binding: SettingsSliderBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    val viewModel: WatermarkViewModel by activityViewModels()
    /**
     * Resolved once and then cached for the fragment's lifetime, so a later replacement of
     * watermarkLive's value is not picked up; this throws if the live value is still null on first
     * access.
     */
    private val watermark: Watermark by lazy { viewModel.watermarkLive.value!! }

    companion object {
        fun show(fm: FragmentManager, containerId: Int) {
            val existing = fm.findFragmentByTag("WModeFragment")
            // Skips the transaction when a fragment with this tag is already added, so repeated
            // calls don't stack instances; the replace is not put on the back stack.
            if (existing?.isVisible == true || existing?.isAdded == true) return
            fm.beginTransaction()
                .setCustomAnimations(
                    AnimRes.fragmentEnter,
                    AnimRes.fragmentExit,
                    AnimRes.fragmentPopEnter,
                    AnimRes.fragmentExit
                )
                .replace(containerId, WatermarkEditFragment(), "WModeFragment")
                .commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = SettingsSliderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment can outlive its view, and the old view hierarchy should not
        // be kept.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.slider.valueFrom = 0f
        binding.slider.valueTo = 260f
        binding.value_first.setText("${watermark.textSize}")
        binding.slider_second.valueFrom = 0f
        binding.slider_second.valueTo = 260f
        binding.value_second.setText("${watermark.horizonGapPercent}")

        // Initial values are set before the listeners are attached, so restoring them neither
        // writes back to the watermark nor triggers a refresh.
        binding.slider.value = watermark.textSize.toFloat()
        binding.slider.addOnChangeListener { _, value, _ ->
            watermark.textSize = value.toInt().toFloat()
            // The label shows the raw slider value, while the line above drops the fraction: a
            // value of 12.7 is displayed as 12.7 but stored as 12.0.
            binding.value_first.setText("$value")
            viewModel.refresh()
        }
        binding.slider_second.value = watermark.horizonGapPercent.toFloat()
        binding.slider_second.addOnChangeListener { _, value, _ ->
            watermark.horizonGapPercent = value.toInt()
            binding.value_second.setText("$value")
            viewModel.refresh()
        }

        // Only nMode 1 selects the second (tile) option and shows the extra group; any other value
        // falls back to the first option.
        if (watermark.nMode == 1) {
            binding.radio_second.isChecked = true
            binding.group.visibility = View.VISIBLE
        } else {
            binding.radio_first.isChecked = true
            binding.group.visibility = View.GONE
        }
        binding.radio_group.setOnCheckedChangeListener { _, i ->
            if (i == IdRes.radio_first) {
                watermark.nMode = 0
                binding.group.visibility = View.GONE
                viewModel.refresh()
            } else if (i == IdRes.radio_second) {
                lifecycleScope.launch {
                    watermark.nMode = 1
                    binding.group.visibility = View.VISIBLE
                    viewModel.refresh()
                    // 切换到平铺模式时，若提示尚未标记为已显示，则弹出指南弹窗
                    val sp = requireContext().getSharedPreferences("options", Context.MODE_PRIVATE)
                    // This fragment only reads the flag, so while it stays false the guide opens
                    // again on every switch to tile mode.
                    if (!sp.getBoolean("TILE_TIPS_SHOW", false)) {
                        // Shown through childFragmentManager, so the dialog is tied to this
                        // fragment.
                        TileTipsDialog().show(childFragmentManager, "Tile tips")
                    }
                }
            }
        }
    }
}
