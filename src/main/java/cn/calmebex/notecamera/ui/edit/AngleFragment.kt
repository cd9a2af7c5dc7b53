/*
 * Slider that edits the current watermark's rotation angle from 0 to 360, built on the hooks of
 * SliderFragment. Changes store the full float angle, but the label and formatted value show only
 * the whole-number part. After each change the view model is asked to refresh.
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

class AngleFragment : SliderFragment() {
    companion object {
        fun show(fm: FragmentManager, i: Int) {
            val f = fm.findFragmentByTag("AngleFragment")
            if (f != null && f.isVisible) return
            if (f != null && f.isAdded) return
            val ft = fm.beginTransaction()
            ft.setCustomAnimations(AnimRes.enter, AnimRes.exit, AnimRes.popEnter, AnimRes.exit)
            ft.replace(i, AngleFragment(), "AngleFragment")
            ft.commit()
        }
    }

    override fun getSliderValue(wm: Watermark?): Float {
        // The angle is truncated before conversion, so 45.7 gives 45f. A missing watermark or
        // angle gives 1f.
        return wm?.angle?.toInt()?.toFloat() ?: 1f
    }

    override fun onValueChanged(
        slider: Slider,
        value: Float, fromUser: Boolean,
    ) {
        // Needs a current watermark, or the !! throws. The float is stored as it is, while the
        // label shows 45 for 45.7.
        getWatermark()!!.angle = value
        (binding as SliderBinding).valueText.text = value.toInt().toString()
        viewModel.refresh()
    }

    override fun formatValue(wm: Watermark?): String {
        return wm?.angle?.toInt()?.toString() ?: 1f.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding as SliderBinding).slider.valueFrom = 0f
        (binding as SliderBinding).slider.valueTo = 360f
        (binding as SliderBinding).valueText.text = getWatermark()!!.angle.toInt().toString()
    }
}
