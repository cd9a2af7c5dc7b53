/*
 * Shows a borderless, undimmed dialog across the top of the screen, over the status bar area, that
 * hosts an ad. onCreateView inflates the layout and configures the window. onViewCreated finds the
 * ad container and the close button, then starts ShowAdCoroutine in the fragment's lifecycleScope
 * with this dialog.
 */
package cn.calmebex.notecamera.dlg

import compat.WindowHelper

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.b

import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.vm.CameraViewModel

import kotlinx.coroutines.launch

import support.ShowAdCoroutine

/**
 *
 * 顶部广告
 *
 */
class ShowTopAdDialog : DialogFragment() {
    var adContainer: FrameLayout?= null
    var showAd = true//默认显示广告
    /**
     * Scoped to the host activity, so this is the same CameraViewModel instance that the activity
     * and its other fragments get.
     */
    val viewModel: CameraViewModel by activityViewModels()
    lateinit var adClose: AppCompatTextView
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_show_top_ads, container)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.decorView.setBackgroundColor(Color.TRANSPARENT)
        dialog!!.window!!.setDimAmount(0f)
        val window = dialog!!.window
        // winLp is edited in place and only takes effect when it is written back to the window at
        // the end of this method, after the cutout change.
        val winLp = window!!.attributes
        winLp.width = ViewGroup.LayoutParams.MATCH_PARENT
        winLp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        winLp.gravity = Gravity.TOP or Gravity.CENTER
        winLp.windowAnimations = R.style.dialogWindowAnim
        // The window must draw system bar backgrounds for statusBarColor to apply. Together with
        // the transparent colour and the fullscreen flag below, this hides the status bar while
        // the dialog shows.
        dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        dialog!!.window!!.statusBarColor = Color.TRANSPARENT
        dialog!!.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        val actionBar = dialog!!.actionBar
        //隐藏ActionBar
        actionBar?.hide()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowHelper.allowCutout(winLp)
        }
        dialog!!.window!!.attributes = winLp
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adContainer = view.findViewById(R.id.showImage)
        adClose = view.findViewById(R.id.ad_close)
        adClose.setOnClickListener(b(3, this))
        // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed. The views are looked up above, so they are already assigned when
        // it starts.
        lifecycleScope.launch(block = ShowAdCoroutine(this, null))
    }
}
