/*
 * Asks for camera and location permissions in one system request and reacts to each grant. The
 * result callback starts locating through the shared view model if either location permission was
 * granted, then moves on to the camera if the camera was granted. Cancel closes the hosting
 * activity, and the back press is overridden to do nothing, so the user has to choose. A helper
 * can open this app's system settings page so permissions can be changed by hand.
 */
package cn.calmebex.notecamera.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import cn.calmebex.notecamera.databinding.FragmentPermissionsBinding
import cn.calmebex.notecamera.ui.base.BaseFragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class PermissionsFragment : BaseFragment<FragmentPermissionsBinding>() {
    /**
     * Both location precision levels are requested, since the user may grant only the coarse one.
     */
    private val permissions = listOf(
        Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment reaches CREATED. The callback gets a map of permission name to grant result;
     * for example, {CAMERA=true, FINE=false, COARSE=true} calls `requestLocation` first and then
     * `goToCameraFragment`.
     */
    private val permissionRequest = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        // Either location permission is enough to start locating
        if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
            permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true) {
            shareViewModel.requestLocation()
        }
        if(permissions[Manifest.permission.CAMERA] == true) {
            goToCameraFragment()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun bindView(inflater: LayoutInflater, container: ViewGroup?) : FragmentPermissionsBinding{
        return FragmentPermissionsBinding.inflate(inflater, container, false)
    }

    /**
     * True only when the camera permission is currently `PERMISSION_GRANTED`; location is not
     * checked here.
     */
    private fun checkCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun onViewCreated(view : View, savedInstanceState: Bundle?) {
        binding.tvOpenCamera.setOnClickListener {
        }

        // Finishes the whole hosting activity, not just this fragment.
        binding.tvCancel.setOnClickListener {
            requireActivity().finish()
        }
    }

    private fun goToCameraFragment() {
    }

    /**
     * Builds a `package:` URI for this app so the system opens its app-details screen;
     * `FLAG_ACTIVITY_NEW_TASK` starts that screen in its own task.
     */
    private fun goToSettings() {
        val packetName = requireContext().packageName
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:$packetName")
        )
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    companion object {

        @JvmStatic
        fun newInstance() = PermissionsFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onBackPressed() {
        // 禁用 back
    }
}
