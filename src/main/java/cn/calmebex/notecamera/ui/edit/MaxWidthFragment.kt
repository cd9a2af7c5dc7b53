/*
 * A slider screen that sets the watermark's maximum width as a percentage. SliderFragment supplies
 * the binding, the watermark and the view model; this subclass converts between slider percentages
 * and the stored fraction and narrows the slider range.
 */
package cn.calmebex.notecamera.ui.edit

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import base.SliderFragment
import cn.calmebex.notecamera.dt.wm.Watermark
import com.google.android.material.slider.Slider
import app.binding.SliderBinding
import res.AnimRes

class MaxWidthFragment : SliderFragment() {


    override fun onValueChanged(slider: Slider, value: Float, fromUser: Boolean) {
        // The slider works in percent and the watermark stores a fraction: 75 becomes
        // setMaxWidth(0.75) and a label of "75%".
        getWatermark()!!.setMaxWidth(value / 100)
        (getBinding() as SliderBinding).valueText.text = "${value.toInt()}%"
        getViewModel().refresh()
    }

    override fun getSliderValue(wm: Watermark?): Float {
        // Truncates toward zero, so a stored 0.756 shows as 75.
        return ((wm?.getMaxWidth()!! * 100).toInt()).toFloat()

    }

    @SuppressLint("SetTextI18n")
    override fun formatValue(wm: Watermark?): String {
        return "${(wm?.getMaxWidth()!! * 100).toInt()}%"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getBinding() as SliderBinding).slider.valueFrom = 1f
        (getBinding() as SliderBinding).slider.valueTo = 98f
        (getBinding() as SliderBinding).valueText.text = "${(getWatermark()!!.getMaxWidth() * 100).toInt()}%"
    }

    companion object {
        @JvmStatic
        fun show(fm: FragmentManager, containerViewId: Int) {
            // Same single-instance guard as FontOptionsFragment.show, using the tag
            // "MaxWidthFragment".
            val fragment = fm.findFragmentByTag("MaxWidthFragment")
            if (fragment != null && fragment.isVisible) {
                return
            }

            if (fragment != null && fragment.isAdded) {
                return
            }
            fm.beginTransaction().setCustomAnimations(
                AnimRes.enter,
                AnimRes.exit,
                AnimRes.pop_enter,
                AnimRes.exit
            )
                .replace(containerViewId, MaxWidthFragment(), "MaxWidthFragment").commit()
        }
    }
}
