/*
 * A fragment that edits the text styling of the watermark shared through the activity-scoped
 * WatermarkViewModel: text style (fill, stroke, or both), stroke width, outline, shadow,
 * background, colour and font. It takes the watermark object from the view model's LiveData once
 * and changes it in place, then calls viewModel.refresh() after the change. onViewCreated sets the
 * initial highlights, switch and stroke-panel visibility from the watermark's current state and
 * wires the listeners. Click handlers flip a flag and mirror it as the icon's selected background.
 * The companion show() places a single tagged instance into a container with custom animations.
 */
package cn.calmebex.notecamera.ui.edit

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener as ColorListener
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerDialog.Builder as ColorPickerDialogBuilder
import app.binding.SwitchSettingsBinding
import res.AnimRes
import res.DrawableRes
import res.StringRes
import res.ThemeRes
import app.camera.ads.WatermarkViewModel

class FontOptionsFragment : Fragment() {

    /**
     * Scoped to the activity, so this fragment edits the same watermark instance as its host and
     * sibling editors.
     */
    private val viewModel by activityViewModels<WatermarkViewModel>()

    private var binding: SwitchSettingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val requireBinding get() = binding!!

    private val watermark by lazy { createWatermark() }

    /**
     * Read lazily on first use and then cached, so the LiveData must already hold a watermark by
     * then or `!!` throws; later replacements of the LiveData value are not seen here.
     */
    private fun createWatermark() = viewModel.watermarkLive.value!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SwitchSettingsBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the fragment holds no views after its view is destroyed.
        binding = null
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.imageFour.setOnClickListener(this::onShadowClick)
        // Stroke options are only shown for stroked text styles
        requireBinding.layout.visibility =
            if (watermark.getTextStyle() == Paint.Style.STROKE || watermark.getTextStyle() == Paint.Style.FILL_AND_STROKE)
                View.VISIBLE
            else View.GONE
        requireBinding.switchOne.isChecked = watermark.getTextStyle() == Paint.Style.FILL_AND_STROKE
        requireBinding.switchOne.setOnCheckedChangeListener(this::onFillStrokeCheckedChanged)
        requireBinding.imageThree.setOnClickListener(this::onOutlineClick)
        requireBinding.imageTwo.setOnClickListener(this::onFontClick)
        if (watermark.isBackgroundEnabled()) {
            requireBinding.imageSix.setBackgroundResource(DrawableRes.selected_background)
        } else {
            requireBinding.imageSix.background = null
        }
        requireBinding.imageSix.setOnClickListener(this::onBackgroundClick)
        // imageFive is highlighted whenever the style is not FILL, matching the panel visibility
        // above.
        if (watermark.getTextStyle() == Paint.Style.FILL) {
            requireBinding.imageFive.background = null
        } else {
            requireBinding.imageFive.setBackgroundResource(DrawableRes.selected_background)
        }
        requireBinding.switchOne.setOnCheckedChangeListener(this::onFillStrokeSwitchChanged)
        requireBinding.imageOne.setOnClickListener(this::onColorClick)

        requireBinding.switchOne.isChecked = watermark.getTextStyle() == Paint.Style.FILL_AND_STROKE
        requireBinding.imageFive.setOnClickListener(this::onFillStrokeClick)

        val seekBar = requireBinding.seekBar
        // Progress 0..49 maps to stroke widths of 1..50 px in the listener below.
        seekBar.max = 49

        requireBinding.labelThree.text =
            watermark.textStrokeWidth.toInt()
                .toString() + " " + requireContext().getString(StringRes.px)

