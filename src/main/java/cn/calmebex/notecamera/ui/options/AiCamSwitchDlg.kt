/*
 * Top-anchored dialog that shows a two-column grid through AiCameraAdapter and an ad area the user
 * can hide. BaseTopDialog inflates the layout and styles the window, then calls initViews, which
 * wires the insets listener, the close button and the grid, and last sets the ad area's visibility
 * from adEnabled.
 */
package cn.calmebex.notecamera.ui.options

import android.os.Build
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.adapter.AiCameraAdapter
import dialogs.AdHelper
import dialogs.WindowInsetsListener
import kotlinx.coroutines.launch

class AiCamSwitchDlg : BaseTopDialog() {
    /**
     * Typed as List<Nothing> and always empty here, so the adapter is built with no entries.
     */
    private var items: List<Nothing> = emptyList()
    private lateinit var adClose: AppCompatTextView
    private var adContainer: FrameLayout? = null
    private var adEnabled = true
    private var adHelper: AdHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.ai_camera_switch_dialog
    }

    override fun initViews(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.findViewById<ConstraintLayout>(R.id.btn_confirm)
                .setOnApplyWindowInsetsListener(WindowInsetsListener(view, 0))
        }
        adContainer = view.findViewById(R.id.ad_container)
        adClose = view.findViewById(R.id.btn_ad_close)
        // Only hides the ad area; adEnabled keeps its value.
        adClose.setOnClickListener { adContainer?.visibility = View.GONE }
        val adapter = AiCameraAdapter(items, this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
        recyclerView.adapter = adapter

        // Runs on the fragment's lifecycle scope, so it is cancelled if the fragment is destroyed
        // first; with adEnabled at its default of true the ad area becomes visible.
        lifecycleScope.launch {
            adContainer?.visibility = if (adEnabled) View.VISIBLE else View.GONE
        }
    }
}
