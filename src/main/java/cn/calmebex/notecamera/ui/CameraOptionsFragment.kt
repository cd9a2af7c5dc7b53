/*
 * Shows the camera options panel and links its controls to settings and the camera view model.
 * createBinding inflates the layout and checks that every required child exists before building
 * CameraOptionsBinding, reporting the first missing id otherwise. onViewCreated launches several
 * CameraOptionsCollector coroutines in a scope taken from viewLifecycleOwner. It wires click and
 * check listeners through numbered listener objects and sets the initial switch and visibility
 * states from AppSettings and cameraOptionsState. When the fragment is destroyed, CameraViewModel
 * is told the options were dismissed.
 */
package cn.calmebex.notecamera.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calmebex.notecamera.views.StatefulTextView
import com.google.android.material.card.MaterialCardView
import unnamed.AppSettings
import unnamed.BaseBindingFragment
import unnamed.CameraOptionsBinding
import unnamed.CameraOptionsCheckListener
import unnamed.CameraOptionsClickListener
import unnamed.CameraOptionsCollector
import unnamed.CameraViewModel
import unnamed.CoroutineUtils
import unnamed.ErrorUtils
import unnamed.ViewUtils

class CameraOptionsFragment : BaseBindingFragment<CameraOptionsBinding>() {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): CameraOptionsBinding? {
        // attachToRoot is false, so the container only supplies layout params and the caller adds
        // the view itself.
        val view = inflater.inflate(2131558483, container, false)
        // Id of the view being looked up, reported when it is missing
        var missingId = 2131361878
        // return@run leaves the block at the first missing view, while the plain return at its end
        // exits createBinding with a binding only when every lookup succeeded. Some views are only
        // checked for presence and are not kept.
        run {
            if (ViewUtils.findChild(2131361878, view) as TextView? == null) return@run
            missingId = 2131361879
            val btnFlashMode = ViewUtils.findChild(2131361879, view) as AppCompatTextView? ?: return@run
            missingId = 2131361881
            val linearLayout = ViewUtils.findChild(2131361881, view) as LinearLayout? ?: return@run
            missingId = 2131361884
            val frameLayout = ViewUtils.findChild(2131361884, view) as FrameLayout? ?: return@run
            missingId = 2131362074
            if (ViewUtils.findChild(2131362074, view) as MaterialCardView? == null) return@run
            missingId = 2131362269
            val topLayout = ViewUtils.findChild(2131362269, view) as ConstraintLayout? ?: return@run
            missingId = 2131362357
            val middleLayout = ViewUtils.findChild(2131362357, view) as ConstraintLayout? ?: return@run
            missingId = 2131362360
            if (ViewUtils.findChild(2131362360, view) as ConstraintLayout? == null) return@run
            missingId = 2131362472
            val mapView = ViewUtils.findChild(2131362472, view) as AppCompatImageView? ?: return@run
            missingId = 2131362696
            val btnAntiFlicker = ViewUtils.findChild(2131362696, view) as ConstraintLayout? ?: return@run
            missingId = 2131362737
            val switchCompatJpegR = ViewUtils.findChild(2131362737, view) as SwitchCompat? ?: return@run
            missingId = 2131362738
            val btnCompatRaw = ViewUtils.findChild(2131362738, view) as SwitchCompat? ?: return@run
            missingId = 2131362764
            if (ViewUtils.findChild(2131362764, view) as ConstraintLayout? == null) return@run
            missingId = 2131362819
            val firstOption = ViewUtils.findChild(2131362819, view) as StatefulTextView? ?: return@run
            missingId = 2131362820
            val secondOption = ViewUtils.findChild(2131362820, view) as StatefulTextView? ?: return@run
            missingId = 2131362823
            val thirdOption = ViewUtils.findChild(2131362823, view) as StatefulTextView? ?: return@run
            missingId = 2131362824
            val fourthOption = ViewUtils.findChild(2131362824, view) as StatefulTextView? ?: return@run
            missingId = 2131362825
            val cameraOptionsAbout = ViewUtils.findChild(2131362825, view) as StatefulTextView? ?: return@run
            missingId = 2131362826
            val ivSwitchAspect = ViewUtils.findChild(2131362826, view) as StatefulTextView? ?: return@run
            missingId = 2131362827
            val seventhOption = ViewUtils.findChild(2131362827, view) as StatefulTextView? ?: return@run
            missingId = 2131362973
            if (ViewUtils.findChild(2131362973, view) as TextView? == null) return@run
            missingId = 2131363009
            if (ViewUtils.findChild(2131363009, view) as TextView? == null) return@run
            missingId = 2131363023
            if (ViewUtils.findChild(2131363023, view) as TextView? == null) return@run
            missingId = 2131363054
            if (ViewUtils.findChild(2131363054, view) as TextView? == null) return@run
            missingId = 2131363055
            if (ViewUtils.findChild(2131363055, view) as TextView? == null) return@run
            missingId = 2131363058
            if (ViewUtils.findChild(2131363058, view) as TextView? == null) return@run
            return CameraOptionsBinding(
                view, btnFlashMode, linearLayout, frameLayout,
                view, topLayout, middleLayout, mapView, btnAntiFlicker,
                switchCompatJpegR, btnCompatRaw, firstOption, secondOption, thirdOption,
                fourthOption, cameraOptionsAbout, ivSwitchAspect, seventhOption
            )
        }
        // Reached only after a failed lookup; getResourceName turns the numeric id into its
        // resource name for the message.
        ErrorUtils.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The scope comes from viewLifecycleOwner rather than the fragment, so each collector is
        // tied to this view instance. The integer passed to each CameraOptionsCollector differs
        // per launch.
        CoroutineUtils.launch(
            CoroutineUtils.lifecycleScope(viewLifecycleOwner), null, null,
            CameraOptionsCollector(this, null, 1), 3
        )
        // This collector is launched only when cameraModeIsCamera2 is true.
        if (cameraModeIsCamera2) {
            CoroutineUtils.launch(
                CoroutineUtils.lifecycleScope(viewLifecycleOwner), null, null,
                CameraOptionsCollector(this, null, 2), 3
            )
        }

