/*
 * Lets the user choose which address parts (local, admin, road, country) an AddressWatermark
 * includes, plus a master isAddressAll checkbox that locks the four individual boxes. Each
 * checkbox writes its flag into one AddressWatermark instance and sets settingsChanged. When the
 * view is destroyed, the view model reloads the watermark only if something changed.
 */
package cn.calmebex.notecamera.ui.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import cn.calmebex.notecamera.dt.wm.AddressWatermark
import app.binding.CheckBoxCardBinding
import base.BaseBindingFragment

class WMOptionsFragment : BaseBindingFragment<CheckBoxCardBinding>() {

    companion object {}

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CheckBoxCardBinding {
        return CheckBoxCardBinding.inflate(inflater, container, false)
    }

    /**
     * Created on first use in onViewCreated and kept for the fragment's lifetime, so all listeners
     * share this one instance.
     */
    private val watermark by lazy { AddressWatermark() }

    /**
     * Set by any toggle, even one that is later reversed, and never reset, so checking and
     * unchecking a box still triggers a reload.
     */
    private var settingsChanged = false

    /**
     * The back image below calls this too, so both ways of leaving the screen behave the same.
     */
    override fun onBackPressed() {
        findNavController().popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (settingsChanged) {
            // Skipped when no checkbox was toggled, which avoids an unnecessary reload.
            viewModel.reloadWatermark()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.imageView.setOnClickListener { onBackPressed() }

        // ── 是否启用某地址的复选框按下
        binding.checkBox4.isChecked = watermark.isAddressLocal
        // Each box's state is loaded before its listener is attached, so setting isChecked here
        // does not mark the settings as changed.
        binding.checkBox4.setOnCheckedChangeListener { _, isChecked ->
            watermark.isAddressLocal = isChecked
            settingsChanged = true
        }

        binding.checkBox3.isChecked = watermark.isAddressAdmin
        binding.checkBox3.setOnCheckedChangeListener { _, isChecked ->
            watermark.isAddressAdmin = isChecked
            settingsChanged = true
        }

        binding.checkBox5.isChecked = watermark.isAddressRoad
        binding.checkBox5.setOnCheckedChangeListener { _, isChecked ->
            watermark.isAddressRoad = isChecked
            settingsChanged = true
        }

        binding.checkBox2.isChecked = watermark.isAddressCountry
        binding.checkBox2.setOnCheckedChangeListener { _, isChecked ->
            watermark.isAddressCountry = isChecked
            settingsChanged = true
        }

        // ── 禁用全部地址的复选框按下
        binding.checkBox1.isChecked = watermark.isAddressAll
        // Applies the lock for the saved isAddressAll value on entry, because the listener below
        // reacts only to later changes.
        binding.checkBox4.isEnabled = !binding.checkBox1.isChecked
        binding.checkBox3.isEnabled = !binding.checkBox1.isChecked
        binding.checkBox5.isEnabled = !binding.checkBox1.isChecked
        binding.checkBox2.isEnabled = !binding.checkBox1.isChecked

        binding.checkBox1.setOnCheckedChangeListener { _, isChecked ->
            watermark.isAddressAll = isChecked
            // Disabling leaves the individual flags untouched, so unchecking the master box brings
            // back the earlier choices.
            binding.checkBox4.isEnabled = !isChecked
            binding.checkBox3.isEnabled = !isChecked
            binding.checkBox5.isEnabled = !isChecked
            binding.checkBox2.isEnabled = !isChecked
            settingsChanged = true
        }
    }
}
