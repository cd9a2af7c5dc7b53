/*
 * Provides the same view-binding lifecycle, shared CameraViewModel and cached storage path as
 * BaseFragment, without media loading or back-press handling. Subclasses such as ProgressFragment
 * supply createBinding. The binding is valid only between onCreateView and onDestroyView.
 */
package cn.calmebex.notecamera.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import cn.calmebex.notecamera.vm.CameraViewModel

/**
 * 抽象基类，用于处理Fragment中viewBinding的初始化、销毁等功能
 * @param _VB 具体视图绑定类型
 */
abstract class BaseFragmentNOBack<_VB : ViewBinding> : Fragment() {
    // 声明私有可变的viewBinding变量，初始为null
    private var _binding: _VB? = null

    // 提供非空的viewBinding访问，通过!!操作符确保非空
    val binding get() = _binding!!

    /**
     * activityViewModels scopes this to the host activity, so every fragment in that activity
     * reads and writes one shared instance.
     */
    val viewModel: CameraViewModel by activityViewModels()

    // 懒加载存储路径，避免重复计算
    protected val folderPath: String by lazy {
        // Evaluated on first access, which must happen while the fragment is attached because
        // requireContext throws otherwise.
        CameraConfig.requireStoragePath(requireContext().applicationContext)
    }

    /**
     * 抽象方法，用于创建具体的viewBinding
     * @param inflater LayoutInflater实例
     * @param container ViewGroup容器
     * @return 创建的viewBinding实例
     */
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): _VB

    /**
     * 重写onCreateView方法，使用创建的viewBinding
     * @param inflater LayoutInflater实例
     * @param container ViewGroup容器
     * @param savedInstanceState 保存的实例状态
     * @return 根视图
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = createBinding(inflater, container)
        return binding.root
    }

    /**
     * 重写onDestroyView方法，清理viewBinding引用
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
