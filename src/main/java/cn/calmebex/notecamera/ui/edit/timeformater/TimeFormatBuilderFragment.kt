/*
 * Lets the user build a time format from TimeFormatUnit pieces. Generated chips, one for each
 * pattern key that has a name, add Field units, and fixed chips add their own label as Text; every
 * add goes through formatModel.addUnit, and a false result shows a Toast. formatModel's units and
 * preview LiveData drive the horizontal adapter list and previewText, observed with the view
 * lifecycle. isEditing and the visibility swap between unitChips and editPanel must change
 * together. The initial format and preview colour come from the activity-scoped watermarkModel's
 * timeFormat and timeWatermark.
 */
package cn.calmebex.notecamera.ui.edit.timeformater

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import unnamed.FormatUnitAdapter
import unnamed.Mover
import unnamed.ResortHelper
import unnamed.TimeFormatBuilderBinding
import unnamed.TimeFormatBuilderViewModel
import unnamed.TimeFormatUnit
import unnamed.TimeFormatUnits
import unnamed.WatermarkViewModel

class TimeFormatBuilderFragment : Fragment() {

    /**
     * Scoped to the host activity, so this instance outlives the fragment.
     */
    private val watermarkModel: WatermarkViewModel by activityViewModels()

    /**
     * Scoped to this fragment, so the units being built go away with it.
     */
    val formatModel: TimeFormatBuilderViewModel by viewModels()

    /**
     * Non-null only between onCreateView and onDestroyView; all view access relies on this window.
     */
    private var binding: TimeFormatBuilderBinding? = null
    private lateinit var adapter: FormatUnitAdapter

    /**
     * Ends edit mode by clearing isEditing, setting both labels from string resources, showing the
     * chip palette and hiding the edit panel. actionButton, closeButton and onViewCreated call it.
     */
    fun showEmptyState() {
        isEditing = false
        val binding = binding!!
        (binding.statusText as AppCompatTextView).text = getString(2132017943)
        (binding.actionButton as AppCompatTextView).text = getString(2132017951)
        (binding.unitChips as ChipGroup).isVisible = true
        (binding.editPanel as LinearLayout).isGone = true
    }

    /**
     * False while the chip palette shows, true while the edit panel shows.
     */
    private var isEditing = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = TimeFormatBuilderBinding.inflate(inflater, container)
        // The cast requires the layout root to be a NestedScrollView; any other root throws here.
        return (binding as TimeFormatBuilderBinding).root as NestedScrollView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view tree, since the fragment can outlive its view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first lambda enters edit mode exactly as actionButton does. The second routes units
        // through showInvalidTip so they meet the same addUnit check. The last argument is 1 here
        // and 0 in the date builder.
        adapter = FormatUnitAdapter(
            {
                isEditing = true
                (binding!!.unitChips as ChipGroup).isGone = true
                (binding!!.editPanel as LinearLayout).isVisible = true
            },
            ::showInvalidTip,
            1,
        )
        (binding!!.unitList as RecyclerView).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        (binding!!.unitList as RecyclerView).adapter = adapter

        // The helper wraps a Mover over the same adapter and starts listening on unitList.
        val helper = ResortHelper(Mover(adapter))
        helper.startListen(binding!!.unitList as RecyclerView)

        (binding!!.unitChips as ChipGroup).removeAllViews()
        // A key with no entry in unitNames gets no chip, because ?.let skips it, so the palette
        // can list fewer units than patterns holds.
        for ((key, _) in TimeFormatUnits.patterns) {
            TimeFormatUnits.unitNames[key]?.let { nameRes ->
                val chip = Chip(requireContext(), null)
                chip.text = getString(nameRes)
                chip.isCheckable = false
                // The Field keeps the pattern key and its name resource, and the key is captured
                // separately for each chip.
                chip.setOnClickListener { showInvalidTip(TimeFormatUnit.Field(key, nameRes)) }
                (binding!!.unitChips as ChipGroup).addView(chip)
            }
        }
        (binding!!.colonChip as Chip).setOnClickListener { showInvalidTip(TimeFormatUnit.Text((it as Chip).text.toString())) }
        (binding!!.dashChip as Chip).setOnClickListener { showInvalidTip(TimeFormatUnit.Text((it as Chip).text.toString())) }
        (binding!!.commaChip as Chip).setOnClickListener { showInvalidTip(TimeFormatUnit.Text((it as Chip).text.toString())) }
        (binding!!.yearChip as Chip).setOnClickListener { showInvalidTip(TimeFormatUnit.Text((it as Chip).text.toString())) }
        (binding!!.monthChip as Chip).setOnClickListener { showInvalidTip(TimeFormatUnit.Text((it as Chip).text.toString())) }
        (binding!!.dayChip as Chip).setOnClickListener { showInvalidTip(TimeFormatUnit.Text((it as Chip).text.toString())) }
        (binding!!.hourChip as Chip).setOnClickListener { showInvalidTip(TimeFormatUnit.Text((it as Chip).text.toString())) }
        (binding!!.minuteChip as Chip).setOnClickListener { showInvalidTip(TimeFormatUnit.Text((it as Chip).text.toString())) }
        (binding!!.secondChip as Chip).setOnClickListener { showInvalidTip(TimeFormatUnit.Text((it as Chip).text.toString())) }
        (binding!!.spaceChip as Chip).setOnClickListener { showInvalidTip(TimeFormatUnit.Text((it as Chip).text.toString())) }
        (binding!!.slashChip as Chip).setOnClickListener { showInvalidTip(TimeFormatUnit.Text((it as Chip).text.toString())) }
        (binding!!.amChip as Chip).setOnClickListener { showInvalidTip(TimeFormatUnit.Text((it as Chip).text.toString())) }
        // Runs after all chip listeners are set and before actionButton gets its listener, so the
        // first frame is the palette.
        showEmptyState()
        (binding!!.actionButton as AppCompatTextView).setOnClickListener {
            // The same button both leaves edit mode and enters it, depending on the flag.
            if (isEditing) {
                showEmptyState()
            } else {
                isEditing = true
                (binding!!.unitChips as ChipGroup).isGone = true
                (binding!!.editPanel as LinearLayout).isVisible = true
            }
        }
        // A blank saved format is not loaded, so formatModel keeps whatever units it already
        // holds.
        val savedFormat = watermarkModel.timeFormat.value
        if (savedFormat.isNotBlank()) {
            formatModel.loadFormat(savedFormat)
        }
        (binding!!.previewText as AppCompatTextView).setTextColor(watermarkModel
            .state
            .value!!
            .timeWatermark
            ?.textColor ?: 2131099699)
        // Each new units list is handed straight to the adapter. Because the observer is bound to
        // viewLifecycleOwner, it is removed before binding becomes null.
        formatModel.units.observe(
            viewLifecycleOwner,
            Observer(adapter::submitList)
        )
        // Only runs while the view exists, which keeps the binding!! inside from failing.
        formatModel.preview.observe(
            viewLifecycleOwner,
            Observer { (binding!!.previewText as AppCompatTextView).text = it }
        )
        (binding!!.closeButton as AppCompatImageView).setOnClickListener {
            // Rebuilds the units by parsing the preview string on screen through loadFormat, then
            // returns to the palette.
            formatModel.loadFormat((binding!!.previewText as AppCompatTextView).text.toString())
            showEmptyState()
        }
    }

    fun showInvalidTip(it: TimeFormatUnit) {
        // Only a false result from addUnit shows a short Toast; a true result is silent.
        if (!formatModel.addUnit(it))
            Toast.makeText(requireContext(), 2132017542, Toast.LENGTH_SHORT).show()
    }
}
