/*
 * Shows a bottom sheet that toggles the date, address and combined watermarks, opens address
 * dialogs, and requests location permissions. Initial switch states are read once from
 * watermarkState when the view is created. Each switch then writes its changes back to the shared
 * CameraViewModel. Permission results from the foreground launcher go to a
 * PermissionLauncherHolder, created in onCreate from the two location permissions. The background
 * launcher enables location when everything is granted and otherwise retries the foreground
 * request once.
 */
package cn.calmebex.notecamera.ui.edit

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.adapter.AllWmsEditAdapter
import cn.calmebex.notecamera.databinding.FragmentAllWmsEditListDialogBinding
import cn.calmebex.notecamera.dlg.ShowTipsOnTopDlg
import cn.calmebex.notecamera.vm.CameraViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch
import p.AllWmsEditListener
import r.DeviceUtils
import r.PermissionLauncherHolder

class AllWmsEditFragment : BottomSheetDialogFragment(), AllWmsEditListener {

    private var _binding: FragmentAllWmsEditListDialogBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so switch changes made here are seen by the camera screens that
     * share this model.
     */
    val viewModel: CameraViewModel by activityViewModels()

    // 使用委托方式初始化适配器
    private val adapter by lazy { AllWmsEditAdapter() }

    // 使用单独的tips对话框实例来显示权限提示
    private val tipsDialog = ShowTipsOnTopDlg(R.string.location_permission_tips)

    // 定义需要的位置权限
    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,// 粗略定位
        Manifest.permission.ACCESS_FINE_LOCATION
    ).toList()

    /**
     * Assigned in onCreateView, so launching either launcher with it before the view exists would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var permissions: Array<String>

    private var stateListener: PermissionLauncherHolder? = null

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is created. If stateListener is still null, the result is ignored.
     */
    private val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { deniedPermissionsMap ->
            stateListener?.onPermissionsResult(
                requireContext().applicationContext,
                deniedPermissionsMap
            )
        }

    private val backgroundPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grantResults ->
            if (grantResults.values.all { it }) {
                viewModel.updateLocationEnabled(true)
            } else if (isFirstRequest) {
                // 首次被拒绝时重新请求一次
                isFirstRequest = false
                locationPermissionLauncher.launch(permissions)
            }
        }

    private var isFirstRequest = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // stateListener stays null until this coroutine runs, and the ?. calls elsewhere skip it
        // in the meantime.
        lifecycleScope.launch {
            // 初始化状态监听器
            stateListener = PermissionLauncherHolder(
                requireContext().applicationContext,
                locationPermissions
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Recomputed every time the view is created, before any button that launches the request
        // can be tapped.
        permissions = DeviceUtils.requiredPermissions()
        _binding = FragmentAllWmsEditListDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取当前的水印状态
        val currentWatermarkState = viewModel.watermarkState.value

        // 设置水印状态监听器
        binding.dateWm.text = getString(R.string.date_wm)
        // Starts from the current time-enabled state.
        binding.dateWm.isChecked = currentWatermarkState?.timeEnabled == true
        // The initial checked state is set before the listener is attached, so restoring it does
        // not write back to the view model.
        binding.dateWm.setOnCheckedChangeListener { buttonView, isChecked ->
            // 更新ViewModel中的水印状态
            viewModel.updateTimeEnabled(isChecked)
        }

        // 设置地址水印监听器
        binding.addressWm.text = getString(R.string.address_wm)
        // Checked only when the address watermark is enabled and has a non-empty address; for
        // example, enabled with address "" leaves it unchecked. The !! requires watermarkState to
        // already hold a value.
        binding.addressWm.isChecked =
            currentWatermarkState!!.addressEnabled && ((currentWatermarkState.addressWatermark?.address?.length
                ?: 0) > 0)
        binding.addressWm.setOnCheckedChangeListener { buttonView, isChecked ->
            // 更新ViewModel中的地址水印状态
            viewModel.updateAddressEnabled(isChecked)
        }

        // 设置地图水印监听器
        binding.mapWm.setOnClickListener {
            // 显示地图设置弹窗
            AddressWatermarkFragment(true).show(requireActivity().supportFragmentManager, "PositionSetDlg")
        }

        // 设置全部按钮的监听器
        binding.all.isChecked =
            currentWatermarkState.timeEnabled && currentWatermarkState.locationEnabled
        // The next button is usable only while the combined switch is on, and the listener below
        // keeps the two in step.
        binding.allNext.isEnabled = binding.all.isChecked
        // Turning the combined switch on or off updates both location and time in the view model.
        binding.all.setOnCheckedChangeListener { buttonView, isChecked ->
            binding.allNext.isEnabled = isChecked
            viewModel.updateLocationEnabled(isChecked)
            viewModel.updateTimeEnabled(isChecked)
        }

        // 设置下一级全部按钮的监听器
        binding.allNext.setOnClickListener {
            locationPermissionLauncher.launch(permissions)
        }
        binding.all.text = getString(R.string.all_wm)

        // 设置位置设置按钮的监听器
        binding.positionSet.setOnClickListener {
            // The text label and the button open the same dialog, with the same argument and tag.
            AddressWatermarkFragment(false).show(
                requireActivity().supportFragmentManager,
                "PositionSetDlg"
            )
        }
        binding.positionSetText.setOnClickListener {
            AddressWatermarkFragment(false).show(
                requireActivity().supportFragmentManager,
                "PositionSetDlg"
            )
        }

        // 设置关闭按钮的监听器
        binding.close.setOnClickListener {
            // 关闭BottomSheet
            stateListener?.onDestroy(requireContext().applicationContext)
            // The permission holder is released before the sheet closes, and both close controls
            // do the same.
            dismiss()
        }
        binding.closeText.setOnClickListener {
            stateListener?.onDestroy(requireContext().applicationContext)
            dismiss()
        }

        // 设置位置列表适配器
        adapter.listener = this
        binding.positionList.layoutManager = LinearLayoutManager(context).also {
            it.orientation = LinearLayoutManager.VERTICAL
        }
        // 初始化适配器状态
        viewModel.watermarkState.value?.let { it ->
            adapter.editState = it
        }
        // editState is set before the adapter is attached, so the first layout pass already uses
        // the current state.
        binding.positionList.adapter = adapter

        // 观察水印状态变化
        viewModel.watermarkState.observe(this) { }

        // 设置确定按钮的监听器
        binding.ok.setOnClickListener {
            dismiss()
        }
    }
}
