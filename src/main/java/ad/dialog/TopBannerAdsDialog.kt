/*
 * Shows a dialog anchored to the top of the screen, without dimming, that hosts a banner ad driven
 * by the adNoteState flow of an activity-scoped WatermarkViewModel. onStart configures the window,
 * and onViewCreated installs an insets listener that pushes the content below the status bar or
 * display cutout. It then collects the ad state while the view is resumed. A loaded ad that is not
 * yet rendered is handed to AdHelper and rendered; any other state hides the ad area and, if ads
 * are enabled, requests a new load. The companion's show method reuses an existing tagged instance
 * before it creates a new one.
 */
package ad.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.R
import app.ads.AdHelper
import app.binding.FrameBinding
import app.camera.ads.WatermarkViewModel
import app.config.AdConfig
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TopBannerAdsDialog : DialogFragment() {

    // View绑定
    private var binding: FrameBinding? = null

    /**
     * Scoped to the activity, so the ad state is shared with the activity's other users of this
     * ViewModel and outlives this dialog.
     */
    private val viewModel by activityViewModels<WatermarkViewModel>()

    /**
     * Valid only between onCreateView and onDestroyView, because onDestroyView clears binding.
     */
    private val b get() = binding!!


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取参数
        arguments?.let {

        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature must be requested before the dialog's content is set, which is why it
        // happens while the dialog is being created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FrameBinding.inflate(inflater, container, false)
        return b.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The window is shown by onStart, so the gravity, the full-width wrap-content size and the
        // transparent background take effect here.
        dialog?.window?.let { window ->
            // 顶部对其，使弹窗创建在顶部
            window.setGravity(Gravity.TOP)

            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // 设置窗口背景透明
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // 点击外部取消
            dialog?.setCanceledOnTouchOutside(true)

            // 去除昏暗效果
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupInsetsListener(view)

        b.adClose.setOnClickListener { dismiss() }

        // Runs in the view's lifecycle scope, so it is cancelled when the view is destroyed.
        // flowWithLifecycle collects only while RESUMED and restarts after each resume.
        // collectLatest cancels work for an older state when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.adNoteState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { state ->
                    if (AdConfig.isEnabled && state.ad != null && !state.isRendered) {
                        // The visibility callback toggles the container and the close button
                        // together, so the close button is shown only while the ad is visible.
                        AdHelper.show(state, requireActivity(), b.flBottomAdContainer) { visible ->
                            b.flBottomAdContainer.visibility = if (visible) View.VISIBLE else View.GONE
                            b.adClose.visibility = if (visible) View.VISIBLE else View.GONE
                        }
                        state.ad!!.render()
                    } else {
                        // Every state that does not qualify, including one for an already rendered
                        // ad, hides the ad area and starts another load request while ads are
                        // enabled.
                        b.flBottomAdContainer.visibility = View.GONE
                        b.adClose.visibility = View.GONE
                        // 请求底部广告
                        // 广告开关打开 才会请求底部广告
                        if (AdConfig.isEnabled) {
                            viewModel.loadBottomAd(requireActivity())
                        }
                    }
                }
        }
    }

    private fun setupInsetsListener(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyInsets(v, insets)
        }
    }


    companion object TopBannerAdsDialogCompanion {

        fun newInstance() = TopBannerAdsDialog().apply {
            arguments = Bundle().apply {

            }
        }

        /**
         * Uses the tag to find an existing dialog and shows it again only if it is not already
         * added; otherwise it creates a new instance. An IllegalStateException, for example from
         * showing after the state has been saved, is printed and not rethrown.
         */
        fun show(fragmentManager: FragmentManager) {
            try {
                val dialogFragment = fragmentManager.findFragmentByTag("TopBannerAdsDialog_TAG") as? TopBannerAdsDialog
                dialogFragment?.let { dialog ->
                    if (!dialog.isAdded) {
                        dialog.show(fragmentManager, "TopBannerAdsDialog_TAG")
                    }
                } ?: newInstance().show(fragmentManager, "TopBannerAdsDialog_TAG")
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        /**
         * For example, a system-bar top inset of 63 and a cutout top inset of 80 give a top
         * padding of 80 + 100 = 180 on R.id.frame. If that view is missing, no padding is set, but
         * the insets are still consumed, so child views never receive them.
         */
        private fun TopBannerAdsDialog.applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // 获取系统状态栏高度
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            val cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            val cutoutHeight = cutoutInsets.top
            val statusHeight = maxOf(statusBarHeight, cutoutHeight) + 100
            // 给顶部 view 添加 paddingTop（状态栏与刘海中较大的高度再加 100）
            val topView = v.findViewById<ViewGroup>(R.id.frame)
            topView?.let { it.setPadding(0, statusHeight, 0, 0) }
            return WindowInsetsCompat.CONSUMED
        }


    }

}
