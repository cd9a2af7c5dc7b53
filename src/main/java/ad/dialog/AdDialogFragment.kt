/*
 * Shows an ad in a transparent, undimmed dialog pinned to the top of the screen. Its ad state
 * comes from a view model shared with the host activity. onCreateView inflates the layout and
 * reshapes the dialog window, and onViewCreated then binds the container and close button and
 * starts collecting the ad state. Each state that arrives while the view is resumed binds and
 * renders the ad. It is skipped when ads are disabled, the state has no ad, the state is closed,
 * or the user has tapped close.
 */
package ad.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.camera.ads.WatermarkViewModel
import app.core.CompatUtil
import util.IdRes
import util.LayoutIds
import util.ThemeRes
import y3.AdConfig
import app.ads.AdHelper
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class AdDialogFragment : DialogFragment() {

    /**
     * Scoped to the activity, so this dialog reads the same ad state as other fragments of that
     * activity.
     */
    val viewModel: WatermarkViewModel by activityViewModels()

    private lateinit var adContainer: FrameLayout
    private lateinit var adClose: AppCompatTextView

    /**
     * Once the close button sets this to false it stays false for this instance, so later
     * emissions no longer rebind the ad.
     */
    private var adVisible: Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(LayoutIds.ad_dialog, container)

        val window = dialog!!.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
        // A dim amount of zero leaves the screen behind the dialog at full brightness.
        window.setDimAmount(0f)

        // Full-width, content-high window pinned to the top edge
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        attributes.windowAnimations = ThemeRes.ad_dialog_animation
        // This flag is needed for the transparent statusBarColor below to be drawn by the window.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        dialog?.actionBar?.hide()
        // Cutout modes exist only from API 28, so older devices skip this and keep their default
        // layout around a notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CompatUtil.setCutoutMode(
                attributes,
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            )
        }
        // Writing the attributes back pushes the size, gravity, animation and cutout changes to
        // the window.
        window.attributes = attributes
        return view
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    fun bindViews(view: View) {
        adContainer = view.findViewById(IdRes.ad_container)
        adClose = view.findViewById(IdRes.ad_close)

        adClose.setOnClickListener {
            adVisible = false
            dismiss()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // With RESUMED, collection stops when the dialog is paused and starts again on resume.
            viewModel.adWatermarkState.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .collect { state ->
                    if (AdConfig.isEnabled && state.ad != null && !state.isClosed && adVisible) {
                        // The callback shows or hides the container and close button together, so
                        // the close button never appears without a visible ad.
                        AdHelper.bindExpressAd(state, requireActivity(), adContainer) { visible ->
                            adContainer.visibility = if (visible) View.VISIBLE else View.GONE
                            adClose.visibility = if (visible) View.VISIBLE else View.GONE
                        }
                        state.ad!!.render()
                    }
                }
        }
    }

    companion object
}
