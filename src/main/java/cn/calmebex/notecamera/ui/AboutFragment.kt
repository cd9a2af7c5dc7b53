/*
 * Shows an about screen: it fills in version and intro text, binds each menu row to a handler, and
 * shows the privacy-policy rows only when AppUtils.isChinaLocale() is true. Handlers open external
 * apps through implicit intents (browser, mail chooser, app store), show dialogs in
 * childFragmentManager behind a tag check so at most one copy is attached, or start a coroutine
 * that checks for updates. The update result is stored in upgradeInfoService so that the Snackbar
 * action can open its url later.
 */
package cn.calmebex.notecamera.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import base.BaseBindingFragment
import cn.calmebex.notecamera.dt.UpgradeInfoService
import com.google.android.material.snackbar.Snackbar
import y3.AdConfig
import app.binding.ResultBinding
import ad.dialog.AgreementDialog as PrivacyPolicyViewDialog
import kotlinx.coroutines.launch
import promotion.PromoDialog as AppRecommendationBottomSheet
import res.IdRes
import res.StringRes
import app.core.AppUtils

class AboutFragment : BaseBindingFragment<ResultBinding>() {

    companion object


    /**
     * Written by checkForUpdate and read by onUpdateClicked; it stays null until an update check
     * returns data, and while it is null the upgrade action does nothing.
     */
    private var upgradeInfoService: UpgradeInfoService? = null

    private val slideUrls = listOf(
        "http://image.snapnote.example/photomarker/slide/s5.jpg",
        "http://image.snapnote.example/photomarker/slide/s4.jpg"
    )

    private val slideUrlsCn = listOf(
        "http://image.snapnote.example/photomarker/slide/cn/s5.jpg",
        "http://image.snapnote.example/photomarker/slide/cn/s4.jpg"
    )

    /**
     * The system back press and btnBack both pop the navigation stack through navigateBack.
     */
    override fun onBackPressed() {
       navigateBack()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ResultBinding =
        ResultBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The version number is a literal appended to the localized label, so it has to be kept in
        // step with tvVersion below.
        binding.tvAppVersion.text = getString(StringRes.version_label) + ":2.58"

        binding.btnBack.setOnClickListener{ navigateBack() }
        binding.tvAboutIntro.text=getString(StringRes.about_intro)
        binding.tvAboutSubtitle.text=getString(StringRes.about_subtitle)
        view.findViewById<TextView>(IdRes.tv_about_notice).text = getString(StringRes.about_notice)

        binding.tvVersion.text = "2.58\nVersion"

        binding.tvPrivacyPolicy.setOnClickListener { onPrivacyPolicyItemClick() }
        binding.menuPrivacyPolicy.setOnClickListener { onPrivacyPolicyCardClick() }
        binding.menuAppRecommendation.setOnClickListener { showAppRecommendation() }

        binding.menuPrivacyPolicyElement.setOnClickListener { onPrivacyPolicyRowClick()}
        binding.menuPrivacyPolicyElement2.setOnClickListener { onPrivacyPolicyLinkClick()}

        binding.menuCheckUpdate.setOnClickListener { checkForUpdate() }
        binding.helpElement.setOnClickListener { onDocsClick() }
        binding.menuRateApp.setOnClickListener { onLaunchClick() }
        binding.menuNewFeatures.setOnClickListener { onIgnoredClick() }
        binding.menuOpenJson.setOnClickListener { onNoOpClick() }

        binding.menuFeedback.setOnClickListener { onFeedbackItemClick() }

        // Hide privacy policy elements for non-China locale
        if (!AppUtils.isChinaLocale()) {
            binding.menuPrivacyPolicy.visibility = View.GONE
            binding.tvPrivacyPolicy.visibility = View.GONE
            binding.privacyDivider.visibility = View.GONE
        } else {
            binding.menuPrivacyPolicy.visibility = View.VISIBLE
            binding.tvPrivacyPolicy.visibility = View.VISIBLE
            binding.privacyDivider.visibility = View.VISIBLE
        }

        // Open website link
        binding.menuWebsite.setOnClickListener { openInBrowser("https://www.snapnote.example") }
    }

