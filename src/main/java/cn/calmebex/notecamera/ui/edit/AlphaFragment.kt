/*
 * Slider that edits the current watermark's alpha from 0 to 255, built on the hooks of
 * SliderFragment. Each change stores the integer value on the watermark, updates the label and
 * asks the view model to refresh.
 */
package cn.calmebex.notecamera.ui.edit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import base.SliderFragment
import app.binding.SliderBinding
import cn.calmebex.notecamera.dt.wm.Watermark
import com.google.android.material.slider.Slider
import res.AnimRes

class AlphaFragment : SliderFragment() {
    companion object {
        fun show(fm: FragmentManager, i: Int) {
            val f = fm.findFragmentByTag("AlphaFragment")
            if (f != null && f.isVisible) return
            if (f != null && f.isAdded) return
            val ft = fm.beginTransaction()
            ft.setCustomAnimations(AnimRes.enter, AnimRes.exit, AnimRes.popEnter, AnimRes.exit)
            ft.replace(i, AlphaFragment(), "AlphaFragment")
            ft.commit()
        }
    }

    override fun getSliderValue(wm: Watermark?): Float {
        // A missing watermark or alpha falls back to 1f.
        return wm?.alpha?.toFloat() ?: 1f
    }

    override fun onValueChanged(
        slider: Slider,
        value: Float, fromUser: Boolean,
    ) {
        // The value is truncated, so 127.6 becomes 127. With no watermark nothing is stored, but
        // the label update and refresh still run.
        getWatermark()?.alpha = value.toInt()
        (binding as SliderBinding).valueText.text = value.toInt().toString()
        viewModel.refresh()
    }

    override fun formatValue(wm: Watermark?): String {
        return wm?.alpha?.toString() ?: 1f.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding as SliderBinding).slider.valueFrom = 0f
        (binding as SliderBinding).slider.valueTo = 255f
        (binding as SliderBinding).valueText.text = getWatermark()?.alpha.toString()
    }
}
