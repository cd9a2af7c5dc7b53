/*
 * Shows a horizontal strip of seven preset background colours plus a trailing palette item, and
 * uses it to recolour the watermark held by the shared view model. onCreate copies the view
 * model's current watermark into the fragment. createBinding then builds the list with the
 * matching colour marked selected. Each tapped preset or confirmed picker colour is written to
 * backgroundColor, followed by viewModel.refresh(). The watermark must be set before createBinding
 * or the picker runs, since both dereference it with !!.
 */
package cn.calmebex.notecamera.ui.edit

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calmebex.notecamera.adapter.TextColorAdapter
import base.BaseBindingFragment2
import app.binding.RecyclerBinding
import cn.calmebex.notecamera.dt.wm.Watermark
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import cn.calmebex.notecamera.utils.ktx.onItemClick as setOnItemClick
import res.AnimRes
import res.DrawableRes
import res.StringRes
import res.ThemeRes

class BackgroundColorFragment : BaseBindingFragment2<RecyclerBinding>() {
	var watermark: Watermark? = null
	
	val whiteColor by lazy { Color.WHITE }
	val grayColor by lazy { Color.GRAY }
	val blackColor by lazy { Color.BLACK }
	val yellowColor by lazy { Color.parseColor("#FFB800") }
	val redColor by lazy { Color.parseColor("#FF3535") }
	val cyanColor by lazy { Color.parseColor("#00D1FF") }
	val greenColor by lazy { Color.parseColor("#1BFF3F") }
	
	companion object {
		fun show(fm: FragmentManager, res: Int) {
			val t = "BackgroundColorFragment"
			// Returns early if a fragment with this tag is already added, so repeated calls never
			// stack a second copy in the container.
			if (fm.findFragmentByTag(t)?.isVisible == true ||
				fm.findFragmentByTag(t)?.isAdded == true) return
			val transaction = fm.beginTransaction()
			transaction
				.setCustomAnimations(AnimRes.enter_anim, AnimRes.exit_anim, AnimRes.pop_enter_anim, AnimRes.exit_anim)
				.add(res, BackgroundColorFragment(), t).commit()
		}
	}
	override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RecyclerBinding {
		val binding = RecyclerBinding.inflate(inflater, container, false)
		// The watermark's current colour decides which preset starts selected; a colour equal to
		// none of the seven leaves every item unselected.
		val list = buildColorItems(watermark!!.backgroundColor)
		binding.recyclerList.apply {
			layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
			adapter = TextColorAdapter(list)
		}
		binding.recyclerList.setOnItemClick { rv, i, _ ->
			if (i == list.size - 1 && activity != null) { //==------------------- 自定义颜色 --------------------==//
				showColorPicker(binding.recyclerList.adapter as TextColorAdapter)
			} else {
				//==-------------------------- 选择颜色 --------------------------==//
				(rv.adapter as TextColorAdapter).let { ad ->
					val it = ad.colors[i]
					val color = it.color
					// The watermark is updated before the adapter's selection, so the refresh
					// already sees the new colour.
					setWatermarkColor(color)
					ad.selectColor(color)
				}
			}
		}
		return binding
	}
	
	/**
	 * The palette entry must stay last, because the click handler treats the final index as the
	 * custom-colour item rather than reading its type.
	 */
	fun buildColorItems(checkedColor: Int): ArrayList<TextColorAdapter.ColorItem> {
		return arrayListOf(
			TextColorAdapter.ColorItem(color = whiteColor, selected = checkedColor == whiteColor),
			TextColorAdapter.ColorItem(color = grayColor, selected = checkedColor == grayColor),
			TextColorAdapter.ColorItem(color = blackColor, selected = checkedColor == blackColor),
			TextColorAdapter.ColorItem(color = yellowColor, selected = checkedColor == yellowColor),
			TextColorAdapter.ColorItem(color = redColor, selected = checkedColor == redColor),
			TextColorAdapter.ColorItem(color = cyanColor, selected = checkedColor == cyanColor),
			TextColorAdapter.ColorItem(color = greenColor, selected = checkedColor == greenColor),
			TextColorAdapter.ColorItem(type = TextColorAdapter.ItemType.AddItem, resId = DrawableRes.ic_palette)
		)
	}
	
	// alpha is accepted but not applied; only the color is stored on the watermark
	fun setWatermarkColor(color: Int, alpha: Int=-1) {
		watermark!!.backgroundColor = color
		// Runs after the assignment so the refresh works from the new background colour.
		viewModel.refresh()
	}
	
	private fun applyColor(fragment: BackgroundColorFragment, color: Int, alpha: Int) {
		fragment.setWatermarkColor(color, alpha)
	}
	
	private fun showColorPicker(ad: TextColorAdapter) {
		val builder = ColorPickerDialog.Builder(activity, ThemeRes.color_picker_dialog)
			.setTitle(StringRes.pick_color)
			.setPositiveButton(requireActivity().getString(StringRes.confirm), object : ColorEnvelopeListener {
				override fun onColorSelected(envelope: ColorEnvelope?, fromUser: Boolean) {
					envelope?.let {
						val color = it.color
						// A picked colour may equal none of the presets; it is passed to
						// selectColor and then stored exactly as the preset taps are.
						ad.selectColor(color)
						applyColor(this@BackgroundColorFragment, color, Color.alpha(color))
					}
				}
			})
			.setNegativeButton(requireActivity().getString(StringRes.cancel)) { dialog, which ->
				dialog.dismiss()
			}
			.attachAlphaSlideBar(false)
			.attachBrightnessSlideBar(true)
			.setBottomSpace(16)
		// The picker opens at the watermark's current background colour.
		builder.colorPickerView.setInitialColor(watermark!!.backgroundColor)
		builder.show()
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Taken from the view model's live data; if that value is null, the !! in createBinding
		// throws.
		watermark = viewModel.watermarkLive.value
	}
}
