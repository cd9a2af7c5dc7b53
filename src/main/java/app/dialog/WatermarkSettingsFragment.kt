/*
 * Shows a settings dialog whose radio buttons and switches start from the values stored in
 * AlbumPreferences. Toggling one writes the new value back on the IO dispatcher. The mode switch,
 * apply and close actions are passed to the host's ActionListener instead of being stored here.
 * The date-source switch alone follows a SettingsRepository flow, and suppressUpdates lets its
 * listener ignore those updates made by code. Every handler except the date-source one dismisses
 * the dialog right after starting its work.
 */
package app.dialog

import android.os.Build
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.core.AppUtils
import app.settings.AlbumPreferences
import app.settings.SettingsRepository
import cn.calmebex.notecamera.MainActivity
import promotion.PromoDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.launch
import app.res.ColorIds
import app.res.ViewIds
import app.res.LayoutIds

class WatermarkSettingsFragment : BaseDialog() {

    companion object {

    }

    /**
     * Every call goes through a safe call, so with no listener set the mode, apply and close
     * events are dropped while the dialog still dismisses.
     */
    var listener: ActionListener? = null

    interface ActionListener {

        /**
         * The value is 1 when the mode switch is checked and 2 when it is unchecked.
         */
        fun onModeSelected(mode: Int)
        fun onApply()
        fun onClose()
    }

    override val layoutResId: Int
        get() = LayoutIds.watermarkSettingsDialog

    override fun setupViews(view: View) {

        // This runs only on API 28 and above. It pushes the top bar down by
        // MainActivity.safeInsetTop and returns the insets unchanged, so child views still receive
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.findViewById<ConstraintLayout>(ViewIds.rootLayout)
                .setOnApplyWindowInsetsListener { _, windowInsets ->
                    val layoutParams = view.findViewById<ConstraintLayout>(ViewIds.topBar).layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.setMargins(0, MainActivity.safeInsetTop, 0, 0)
                    windowInsets
                }
        }

        // The close event is reported before dismiss, while the fragment is still attached.
        view.findViewById<ConstraintLayout>(ViewIds.topBar).setOnClickListener { v ->
            listener?.onClose()
            dismiss()

        }

        // When AppUtils.isChinaLocale() is true, this radio is hidden and disabled. Otherwise it
        // is checked when the stored style is 1.
        view.findViewById<RadioButton>(ViewIds.styleOneRadio).apply {

            setVisibility(when {
                AppUtils.isChinaLocale() -> View.GONE
                else -> View.VISIBLE
            })
            setChecked(AlbumPreferences.style == 1)
            setEnabled(!AppUtils.isChinaLocale())
            setChecked(AlbumPreferences.style == 1)
            setTextColor(resources.getColor(ColorIds.radioText))
            // The listener is attached only after setChecked. If it were attached first, the
            // initial state would run the handler, which rewrites the style and dismisses the
            // dialog.
            setOnCheckedChangeListener { button, b -> onFirstRadioChanged(button, b) }
        }
        view.findViewById<RadioButton>(ViewIds.styleTwoRadio).apply {
            setChecked(AlbumPreferences.style == 2)

            setChecked(AlbumPreferences.style == 2)
            setOnCheckedChangeListener { button, b -> onSecondRadioChanged(button,b) }
        }

        view.findViewById<SwitchCompat>(ViewIds.modeSwitch).apply {

            // The switch is checked only when the stored mode is exactly 1; any other value shows
            // it unchecked.
            setChecked(AlbumPreferences.mode == 1)
            setOnCheckedChangeListener { button, b -> onModeChanged(button,b) }
        }

        view.findViewById<SwitchCompat>(ViewIds.faceLockSwitch).apply {
            setChecked(AlbumPreferences.isFaceLocked)
            setOnCheckedChangeListener { button, b -> onOptionFChanged(button,b) }
        }

        view.findViewById<SwitchCompat>(ViewIds.optionBSwitch).apply {
            setChecked(AlbumPreferences.optionB)
            setOnCheckedChangeListener { button, b -> onOptionBChanged(button,b) }
        }

        view.findViewById<SwitchCompat>(ViewIds.optionCSwitch).apply {
            setChecked(AlbumPreferences.optionC)
            setOnCheckedChangeListener { button, b -> onOptionCChanged(button,b) }
        }