        // binding!! assumes createBinding succeeded; a null binding here throws a
        // NullPointerException.
        binding!!.mapView.setOnClickListener(CameraOptionsClickListener(this, 0))
        CoroutineUtils.launch(
            CoroutineUtils.lifecycleScope(viewLifecycleOwner), null, null,
            CameraOptionsCollector(this, null, 5), 3
        )
        CoroutineUtils.launch(
            CoroutineUtils.lifecycleScope(viewLifecycleOwner), null, null,
            CameraOptionsCollector(this, null, 6), 3
        )

        binding!!.cameraOptionsAbout.setOnClickListener(CameraOptionsClickListener(this, 1))
        binding!!.ivSwitchAspect.setOnClickListener(CameraOptionsClickListener(this, 2))
        binding!!.seventhOption.setOnClickListener(CameraOptionsClickListener(this, 3))

        CoroutineUtils.launch(
            CoroutineUtils.lifecycleScope(viewLifecycleOwner), null, null,
            CameraOptionsCollector(this, null, 10), 3
        )

        binding!!.btnFlashMode.setOnClickListener(CameraOptionsClickListener(this, 4))

        binding!!.switchCompatJpegR.apply {
            // The checked state is set before the listener is attached, so this initial assignment
            // does not trigger CameraOptionsCheckListener.
            isChecked = AppSettings.jpegR
            setOnCheckedChangeListener(CameraOptionsCheckListener(this@CameraOptionsFragment, 0))
        }

        // Anti-flicker is shown only for flashMode 0 or 100; for example, flashMode 1 hides it.
        // The state value is read once, when the view is created.
        if (cameraViewModel().cameraOptionsState.value.flashMode == 0
            || cameraViewModel().cameraOptionsState.value.flashMode == 100
        ) {
            binding!!.btnAntiFlicker.visibility = View.VISIBLE
        } else {
            binding!!.btnAntiFlicker.visibility = View.GONE
        }

        // The same order as the JPEG_R switch applies: the state is set first and the listener
        // attached second, so loading it does not fire the listener.
        binding!!.btnCompatRaw.isChecked = cameraViewModel().cameraOptionsState.value.compatRawMode
        binding!!.btnCompatRaw.setOnCheckedChangeListener(CameraOptionsCheckListener(this, 1))
    }

    /**
     * Runs when the fragment is destroyed, not just its view. The fragment is still attached at
     * this point, so requireActivity returns its activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        CameraViewModel.onOptionsDismissed(
            cameraViewModel(),
            requireActivity()
        )
    }

    /**
     * Moves up one level using the controller returned by ViewUtils.navController for this
     * fragment.
     */
    override fun navigateBack() {
        ViewUtils.navController(this).navigateUp()
    }

}