        seekBar.progress = watermark.textStrokeWidth.toInt()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(bar: SeekBar, l: Int, b: Boolean) {
                // Offset by one so the width never reaches zero: progress 9 gives a label of "10
                // px" and a textStrokeWidth of 10f.
                requireBinding.labelThree.text =
                    (bar.progress + 1).toString() + " " + requireContext().getString(StringRes.px)
                watermark.textStrokeWidth = (bar.progress + 1).toFloat()
                viewModel.refresh()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    /**
     * The switch only toggles between FILL_AND_STROKE and STROKE; FILL is reached only through
     * onFillStrokeClick.
     */
    private fun onFillStrokeSwitchChanged(compoundButton: CompoundButton, b: Boolean) {
        if (b) {
            watermark.setTextStyle(Paint.Style.FILL_AND_STROKE)
        } else {
            watermark.setTextStyle(Paint.Style.STROKE)
        }
        viewModel.refresh()
    }

    /**
     * Toggles background drawing and shows the new state as imageSix's selected background before
     * asking for a redraw.
     */
    private fun onBackgroundClick(view: View) {

        // 绘制背景
        watermark.setBackgroundEnabled(!watermark.isBackgroundEnabled())

        if (watermark.isBackgroundEnabled()) {
            requireBinding.imageSix.setBackgroundResource(DrawableRes.selected_background)
        } else {
            requireBinding.imageSix.background = null
        }
        viewModel.refresh()
    }

    private fun onFontClick(view: View) {

        // 选择字体
        FontSelectorFragment.showDialog(childFragmentManager)
    }

    /**
     * Same toggle-and-highlight pattern as onBackgroundClick, applied to the outline flag and
     * imageThree.
     */
    private fun onOutlineClick(view: View) {

        // 描边
        watermark.setOutlineEnabled(!watermark.isOutlineEnabled())

        if (watermark.isOutlineEnabled()) {
            requireBinding.imageThree.setBackgroundResource(DrawableRes.selected_background)
        } else {
            requireBinding.imageThree.background = null
        }
        viewModel.refresh()
    }

    /**
     * Same toggle-and-highlight pattern, applied to the shadow flag and imageFour.
     */
    private fun onShadowClick(view: View) {

        // 阴影
        watermark.setShadowEnabled(!watermark.isShadowEnabled())

        if (watermark.isShadowEnabled()) {
            requireBinding.imageFour.setBackgroundResource(DrawableRes.selected_background)
        } else {
            requireBinding.imageFour.background = null
        }
        viewModel.refresh()
    }

    private fun onFillStrokeCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
        if (b) {
            watermark.setTextStyle(Paint.Style.FILL_AND_STROKE)
        } else {
            watermark.setTextStyle(Paint.Style.STROKE)
        }
    }

    private fun onColorClick(view: View) {
        showColorPicker()
    }

    /**
     * The dialog opens on the current text colour and offers a brightness slider but no alpha
     * slider, so the chosen colour carries no user-set transparency.
     */
    private fun showColorPicker() {
        val colorPicker = ColorPickerDialogBuilder(requireContext(), ThemeRes.color_picker_dialog)
            .setTitle(StringRes.color_picker)
            .setPositiveButton(StringRes.ok, object : ColorListener {
                override fun onColorSelected(envelope: ColorEnvelope?, fromUser: Boolean) {
                    // A null envelope leaves the colour unchanged; otherwise the colour is applied
                    // and a redraw is requested.
                    envelope?.run {
                        val color = envelope.getColor()
                        watermark.setTextColor(color)
                        viewModel.refresh()
                    }
                }
            })
            .setNegativeButton(StringRes.cancel) { di, i -> dismissDialog(di, i) }
            .attachAlphaSlideBar(false)
            .attachBrightnessSlideBar(true)
            .setBottomSpace(16)
        colorPicker.getColorPickerView().setInitialColor(watermark.getTextColor())
        colorPicker.show()
    }

    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * Cycles FILL to STROKE and any other style back to FILL; in both branches the fill-and-stroke
     * switch is cleared, and that change itself fires the switch listener, so the style is set
     * after it.
     */
    fun onFillStrokeClick(vieww: View) {
        val bean = watermark
        when (bean.getTextStyle()) {
            Paint.Style.FILL -> {
                bean.setTextStyle(Paint.Style.STROKE)
                requireBinding.switchOne.isChecked = false
                requireBinding.imageFive.setBackgroundResource(DrawableRes.selected_background)
                requireBinding.layout.visibility = View.VISIBLE
            }

            else -> {
                requireBinding.switchOne.isChecked = false
                bean.setTextStyle(Paint.Style.FILL)
                requireBinding.imageFive.background = null
                requireBinding.layout.visibility = View.GONE

            }
        }
        viewModel.refresh()
    }


    /**
     * An instance is found by the tag "FontOptionsFragment"; if one is already added (visible or
     * not), nothing happens, otherwise a new one replaces the container's content with the
     * enter/exit animations.
     */
    companion object {
        @JvmStatic
        fun show(fm: FragmentManager, containerViewId: Int) {
            val fragment =
                fm.findFragmentByTag("FontOptionsFragment")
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
                .replace(containerViewId, FontOptionsFragment(), "FontOptionsFragment").commit()
        }
    }
}
