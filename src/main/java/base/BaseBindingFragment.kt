package base

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import app.camera.ads.WatermarkViewModel

/**
 * A nav destination with a view binding, the activity's view model, and back presses routed to
 * onBackPressed while its view is shown.
 */
abstract class BaseBindingFragment<B : ViewBinding> : Fragment() {
    private var _binding: B? = null
    val binding: B get() = _binding!!

    val viewModel: WatermarkViewModel by activityViewModels()

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    open fun onBackPressed() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBackPressed()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // camera: whether this view's observers are already set up (true from the second ask on), and permission checks
    private var setUpView: View? = null

    fun isSetUp(): Boolean {
        if (setUpView === view) return true
        setUpView = view
        return false
    }

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
}
