/*
 * A bottom sheet of three seek bars that edits the opacity, rotation and scale of the
 * ImageWatermark published by the activity's WatermarkViewModel. Observation starts once the view
 * exists, and each ImageWatermark that watermarkLive emits is kept and all three bars are rebound
 * to its values. Moving a bar writes the value into that watermark object and asks the view model
 * to refresh. show opens at most one sheet under its tag.
 */
package cn.calmebex.notecamera.ui.edit

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import cn.calmebex.notecamera.dt.wm.ImageWatermark
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.binding.SeekBarGroupBinding
import app.camera.ads.WatermarkViewModel

class ImageWatermarkEditDialog : BottomSheetDialogFragment() {

    /**
     * Set only by the observer; the bar listeners read it and are attached only after it is set,
     * so they never see it uninitialised.
     */
    private lateinit var watermark: ImageWatermark

    private val viewModel by activityViewModels<WatermarkViewModel>()

    private var binding: SeekBarGroupBinding? = null
    /**
     * Throws NullPointerException outside the span from onCreateView to onDestroyView.
     */
    private val requireBinding get() = binding!!


    @SuppressLint("SetTextI18n")
    private fun observeWatermark() {
        // The observer is tied to the fragment lifecycle rather than the view lifecycle, so it may
        // fire after onDestroyView, when the binding is null.
        viewModel.watermarkLive.observe(this) { wm ->
            wm?.let {
                // Other watermark kinds are ignored; the seek bars stay unbound until an
                // ImageWatermark arrives.
                if (wm is ImageWatermark) {
                    watermark = wm
                    mSetupSeekBarThree()
                    mSetupSeekBarTwo()
                    mSetupSeekBarOne()

                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun mSetupSeekBarOne() {

        // Alpha runs from 0 to 255 and is shown as a whole percent, so 128 gives 50%.
        requireBinding.labelOne.text =
            "${((watermark.getAlpha().toFloat() / 255) * 100).toInt()}%"

        val seekBar = requireBinding.seekBarOne
        // max comes before progress because progress is clamped to the current max, 100 by
        // default, so alpha 200 would otherwise start the bar at 100.
        seekBar.max = 255
        seekBar.progress = watermark.getAlpha()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, l: Int, b: Boolean) {
                requireBinding.labelOne.text =
                    "${((bar.progress.toFloat() / 255) * 100).toInt()}%"
                // Writes on every change, whether from a user drag or a programmatic set, since
                // the fromUser flag is not checked.
                watermark.setAlpha(bar.progress)
                viewModel.refresh()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun mSetupSeekBarTwo() {

        // toInt drops the fraction, so an angle of 45.7 is shown as 45 and starts the bar at 45.
        requireBinding.labelThree.text = watermark.getAngle().toInt().toString()

        val seekBar = requireBinding.seekBarTwo
        // Progress maps one to one onto rotation degrees, 0 to 360.
        seekBar.max = 360
        seekBar.progress = watermark.getAngle().toInt()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, l: Int, b: Boolean) {
                requireBinding.labelThree.text = bar.progress.toString()
                watermark.setAngle(bar.progress.toFloat())
                viewModel.refresh()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun mSetupSeekBarThree() {
        requireBinding.labelFive.text = "${(watermark.getImageScale() * 100).toInt()}%"
        val seekBar = requireBinding.seekBarThree
        // Progress is the scale in percent, so 80 means 0.8, the largest scale reachable here.
        seekBar.max = 80
        // A scale above 0.8 is clamped by the bar, though the label above still shows the full
        // value.
        seekBar.progress = (watermark.getImageScale() * 100).toInt()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(bar: SeekBar, l: Int, b: Boolean) {
                // Scales below 10% are ignored
                if (bar.progress > 9) {
                    requireBinding.labelFive.text = "${bar.progress}%"
                    // Worked example: progress 45 sets imageScale to 0.45. A drop below 10 leaves
                    // both the label and the scale at the last value of 10 or more, though the bar
                    // itself still moves.
                    watermark.setImageScale(bar.progress.toFloat() / 100)
                    viewModel.refresh()

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog adds the returned root itself.
        binding = SeekBarGroupBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view is not held after destruction; requireBinding throws from here on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Started here rather than in onCreate because the bar setup needs the binding that
        // onCreateView made.
        observeWatermark()
    }
    companion object {
        @JvmStatic
        fun newInstance() = ImageWatermarkEditDialog()

        @JvmStatic
        fun show(manager: FragmentManager) {
            // show() can throw IllegalStateException after the host state has been saved; the
            // request is then dropped.
            try {
                // Looking the sheet up by tag keeps repeated calls from stacking a second sheet.
                var dialog =
                    manager.findFragmentByTag("ImageWaterMarkEditFragment") as? ImageWatermarkEditDialog
                if (dialog == null) {
                    dialog = ImageWatermarkEditDialog.newInstance()
                    dialog.show(manager, "ImageWaterMarkEditFragment")
                } else {
                    // A dialog found by tag but not attached is shown again; one that is already
                    // attached is left alone.
                    if (!dialog.isAdded) {
                        dialog.show(manager, "ImageWaterMarkEditFragment")
                    }
                }
            } catch (e: IllegalStateException) {
                // The error is only printed, and no sheet is shown.
                e.printStackTrace()
            }
        }
    }
}
