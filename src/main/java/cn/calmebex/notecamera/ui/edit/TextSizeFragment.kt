/*
 * A slider screen that sets the current watermark's text size between 10 and 200. Each change
 * writes the size into the watermark, shows it as a whole number and calls refresh() on the view
 * model. The base SliderFragment supplies the binding, watermark and view model, and calls the
 * overridden hooks.
 */
package cn.calmebex.notecamera.ui.edit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.binding.SliderBinding
import base.SliderFragment
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.dt.wm.Watermark
import com.google.android.material.slider.Slider

class TextSizeFragment : SliderFragment() {

    override fun onValueChanged(slider: Slider, value: Float, fromUser: Boolean) {
        val wm = getWatermark()
        wm!!.textSize = value
        (getBinding() as SliderBinding).valueText.text = "${value.toInt()}"
        getViewModel().refresh()
    }

    override fun getSliderValue(wm: Watermark?): Float {
        // Truncates to a whole number for the slider, for example 36.7 becomes 36.0; with no
        // watermark it falls back to 1.
        return wm?.textSize?.toInt()?.toFloat() ?: 1F
    }

    override fun formatValue(wm: Watermark?): String {
        return "${wm?.textSize?.toInt() ?: 1F}"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getBinding() as SliderBinding).slider.valueFrom = 10F
        (getBinding() as SliderBinding).slider.valueTo = 200F
        (getBinding() as SliderBinding).valueText.text = "${getWatermark()!!.textSize.toInt()}"
    }

    companion object {
        fun show(fm: FragmentManager, id: Int) {
            // Stores the fragment under a tag that differs from the class name; show checks and
            // adds under that same tag, so it stays consistent.
            val fragment = fm.findFragmentByTag("TextSizePbFragment")

            if (fragment != null && fragment.isVisible) {
                return
            }

            if (fragment != null && fragment.isAdded) {
                return
            }

            val tran = fm.beginTransaction()
            tran.setCustomAnimations(R.anim.enter_anim, R.anim.exit_anim, R.anim.pop_enter_anim, R.anim.exit_anim)
            tran.add(id, TextSizeFragment(), "TextSizePbFragment")
            tran.commit()
        }
    }
}
