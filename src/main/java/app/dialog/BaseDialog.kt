/*
 * Base for the app's dialogs: subclasses supply a layout id and wire their views in setupViews,
 * which runs from onViewCreated after the layout is inflated. onCreateView also styles the dialog
 * window as a transparent, undimmed, full-width panel pinned to the top of the screen, with no
 * title and no visible status bar. The watermark view model is scoped to the host activity, so
 * every dialog shares its state with that activity.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.camera.ads.WatermarkViewModel
import app.core.CompatUtil
import app.core.ThemeRes

abstract class BaseDialog : DialogFragment() {
    val viewModel: WatermarkViewModel by activityViewModels()
    @get:LayoutRes
    abstract val layoutResId: Int
    abstract fun setupViews(view: View)
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(layoutResId, container)
        // The no-title feature has to be requested before the dialog receives its content view,
        // which happens only after onCreateView returns.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.decorView.setBackgroundColor(Color.TRANSPARENT)
        dialog!!.window!!.setDimAmount(0f)
        val layoutParams = dialog!!.window!!.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        layoutParams.windowAnimations = ThemeRes.dialogAnimation
        dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        dialog!!.window!!.statusBarColor = Color.TRANSPARENT
        dialog!!.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        dialog!!.actionBar?.hide()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            CompatUtil.setCutoutMode(layoutParams, 1)
        }
        // The attributes object is edited in place above and then written back here, so the window
        // applies the width, height, gravity, animation and cutout changes.
        dialog!!.window!!.attributes = layoutParams
        return view;
    }
    override fun onStart() {
        super.onStart()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

}