    /**
     * The intent is resolved before it is started, so a missing browser shows a toast instead of
     * throwing. Any other exception, such as one from startActivity, is caught and its message is
     * shown in a toast.
     */
    private fun openInBrowser(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, url.toUri())
            if (intent.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(intent)
            } else {
                // Fallback: Show a toast if no browser is available
                Toast.makeText(requireContext(), "No browser app found", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Fallback: Show a toast with error message
            Toast.makeText(requireContext(), "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Subject, body and recipient travel as query parameters of a mailto URI, and the chooser lets
     * the user pick a mail app. Only ActivityNotFoundException is caught; that is the case where
     * no app can handle the intent.
     */
    private fun sendFeedbackEmail() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = "mailto:?subject=速记相机，使用反馈&body=请输入要反馈的内容...&to=feedback@snapnote.example".toUri()
        }
        try {
            startActivity(Intent.createChooser(intent, "发邮件"))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), "没有发邮件软件", Toast.LENGTH_SHORT).show()
        }
    }

    private fun navigateBack() {
        findNavController().navigateUp()
    }

    private fun onUpdateClicked(view: View) {
        // The Elvis return leaves the method without opening anything when no update info has been
        // stored.
        openInBrowser((upgradeInfoService ?: return).url)
    }

    private fun checkForUpdate() {
        // Runs in the fragment's lifecycleScope, so the check is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            upgradeInfoService = AppUtils.checkForUpdate()

            // A null result shows neither a Snackbar nor a toast. A Snackbar appears only when
            // AdConfig.isEnabled is true and the remote code is greater than 25: remote code 26
            // gives the Snackbar, while code 25, or any code with AdConfig disabled, gives the
            // "already latest" toast.
            if (upgradeInfoService != null) {
                // 25 is the version code of this build
                if (AdConfig.isEnabled && 25 < upgradeInfoService!!.code) {
                    Snackbar.make(
                        binding.rootLayout,
                        StringRes.new_version_available,
                        Snackbar.LENGTH_LONG
                    )
                        .setAction(StringRes.upgrade_now) { onUpdateClicked(it) }
                        .show()
                } else {
                    Toast.makeText(requireContext(),  StringRes.already_latest_version, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun onDocsClick() {
        // The method only does anything when the locale check passes.
        if (AppUtils.isChinaLocale()) {
            val bundle = Bundle().apply {
                putString("load_url", "https://d.snapnote.example/docs/introduce.html")
            }
        }
    }

    private fun onLaunchClick() {
        AppUtils.openAppStore(requireContext())
    }

    private fun onIgnoredClick() {
    }


    private fun onNoOpClick() {
    }

    private fun onFeedbackItemClick() {
        sendFeedbackEmail()
    }

    /**
     * Passes 1 to the dialog, as the card handler does, while the row and link handlers pass 0.
     * All four share one tag, so only one privacy dialog can be attached at a time, and repeated
     * taps while it is showing are ignored.
     */
    private fun onPrivacyPolicyItemClick() {
        val tag = "show_privacy_policy_view_dlg"
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            val dialogView =
                PrivacyPolicyViewDialog.newInstance(1)
            dialogView.show(
                childFragmentManager,
                tag
            )
        }
    }
    private fun onPrivacyPolicyRowClick() {
        val tag = "show_privacy_policy_view_dlg"
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            val dialogView =
                PrivacyPolicyViewDialog.newInstance(0)
            dialogView.show(
                childFragmentManager,
                tag
            )
        }
    }

    private fun onPrivacyPolicyLinkClick() {
        val tag = "show_privacy_policy_view_dlg"
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            val dialogView =
                PrivacyPolicyViewDialog.newInstance(0)
            dialogView.show(
                childFragmentManager,
                tag
            )
        }
    }

    private fun onPrivacyPolicyCardClick() {
        val tag = "show_privacy_policy_view_dlg"
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            val dialogView =
                PrivacyPolicyViewDialog.newInstance(1)
            dialogView.show(
                childFragmentManager,
                tag
            )
        }
    }

    private  fun showAppRecommendation() {
        // The tag lookup keeps a second bottom sheet from stacking on top when the row is tapped
        // again before the first is dismissed.
        if (childFragmentManager.findFragmentByTag("AppRecommendationBottomSheet_TAG") == null) {
            AppRecommendationBottomSheet.newInstance().show(childFragmentManager, "AppRecommendationBottomSheet_TAG")
        }
    }
}
