/*
 * Same binding lifetime as BaseBindingFragment, without the back-press handling or media helpers.
 * createBinding runs in onCreateView, and onDestroyView clears the binding. viewModel is scoped to
 * the host activity, so every panel and the editor share one instance.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import app.camera.ads.WatermarkViewModel

/**
 * A child panel of the watermark editor with a view binding and the activity's view model.
 */
abstract class BaseBindingFragment2<B : ViewBinding> : Fragment() {
    private var _binding: B? = null
    /**
     * Reading this outside the view's lifetime throws.
     */
    val binding: B get() = _binding!!

    val viewModel: WatermarkViewModel by activityViewModels()

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
