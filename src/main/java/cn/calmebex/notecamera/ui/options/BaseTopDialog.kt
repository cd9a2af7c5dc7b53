/*
 * Base for dialogs that slide in at the top of the screen with no title, background or dim.
 * onCreateView inflates the layout from getLayoutId and reshapes the dialog window to full width
 * and content height. onViewCreated then hands the view to initViews, so a subclass only supplies
 * a layout id and wires its own views.
 */
package cn.calmebex.notecamera.ui.options

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.vm.CameraViewModel
import compat.LayoutParamsHelper

abstract class BaseTopDialog : DialogFragment() {

    /**
     * Scoped to the hosting activity, so every dialog and the activity share one CameraViewModel
     * instance.
     */
    protected val viewModel: CameraViewModel by activityViewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstance)
        val view = inflater.inflate(getLayoutId(), container)

        // Requires the dialog to exist before the view is created; if the fragment is shown
        // embedded rather than as a dialog, this is null and throws.
        val dialog = dialog!!
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val window = dialog.window!!
        window.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        window.decorView.setBackgroundColor(0)

        window.setDimAmount(0f)

        val windowAttributes = window.attributes
        windowAttributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowAttributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        windowAttributes.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        windowAttributes.windowAnimations = R.style.dialog_left_right_anim
        // Needed for the window to draw statusBarColor below; a value of 0 makes the bar
        // transparent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = 0
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        dialog.actionBar?.hide()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LayoutParamsHelper.applyCutoutMode(windowAttributes)
        }
        // Writes the edited attributes back so the width, height, gravity, animation and cutout
        // mode take effect.
        window.attributes = windowAttributes
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    protected abstract fun getLayoutId(): Int
    protected abstract fun initViews(view: View)

}
