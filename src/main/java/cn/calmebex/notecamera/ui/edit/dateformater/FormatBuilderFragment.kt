/*
 * Lets the user build a date format from units: each chip, generated or fixed, passes a FormatUnit
 * to formatModel.addUnit, and a Toast appears when that returns false. formatModel publishes units
 * and preview as LiveData, which feed the horizontal adapter list and previewText. The isEditing
 * flag, switched by actionButton and the adapter's first callback, swaps the chip group for the
 * edit panel. The starting format comes from the activity-scoped watermarkModel, and every
 * binding!! use must run between onCreateView and onDestroyView.
 */
package cn.calmebex.notecamera.ui.edit.dateformater

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.chip.Chip
import unnamed.DateFormatUnits
import unnamed.FormatBuilderBinding
import unnamed.FormatBuilderViewModel
import unnamed.FormatUnit
import unnamed.FormatUnitAdapter
import unnamed.Mover
import unnamed.ResortHelper
import unnamed.WatermarkViewModel

class FormatBuilderFragment : Fragment() {

    /**
     * Scoped to the host activity, so this instance outlives the fragment.
     */
    private val watermarkModel: WatermarkViewModel by activityViewModels()

    /**
     * Scoped to this fragment, so the units being built go away with it.
     */
    val formatModel: FormatBuilderViewModel by viewModels()

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FormatBuilderBinding? = null
    private lateinit var adapter: FormatUnitAdapter

    /**
     * Leaves edit mode by clearing isEditing, setting both labels from string resources, showing
     * the chip group and hiding the edit panel.
     */
    fun showEmptyState() {
        isEditing = false
        val binding = binding!!
        binding.statusText.text = getString(2132017351)
        binding.actionButton.text = getString(2132017373)
        binding.unitChips.isVisible = true
        binding.editPanel.isGone = true
    }

    /**
     * False while the chip palette shows, true while the edit panel shows; it only changes
     * together with that visibility swap.
     */
    private var isEditing = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FormatBuilderBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view tree, which is gone while the fragment itself may live on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first lambda enters edit mode the same way actionButton does. The second sends units
        // through showInvalidTip, so they pass the same addUnit check as chip taps.
        adapter = FormatUnitAdapter(
            {
                isEditing = true
                binding!!.unitChips.isGone = true
                binding!!.editPanel.isVisible = true
            },
            ::showInvalidTip,
            0,
        )
        binding!!.unitList.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding!!.unitList.adapter = adapter
        val helper = ResortHelper(Mover(adapter))
        helper.startListen(binding!!.unitList)
        // Removes any children the layout declares before chips are added for the named units.
        binding!!.unitChips.removeAllViews()
        // A pattern key with no entry in unitNames gets no chip, because ?.let skips it.
        for ((key, _) in DateFormatUnits.patterns) {
            DateFormatUnits.unitNames[key]?.let { nameRes ->
                val chip = Chip(requireContext(), null)
                chip.text = getString(nameRes)
                chip.isCheckable = false
                chip.setOnClickListener { showInvalidTip(FormatUnit.Field(key, nameRes)) }
                binding!!.unitChips.addView(chip)
            }
        }
        // Each fixed chip adds its own visible label as literal text, so editing a label in the
        // layout changes what gets inserted.
        binding!!.colonChip.setOnClickListener { showInvalidTip(FormatUnit.Text((it as Chip).text.toString())) }
        binding!!.dashChip.setOnClickListener { showInvalidTip(FormatUnit.Text((it as Chip).text.toString())) }
        binding!!.commaChip.setOnClickListener { showInvalidTip(FormatUnit.Text((it as Chip).text.toString())) }
        binding!!.yearChip.setOnClickListener { showInvalidTip(FormatUnit.Text((it as Chip).text.toString())) }
        binding!!.monthChip.setOnClickListener { showInvalidTip(FormatUnit.Text((it as Chip).text.toString())) }
        binding!!.dayChip.setOnClickListener { showInvalidTip(FormatUnit.Text((it as Chip).text.toString())) }
        binding!!.hourChip.setOnClickListener { showInvalidTip(FormatUnit.Text((it as Chip).text.toString())) }
        binding!!.minuteChip.setOnClickListener { showInvalidTip(FormatUnit.Text((it as Chip).text.toString())) }
        binding!!.secondChip.setOnClickListener { showInvalidTip(FormatUnit.Text((it as Chip).text.toString())) }
        binding!!.spaceChip.setOnClickListener { showInvalidTip(FormatUnit.Text((it as Chip).text.toString())) }
        // Sets the initial non-editing state before any listener can fire.
        showEmptyState()
        binding!!.actionButton.setOnClickListener {
            if (isEditing) {
                showEmptyState()
            } else {
                isEditing = true
                binding!!.unitChips.isGone = true
                binding!!.editPanel.isVisible = true
            }
        }
        // A blank saved format is not loaded, so formatModel keeps whatever units it already
        // holds.
        val savedFormat = watermarkModel.dateFormat.value
        if (savedFormat.isNotBlank()) {
            formatModel.loadFormat(savedFormat)
        }
        // Uses the date watermark's textColor when one is set. state.value must be non-null here,
        // or this throws.
        binding!!.previewText.setTextColor(watermarkModel
            .state
            .value!!
            .dateWatermark
            ?.textColor ?: 2131099699)
        // Tied to viewLifecycleOwner, so updates stop before onDestroyView nulls binding and the
        // binding!! in the preview observer cannot fail.
        formatModel.units.observe(
            viewLifecycleOwner,
            Observer(adapter::submitList)
        )
        formatModel.preview.observe(
            viewLifecycleOwner,
            Observer { binding!!.previewText.text = it }
        )
        binding!!.closeButton.setOnClickListener {
            // Re-parses the preview string shown on screen through loadFormat, then leaves edit
            // mode.
            formatModel.loadFormat(binding!!.previewText.text.toString())
            showEmptyState()
        }
    }

    fun showInvalidTip(it: FormatUnit) {
        // A true result from addUnit shows nothing; a false result shows a short Toast.
        if (!formatModel.addUnit(it))
            Toast.makeText(requireContext(), 2132017542, Toast.LENGTH_SHORT).show()
    }
}