        // Opens the app store with the fragment's context before dismissing, because
        // requireContext would throw once the fragment is detached.
        view.findViewById<TextView>(ViewIds.appStoreText).setOnClickListener { v ->

            AppUtils.openAppStore(requireContext())

            dismiss()
        }
        // Dismiss runs before onApply, so the host receives the event after the dismissal has been
        // requested.
        view.findViewById<TextView>(ViewIds.applyText).setOnClickListener { v ->
            dismiss()
            listener?.onApply()
        }
        view.findViewById<TextView>(ViewIds.recommendText).setOnClickListener { v ->
            // 创建推荐底部弹窗

            // 显示底部弹窗
            if (parentFragmentManager.findFragmentByTag("AppRecommendationBottomSheet_TAG") == null) {
                val recommendationBottomSheet = PromoDialog.newInstance()
                recommendationBottomSheet.show(parentFragmentManager, "AppRecommendationBottomSheet_TAG")
            }

            dismiss()
        }

        // flowWithLifecycle collects only while the view is at least RESUMED and restarts
        // collection on each resume. buffer(1) keeps at most one pending value while the collector
        // is busy.
        viewLifecycleOwner.lifecycleScope.launch{
            SettingsRepository.observeDateSource(requireContext())
                .flowWithLifecycle(viewLifecycleOwner.lifecycle,
                    Lifecycle.State.RESUMED)
                .buffer(1)
                .collect{ value ->
                    suppressUpdates = true
                    // Any nonzero stored value shows the switch as checked; only 0 shows it
                    // unchecked.
                    view.findViewById<SwitchCompat>(ViewIds.dateSourceSwitch).isChecked = value != 0
                    suppressUpdates = false
                }
        }
        // The listener is attached after the collector is launched, so it also fires for values
        // applied by the collector. The suppressUpdates flag filters those out.
        view.findViewById<SwitchCompat>(ViewIds.dateSourceSwitch).setOnCheckedChangeListener { button, b -> onWatermarkToggled(button,b) }
    }

    // Set while the switch is updated from the stored value, so its listener does not write it back
    private var suppressUpdates = false

    /**
     * Writes 1 for checked or 0 for unchecked. The value goes into the dataSource of the current
     * date and time watermarks, but only those whose isDefaultDate or isDefaultTime flag is true.
     * It is then persisted through SettingsRepository. If settingsLive has no value, only the
     * repository is written.
     */
    private fun onWatermarkToggled(button: CompoundButton?, checked: Boolean) {
        lifecycleScope.launch{
            if(suppressUpdates)return@launch
            if (checked) {
                viewModel.settingsLive.value?.apply {
                    isDefaultDate.also { if(it)dateWatermark?.apply { dataSource = 1 } }
                    isDefaultTime.also { if(it) timeWatermark?.apply { dataSource = 1 } }
                }
                SettingsRepository.setDateSource(requireContext(), 1)

            } else {
                viewModel.settingsLive.value?.apply {
                    isDefaultDate.also { if(it)dateWatermark?.apply { dataSource = 0 } }
                    isDefaultTime.also { if(it) timeWatermark?.apply { dataSource = 0 } }
                }

                SettingsRepository.setDateSource(requireContext(), 0)
            }
        }
    }

    /**
     * Only a checked event stores style 1 and calls setMode(1). An unchecked event just dismisses.
     */
    private fun onFirstRadioChanged(button: CompoundButton, isChecked: Boolean) {
        if(isChecked) {
            // The preference write and setMode run on the IO dispatcher in the fragment's
            // lifecycleScope, which the dismiss call below can cancel before they finish.
            lifecycleScope.launch(Dispatchers.IO) {
                AlbumPreferences.style = 1
                viewModel.setMode(1)
            }
        }
        dismiss()
    }

    private fun onSecondRadioChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            lifecycleScope.launch(Dispatchers.IO) {
                AlbumPreferences.style = 2
                viewModel.setMode(2)
            }
        }
        dismiss()
    }

    /**
     * The switch state is stored as is. The same pattern holds for optionC and isFaceLocked below.
     */
    private fun onOptionBChanged(button: CompoundButton, isChecked: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) { AlbumPreferences.optionB = isChecked }
        dismiss()
    }
    private fun onOptionCChanged(button: CompoundButton, isChecked: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) { AlbumPreferences.optionC = isChecked }
        dismiss()
    }
    private fun onOptionFChanged(button: CompoundButton, isChecked: Boolean) {
        lifecycleScope.launch(Dispatchers.IO){ AlbumPreferences.isFaceLocked = isChecked }
        dismiss()
    }
    /**
     * Nothing is persisted here; storing or applying the mode is left to the listener.
     */
    private fun onModeChanged(button: CompoundButton, isChecked: Boolean){
        listener?.onModeSelected(if (isChecked) 1 else 2)
        dismiss()
    }

}
