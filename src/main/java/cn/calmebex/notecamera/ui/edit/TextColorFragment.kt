/*
 * Shows a horizontal row of seven preset text colors followed by an add item. Tapping a preset
 * writes its color into the view model's watermark and moves the selection mark to it. Tapping the
 * add item opens a color picker dialog, and a confirmed pick takes the same path. The watermark is
 * captured in onCreate and read when the list is built and when the picker opens, so onCreate must
 * run before createBinding.
 */
package cn.calmebex.notecamera.ui.edit

import cn.calmebex.notecamera.adapter.TextColorAdapter
import cn.calmebex.notecamera.adapter.TextColorAdapter.ColorItem
import cn.calmebex.notecamera.adapter.TextColorAdapter.ItemType
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseBindingFragment2
import cn.calmebex.notecamera.dt.wm.Watermark
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerDialog.Builder as ColorPickerDialogBuilder
import app.binding.RecyclerBinding
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener as ColorListener
import res.AnimRes
import res.DimenRes
import res.StringRes
import res.ThemeRes
import cn.calmebex.notecamera.utils.ktx.onItemClick

class TextColorFragment : BaseBindingFragment2<RecyclerBinding>() {


    companion object {

        fun show(fm: FragmentManager, containerId: Int) {
            val tag = "TextColorFragment"
            val ft = fm.beginTransaction()

            val old = fm.findFragmentByTag(tag)
            // An existing instance under this tag stops a second one, and the started transaction
            // is left uncommitted.
            if (old != null && old.isVisible) return
            if (old != null && old.isAdded) return

            ft.setCustomAnimations(AnimRes.enter, AnimRes.exit, AnimRes.popEnter, AnimRes.exit)
            ft.replace(containerId, TextColorFragment(), tag)
            ft.commit()
        }

        // The last item opens the color picker, any other item applies its color
        private fun onColorItemClick(
            colors: ArrayList<ColorItem>,
            fragment: TextColorFragment,
            recycler: RecyclerView,
            parent: RecyclerView,
            position: Int,
            view: View
        ) {
            // Eight items in all means only position 7, the add item, opens the picker, and only
            // while the fragment is attached to an activity.
            if (position == colors.size - 1 && fragment.activity != null) {
                val adapter = recycler.adapter as TextColorAdapter
                fragment.showColorPicker(adapter)
            } else {
                val adapter = parent.adapter as TextColorAdapter
                val item = adapter.colors[position] as ColorItem
                val color = item.color

                // The color is written to the watermark first, then the adapter marks the matching
                // item as selected.
                fragment.applyColor(color)
                adapter.selectColor(color)
            }
        }

        /**
         * Its signature matches a dialog click listener, so it can be passed as a method reference
         * to the negative button.
         */
        private fun dismissDialog(di: DialogInterface, i: Int) = di.dismiss()

        private val whiteColorValue = { Color.WHITE }
        private val blackColorValue = { Color.BLACK }
        private val amberColorValue = { Color.parseColor("#FFB800") }
        private val redColorValue = { Color.parseColor("#FF3535") }
        private val pinkColorValue = { Color.parseColor("#FF008A") }
        private val cyanColorValue = { Color.parseColor("#00D1FF") }
        private val greenColorValue = { Color.parseColor("#1BFF3F") }
    }

    private class ColorSelectListener(
        private val adapter: TextColorAdapter,
        private val fragment: TextColorFragment
    ) : ColorListener {
        /**
         * A null envelope changes nothing; otherwise the adapter selection and the watermark both
         * take the picked color, alpha included.
         */
        override fun onColorSelected(envelope: ColorEnvelope?, fromUser: Boolean) {
            envelope?.let {
                adapter.selectColor(it.color)
                fragment.applyColor(it.color, Color.alpha(it.color))
            }
        }
    }

    /**
     * Each preset is computed once per fragment instance, on first use.
     */
    private val whiteColor by lazy { whiteColorValue.invoke() }
    private val blackColor by lazy { blackColorValue.invoke() }
    private val amberColor by lazy { amberColorValue.invoke() }
    private val redColor by lazy { redColorValue.invoke() }
    private val pinkColor by lazy { pinkColorValue.invoke() }
    private val cyanColor by lazy { cyanColorValue.invoke() }
    private val greenColor by lazy { greenColorValue.invoke() }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        RecyclerBinding.inflate(inflater, container, false).also {
            // The `!!` throws if the view model held no watermark when onCreate ran.
            val savedColor = watermark!!.textColor
            val colors = ArrayList<ColorItem>().apply {
                // Matching compares the full int, alpha included, so a picked 0x80FFFFFF marks no
                // preset even though its RGB equals white's 0xFFFFFFFF.
                add(ColorItem(color = whiteColor, selected = savedColor == whiteColor))
                add(ColorItem(color = blackColor, selected = savedColor == blackColor))
                add(ColorItem(color = amberColor, selected = savedColor == amberColor))
                add(ColorItem(color = redColor, selected = savedColor == redColor))
                add(ColorItem(color = pinkColor, selected = savedColor == pinkColor))
                add(ColorItem(color = cyanColor, selected = savedColor == cyanColor))
                add(ColorItem(color = greenColor, selected = savedColor == greenColor))

                // The add item carries a size resource instead of a color, and it must stay last
                // because the click handler finds it by index.
                add(ColorItem(type = ItemType.AddItem, resId = DimenRes.addItemSize))
            }

            it.recyclerList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            it.recyclerList.adapter = TextColorAdapter(colors)

            // Each tap goes through the companion handler together with this fragment and the
            // list.
            it.recyclerList.onItemClick { parent, position, view ->
                onColorItemClick(colors, this, it.recyclerList, parent, position, view)
            }
        }

    private fun showColorPicker(adapter: TextColorAdapter) {
        val title = StringRes.color

        val builder = ColorPickerDialogBuilder(activity, ThemeRes.dialog).apply {
            /// 配置对话框本身
            setTitle(title)
            setPositiveButton(requireActivity().getString(StringRes.label_ok), ColorSelectListener(
                adapter, this@TextColorFragment)
            )
            setNegativeButton(requireActivity().getString(StringRes.label_cancel), ::dismissDialog)
            // The alpha bar is shown and the brightness bar is hidden, so picked colors can carry
            // transparency.
            attachBrightnessSlideBar(false)
            attachAlphaSlideBar(true)
            setBottomSpace(16)
        }.also {

            ///  配置拾色器配置
            val colorPicker = it.colorPickerView

            // The picker opens on the watermark's current text color.
            colorPicker.setInitialColor(watermark!!.textColor)
        }

        builder.show()
    }

    private fun applyColor(color: Int, alpha: Int = -1){
        // The color is written to the live value's watermark, and the refresh follows so it
        // reflects the change.
        viewModel.watermarkLive.value!!.textColor = color

        viewModel.refresh()
    }


    /**
     * Null until onCreate copies the view model's current watermark into it.
     */
    private var watermark: Watermark? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        watermark = viewModel.watermarkLive.value
    }
}
