package cn.calmebex.notecamera.ui.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import cn.calmebex.notecamera.dt.wm.AddressWatermark
import app.binding.CheckBoxCardBinding
import k4.BaseBindingFragment

/**
 * Checkbox screen choosing which address parts go into the watermark.
 */
class WMOptionsFragment : BaseBindingFragment<CheckBoxCardBinding>() {

    companion object

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CheckBoxCardBinding {
        return CheckBoxCardBinding.inflate(inflater, container, false)
    }

    /**
     * The settings are edited on a new AddressWatermark, not on the shared view model's watermark.
     * The view model only picks them up through reloadWatermark.
     */
    private val watermark by lazy { AddressWatermark() }

    private var settingsChanged = false

    override fun navigateBack() {
        findNavController().popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (settingsChanged) {
            // Reload runs only when a box was toggled, and only when the view is torn down, for
            // example on back navigation.
            sharedViewModel().reloadWatermark()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding().btnBack.setOnClickListener { navigateBack() }

        // ── 是否启用某地址的复选框按下
        requireBinding().cbAddressLocal.isChecked = watermark.isAddressLocal
        requireBinding().cbAddressLocal.setOnCheckedChangeListener { _, isChecked ->
            watermark.isAddressLocal = isChecked
            settingsChanged = true
        }

        requireBinding().cbAddressAdmin.isChecked = watermark.isAddressAdmin
        requireBinding().cbAddressAdmin.setOnCheckedChangeListener { _, isChecked ->
            watermark.isAddressAdmin = isChecked
            settingsChanged = true
        }

        requireBinding().cbAddressRoad.isChecked = watermark.isAddressRoad
        requireBinding().cbAddressRoad.setOnCheckedChangeListener { _, isChecked ->
            watermark.isAddressRoad = isChecked
            settingsChanged = true
        }

        requireBinding().cbAddressCountry.isChecked = watermark.isAddressCountry
        requireBinding().cbAddressCountry.setOnCheckedChangeListener { _, isChecked ->
            watermark.isAddressCountry = isChecked
            settingsChanged = true
        }

        // ── 禁用全部地址的复选框按下
        requireBinding().cbAddressAll.isChecked = watermark.isAddressAll
        requireBinding().cbAddressLocal.isEnabled = !requireBinding().cbAddressAll.isChecked
        requireBinding().cbAddressAdmin.isEnabled = !requireBinding().cbAddressAll.isChecked
        requireBinding().cbAddressRoad.isEnabled = !requireBinding().cbAddressAll.isChecked
        requireBinding().cbAddressCountry.isEnabled = !requireBinding().cbAddressAll.isChecked

        requireBinding().cbAddressAll.setOnCheckedChangeListener { _, isChecked ->
            watermark.isAddressAll = isChecked
            requireBinding().cbAddressLocal.isEnabled = !isChecked
            requireBinding().cbAddressAdmin.isEnabled = !isChecked
            requireBinding().cbAddressRoad.isEnabled = !isChecked
            requireBinding().cbAddressCountry.isEnabled = !isChecked
            settingsChanged = true
        }
    }
}
