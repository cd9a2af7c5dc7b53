/*
 * Shows a two-column grid of image items together with an optional express ad driven by the shared
 * watermark view model. Tapping an item reports it through AdListener and closes the dialog. The
 * close label hides the ad for the rest of this dialog's life. Ad state arrives from
 * adWatermarkFlow: a loaded ad is bound and rendered; otherwise the ad area is hidden and a new
 * load may start, with its result handed back to the view model.
 */
package app.dialog

import android.os.Build
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdHelper
import app.adapters.ImageItemAdapter
import cn.calmebex.notecamera.MainActivity
import app.model.AdHolder
import app.model.ImageItem
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.core.IdRes
import app.core.LayoutIds
import y3.AdConfig

class AdDialog: BaseDialog(), ImageItemAdapter.ItemClickListener {
    interface AdListener {
        fun onAdSelected(ad: ImageItem)
    }
    private lateinit var adContainer: FrameLayout
    private lateinit var adClose: AppCompatTextView
    private var listener: AdListener? = null
    fun setListener(listener: AdListener?) {
        this.listener = listener
    }
    /**
     * Read only once, in setupViews, to build the adapter, so it must be assigned before the view
     * is created; assigning a new list afterwards does not reach the adapter.
     */
    var items: List<ImageItem> = emptyList()
    /**
     * Cleared by the close label and never set back, so later emissions neither show nor reload an
     * ad.
     */
    private var adVisible:Boolean = true
    override val layoutResId: Int
        get() = LayoutIds.dialogAd

    override fun setupViews(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val container = view.findViewById<ConstraintLayout>(IdRes.adDialogRoot)
            container.setOnApplyWindowInsetsListener { _, insets ->
                val layoutParams = view.findViewById<ConstraintLayout>(IdRes.adDialogTopBar)
                    .layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0, MainActivity.getStatusBarHeight(), 0, 0)
                insets.consumeStableInsets()
            }
        }
        adContainer = view.findViewById<FrameLayout>(IdRes.adContainer)
        adClose = view.findViewById(IdRes.adClose)
        adClose.setOnClickListener(::onAdCloseClick)
        val itemAdapter = ImageItemAdapter(items,this)
        val recyclerView = view.findViewById<RecyclerView>(IdRes.itemList).apply {
            layoutManager = GridLayoutManager(this.context, 2)
            adapter = itemAdapter
        }

        // Collection runs only while the view lifecycle is at least RESUMED and restarts each time
        // it returns there. collectLatest cancels the handling of an older state when a newer one
        // arrives.
        lifecycleScope.launch {
            viewModel.adWatermarkFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { ad ->
                    if (AdConfig.isAdEnabled() && ad.ad!=null&&!ad.isLoading && adVisible) {
                        // The bind callback reports whether the ad should show, and
                        // updateAdVisibility toggles the container and close label together.
                        AdHelper.bindExpressAd(ad,requireActivity(), adContainer){
                            updateAdVisibility(it)
                        }
                        ad.ad!!.render()
                    }else{
                        adContainer.visibility = View.GONE
                        adClose.visibility = View.GONE
                        // A reload is requested only when ads are enabled, the user has not closed
                        // the ad and the view model reports that one is needed.
                        if(AdConfig.isAdEnabled() && adVisible &&viewModel.needsAdReload()){
                            AdConfig.loadExpressAd(requireActivity()){
                                registerListener(it)
                            }
                        }
                    }
                }
        }

    }
    private fun onAdCloseClick(view:View) {
        adVisible = false
        adClose.visibility = View.GONE
        adContainer.visibility = View.GONE
    }
    private fun updateAdVisibility(visible:Boolean){
        adContainer.visibility = if(visible) View.VISIBLE else View.GONE
        adClose.visibility = if(visible) View.VISIBLE else View.GONE
    }
    private fun registerListener(adHolder: AdHolder) {
        viewModel.setAdWatermarkState(adHolder)
    }

    override fun onItemClick(cam:ImageItem) {
        listener?.onAdSelected(cam)
        dismiss()
    }
    companion object {

    }
}
