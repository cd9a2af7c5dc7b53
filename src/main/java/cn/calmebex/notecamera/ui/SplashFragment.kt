package cn.calmebex.notecamera.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import base.BaseBindingFragment
import app.binding.CardGroupBinding
import ad.dialog.PrivacyPolicyDialog
import ad.dialog.TipsExitDialog
import cn.calmebex.notecamera.utils.ktx.goToSettings
import app.settings.AlbumPreferences
import res.IdRes
import res.StringRes
import res.ThemeRes
import app.dialog.AlertDialogBuilder

/**
 * SplashFragment
 * - Asks for privacy policy consent when it has not been accepted yet
 * - Requests camera and location permissions when "Open Camera" is clicked
 * - Navigates to the camera once the camera permission is granted
 */
class SplashFragment : BaseBindingFragment<CardGroupBinding>() {

    companion object

    // Launcher for permission request
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        binding.groupContent.visibility=View.VISIBLE
        binding.cvTips.visibility=View.GONE

        // A permission missing from the result map, as after a cancelled request, counts as not
        // granted.
        val coarseLocationGranted = permissions[Manifest.permission.ACCESS_COARSE_LOCATION] ?: false
        // The splash ad loads once when either coarse or fine location is granted, and not at all
        // when both are denied.
        if(!coarseLocationGranted){
            val fineLocationGranted = permissions[Manifest.permission.ACCESS_FINE_LOCATION] ?: false
            if(fineLocationGranted){
                viewModel.loadSplashAd()
            }
        }else{
            viewModel.loadSplashAd()
        }
        // Navigation depends only on CAMERA; the location results never block it.
        val cameraPermissionGranted = permissions[Manifest.permission.CAMERA] ?: false
        if (cameraPermissionGranted) {
            navigateToCamera()
        } else {
            binding.cvTips.visibility=View.GONE
            binding.groupContent.visibility= View.VISIBLE
            // Check rationale for CAMERA permission after launching permission request.
            val shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
            showPermissionRationale(shouldShowRationale)
        }
    }

    // List of permissions that need to be granted
    private val requiredPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { }
    }


    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CardGroupBinding =
        CardGroupBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initially hide the content group and the tips card
        binding.groupContent.visibility = View.GONE
        binding.cvTips.visibility = View.GONE

        // If privacy was already accepted, immediately check permissions
        if (AlbumPreferences.isPrivacyAccepted()) {
            binding.groupContent.visibility = View.GONE
            binding.cvTips.visibility = View.GONE
            binding.tvSplashSubTitle.visibility = View.GONE
            recheckPermissions()
        }

        // Set click listener for open camera button
        binding.btnOpenCamera.setOnClickListener { onStartClick() }
        binding.subtitleText.text= Html.fromHtml(getString(StringRes.splash_privacy_tips), Html.FROM_HTML_MODE_LEGACY)
    }

    override fun onResume() {
        super.onResume()

        // Check privacy policy acceptance
        if (!AlbumPreferences.isPrivacyAccepted()) {
            // Hide the main content and show the dialog to accept/decline
            binding.groupContent.visibility = View.GONE
            binding.cvTips.visibility = View.GONE
            binding.tvSplashSubTitle.visibility = View.VISIBLE


            // Show the PrivacyPolicyDialog and handle the response using the listener
            PrivacyPolicyDialog.show(childFragmentManager, object : PrivacyPolicyDialog.PrivacyPolicyListener {
                override fun onAgree() {
                    // onAgree stores the preference and reveals the content; onDisagree finishes
                    // the activity.
                    binding.groupContent.visibility = View.VISIBLE
                    binding.tvSplashSubTitle.visibility = View.GONE
                    binding.cvTips.visibility = View.GONE
                    AlbumPreferences.setPrivacyAccepted(true)

                }

                override fun onDisagree() {
                    requireActivity().finish()
                }
            })
        }
    }


    override fun onBackPressed() {
        // The exit dialog appears only while the start button is visible; otherwise back presses
        // do nothing here.
        if(binding.btnOpenCamera.isVisible){
            // Show the exit confirmation dialog
            TipsExitDialog.show(childFragmentManager)
        }
    }

    private fun isCameraPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun checkCameraPermission() {
        if (isCameraPermissionGranted()) {
            navigateToCamera()
        } else {
            binding.groupContent.visibility = View.VISIBLE
            binding.cvTips.visibility = View.GONE
        }
    }

    private fun navigateToCamera() {
        findNavController().navigate(IdRes.action_splash_to_camera)
    }

    private fun onStartClick() {
       // A grant made earlier, such as in system settings, skips the request and goes straight to
       // the camera.
       if (isCameraPermissionGranted()) {
           navigateToCamera()
        } else {

            binding.groupContent.visibility = View.GONE
            // The tips card covers the content while the system permission prompt is showing; the
            // result callback restores it.
            binding.cvTips.visibility = View.VISIBLE
            permissionLauncher.launch(requiredPermissions)
        }
    }

    private fun showPermissionRationale(showRequest: Boolean) {
        // Explain the camera permission; offer to ask again or to open the app settings
        AlertDialogBuilder(requireContext(), ThemeRes.permission_dialog_theme)
            .setTitle(StringRes.permission_dialog_title)
            .setMessage(StringRes.permission_dialog_message)
            .setNegativeButton(StringRes.permission_dialog_negative) { dialog, _ ->
                binding.cvTips.visibility=View.GONE
                binding.groupContent.visibility=View.VISIBLE
                dialog?.dismiss()
            }
            .setPositiveButton(StringRes.permission_dialog_positive) { dialog, _ ->
                binding.cvTips.visibility= View.GONE
                binding.groupContent.visibility= View.VISIBLE
                // When a request is no longer allowed, launching again would return at once, so
                // the settings screen is opened instead.
                if (showRequest) {
                    binding.groupContent.visibility=View.GONE
                    binding.cvTips.visibility=View.VISIBLE
                    permissionLauncher.launch(requiredPermissions)
                } else {
                    goToSettings(requireContext())
                }
                dialog?.dismiss()
            }
            .setCancelable(true)
            .show()
    }

    private fun recheckPermissions() {
        checkCameraPermission()
    }
}
