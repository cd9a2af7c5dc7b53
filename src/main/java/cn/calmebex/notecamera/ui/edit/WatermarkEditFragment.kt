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
import app.template2.TileTipsDialog
import app.camera.ads.WatermarkViewModel
import x3.AnimRes
import x3.IdRes

/**
 * Slider screen for the shared watermark's text size, spacing and layout mode. Every change writes
 * straight into the watermark object and calls notifyWatermarkChanged.
 */
class WatermarkEditFragment : Fragment() {
    private var _binding: SettingsSliderBinding? = null
    private val binding get() = _binding!!
    val viewModel: WatermarkViewModel by activityViewModels()
    /**
     * Fails if the view model holds no watermark data when this is first read. The object is read
     * once and kept, so later replacements in the view model are not seen here.
     */
    private val watermark: Watermark by lazy { viewModel.getWatermarkData().value!! }

    companion object {
        fun show(fm: FragmentManager, containerId: Int) {
            val existing = fm.findFragmentByTag("WModeFragment")
            // Only one instance under the "WModeFragment" tag is shown. A repeat call while it is
            // added does nothing.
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
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The range must be set before value is assigned, because the slider rejects values
        // outside valueFrom..valueTo.
        binding.textSizeSlider.valueFrom = 0f
        binding.textSizeSlider.valueTo = 260f
        binding.textSizeValue.setText("${watermark.textSize}")
        binding.spacingSlider.valueFrom = 0f
        binding.spacingSlider.valueTo = 260f
        binding.spacingValue.setText("${watermark.spacing}")

        // The value is assigned before the listener is attached, so the initial value does not
        // write back or send a change notification.
        binding.textSizeSlider.value = watermark.textSize.toFloat()
        binding.textSizeSlider.addOnChangeListener { _, value, _ ->
            watermark.textSize = value.toInt()
            // The label shows the float form, so 120 appears as "120.0", while the watermark
            // stores value.toInt().
            binding.textSizeValue.setText("$value")
            viewModel.notifyWatermarkChanged()
        }
        binding.spacingSlider.value = watermark.spacing.toFloat()
        binding.spacingSlider.addOnChangeListener { _, value, _ ->
            watermark.spacing = value.toInt()
            binding.spacingValue.setText("$value")
            viewModel.notifyWatermarkChanged()
        }

        // layoutMode 1 means tile and the tile options are shown. Any other value is treated as
        // normal mode.
        if (watermark.layoutMode == 1) {
            binding.radioTile.isChecked = true
            binding.tileOptions.visibility = View.VISIBLE
        } else {
            binding.radioNormal.isChecked = true
            binding.tileOptions.visibility = View.GONE
        }
        binding.modeGroup.setOnCheckedChangeListener { _, i ->
            if (i == IdRes.radioNormal) {
                watermark.layoutMode = 0
                binding.tileOptions.visibility = View.GONE
                viewModel.notifyWatermarkChanged()
            } else if (i == IdRes.radioTile) {
                lifecycleScope.launch {
                    watermark.layoutMode = 1
                    binding.tileOptions.visibility = View.VISIBLE
                    viewModel.notifyWatermarkChanged()
                    // 切换到平铺模式时，若提示尚未标记为已显示，则弹出指南弹窗
                    val sp = requireContext().getSharedPreferences("options", Context.MODE_PRIVATE)
                    if (!sp.getBoolean("TILE_TIPS_SHOW", false)) {
                        TileTipsDialog().show(childFragmentManager, "Tile tips")
                    }
                }
            }
        }
    }
}
