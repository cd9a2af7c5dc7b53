/*
 * Lets the user set the watermark's text padding with a slider from 1 to 200. `show` places at
 * most one instance in a container, and the slider's starting value and label come from the
 * current watermark. Each slider change writes the whole-number value into the watermark and asks
 * the view model to refresh.
 */
package cn.calmebex.notecamera.ui.edit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import base.SliderFragment
import cn.calmebex.notecamera.dt.wm.Watermark
import com.google.android.material.slider.Slider
import res.AnimRes

class PaddingFragment : SliderFragment() {

    companion object {
        fun show(fm: FragmentManager, containerId: Int) {
            val tag = "PaddingFragment"
            val ft = fm.beginTransaction()

            val old = fm.findFragmentByTag(tag)
            // If an instance with this tag is already present, whether visible or only added, it
            // returns before commit, so the transaction it began is dropped and repeated taps
            // never stack copies.
            if (old != null && old.isVisible) return
            if (old != null && old.isAdded) return

            ft.setCustomAnimations(AnimRes.enter, AnimRes.exit, AnimRes.popEnter, AnimRes.exit)
            ft.replace(containerId, PaddingFragment(), tag)
            ft.commit()
        }
    }


    override fun getSliderValue(wm: Watermark?): Float{
        // With no watermark the slider starts at 1, the bottom of the range set in onViewCreated.
        return (wm?.textPadding ?: 1).toFloat()
    }

    // Without a watermark the default is the float 1.0, so the label reads "1.0"
    override fun formatValue(wm: Watermark?): String {
        return (wm?.textPadding ?: 1f).toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // The range is applied after the superclass has set up the binding.
        binding.slider.valueFrom = 1f
        binding.slider.valueTo = 200f

        //  更新标签的值
        binding.valueText.text = "${getWatermark()!!.textPadding}"
    }

    override fun onValueChanged(slider: Slider, value: Float, fromUser: Boolean) {
        // toInt truncates toward zero, so a value of 12.7 is stored and shown as 12; the label
        // therefore stays in step with the stored field.
        getWatermark()!!.textPadding = value.toInt()
        binding.valueText.text = "${value.toInt()}"
        // The refresh comes after the field is written, so it sees the new padding.
        viewModel.refresh()
    }
}
