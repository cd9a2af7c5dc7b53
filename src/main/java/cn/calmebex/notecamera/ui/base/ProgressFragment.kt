package cn.calmebex.notecamera.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.calmebex.notecamera.databinding.FragmentProgressBinding
import cn.calmebex.notecamera.dt.wm.Watermark
import com.google.android.material.slider.Slider

/**
 * Slider page for one watermark property; subclasses map the Watermark to and from the slider
 * value.
 */
abstract class ProgressFragment : BaseFragmentNOBack<FragmentProgressBinding>() {

    // 定义一个可为空的Watermark变量，用于存储水印对象
    var watermark: Watermark? = null

    /**
     * 创建ViewBinding对象
     *
     * @param inflater 用于填充布局的LayoutInflater
     * @param container 父容器
     * @return 返回一个ViewBinding对象
     */
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentProgressBinding = FragmentProgressBinding.inflate(inflater, container, false).apply {
        // 设置滑动条的当前值
        sliderProgress.value = getSliderValue(viewModel.watermark.value)
        // 设置滑动条值变化监听器
        sliderProgress.addOnChangeListener { slider, value, _ ->
            onValueChanged(slider, value)
        }
    }

    /**
     * 获取滑动条的当前值
     *
     * @param watermark 水印对象
     * @return 返回滑动条的当前值
     */
    abstract fun getSliderValue(watermark: Watermark?): Float

    /**
     * 格式化滑动条值为字符串形式显示
     *
     * @param watermark 水印对象
     * @return 返回格式化后的字符串
     */
    abstract fun formatValue(watermark: Watermark?): String

    /**
     * 当滑动条值发生变化时的处理方法
     *
     * @param slider 滑动条对象
     * @param value 变化后的值
     */
    abstract fun onValueChanged(slider: Slider, value: Float)

    /**
     * Fragment创建时的回调
     *
     * @param savedInstanceState 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Keeps the watermark as it was at creation; later LiveData emissions update the UI but
        // not this field.
        super.onCreate(savedInstanceState)
        // 从ViewModel中获取水印对象
        watermark = viewModel.watermark.value
    }

    /**
     * View创建完成时的回调
     *
     * @param view 创建的View
     * @param savedInstanceState 保存的实例状态
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to viewLifecycleOwner so the observer stops when the view is destroyed and binding
        // becomes null.
        super.onViewCreated(view, savedInstanceState)
        // 观察水印变化并更新UI
        viewModel.watermark.observe(viewLifecycleOwner) { updateUI(it) }
    }

    /**
     * 更新UI显示
     *
     * @param watermark 水印对象
     */
    private fun updateUI(watermark: Watermark?) {
        // 更新滑动条值
        binding.sliderProgress.value = getSliderValue(watermark)
        // 更新文本显示
        binding.tvValue.text = formatValue(watermark)
    }
}
