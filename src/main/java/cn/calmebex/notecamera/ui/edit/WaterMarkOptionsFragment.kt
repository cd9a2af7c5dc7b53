/*
 * Shows a bottom sheet of watermark shortcuts: switches for a default text watermark, GPS address
 * and date/time, edit buttons for those, rows that add a text or image watermark, a list of
 * existing watermarks and an ad slot. Every action writes through the activity-scoped
 * WatermarkViewModel, so the sheet and the edit dialogs it opens share one settings state, and
 * most actions close the sheet afterward. Location and media permissions go through two launchers
 * registered at construction, and their callbacks finish the action that started them. A picked
 * image passes from the image picker through onImageSelected to the OnUriSelectedListener held in
 * inter.
 */
package cn.calmebex.notecamera.ui.edit

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.WatermarkListAdapter
import app.binding.ScrollSettingsBinding
import app.camera.ads.WatermarkViewModel
import app.core.AppUtils
import app.photopicker.SelectPictureSheet as ImagePicker
import app.settings.SettingsRepository
import app.ads.AdHelper
import y3.AdConfig
import ad.dialog.TitledTextDialog as TipsDialog
import cn.calmebex.notecamera.utils.ktx.goToSettings
import cn.calmebex.notecamera.StorageAccess as MediaAccess
import base.StringRes
import base.ThemeRes
import cn.calmebex.notecamera.dt.wm.ImageWatermark
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * 水印快捷选项面板
 * 提供地址/日期水印开关与编辑入口、文本水印及图片水印添加功能
 */
class WaterMarkOptionsFragment : BottomSheetDialogFragment(),
    WatermarkListAdapter.OnWatermarkItemClickListener,
    ImagePicker.ImageSelectListener {

    // --- UI Components ---
    private var _binding: ScrollSettingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * this getter throws.
     */
    private val binding get() = _binding!!

    // --- ViewModels & Data ---
    private val viewModel by activityViewModels<WatermarkViewModel>()
    /**
     * Created once per fragment instance, so it outlives view recreation; setupRecyclerView
     * refills it each time a view is built.
     */
    private val adapter by lazy { WatermarkListAdapter() }

    /** 外部传入的图片选择回调，用于获取选中的图片 Uri */
    private lateinit var inter: OnUriSelectedListener

    /** 广告是否可见的标志位 */
    private var adVisible: Boolean = true

    /** 申请定位权限时显示的提示对话框 */
    private val tipsDialog = TipsDialog(StringRes.location_permission_tips)

    // --- Permission Lists ---
    private val locationPermissions = listOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * Filled in onCreateView, so storagePermissionLauncher can only be launched once a view
     * exists, which holds because the launch comes from a view click.
     */
    private lateinit var storagePermission: Array<String>

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created; registering later throws.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map ->
            onPermissionsResult(map)
        }

    /**
     * A second launcher keeps media results apart, routing them to onImagePermissionResult instead
     * of the location handler.
     */
    private val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map ->
            onImagePermissionResult(map)
        }

    companion object {
        /**
         * 创建 WaterMarkOptionsFragment 实例
         *
         * @param listener 图片选择结果的回调接口
         * @return WaterMarkOptionsFragment 实例
         */
        fun newInstance(listener: OnUriSelectedListener): WaterMarkOptionsFragment {
            val fragment = WaterMarkOptionsFragment()
            // The listener is set on the instance and not stored in arguments; a fragment that
            // the system recreates takes the fragment that shows it (onCreate).
            fragment.inter = listener
            return fragment
        }

        /**
         * 显示水印选项面板
         * 如果面板已存在且已添加则跳过，避免重复打开
         *
         * @param fm Fragment管理器
         * @param listener 图片选择结果的回调接口
         */
        fun show(fm: FragmentManager, listener: OnUriSelectedListener) {
            // FragmentManager throws IllegalStateException when a transaction is committed after
            // state is saved; the exception is printed and the sheet simply does not appear.
            try {
                // The same tag is used for lookup and for show, which is what keeps a second sheet
                // from opening; the strings must stay identical.
                val fragment = fm.findFragmentByTag("WaterMarkOptionsFragment") as? WaterMarkOptionsFragment
                if (fragment == null) {
                    newInstance(listener).show(fm, "WaterMarkOptionsFragment")
                } else if (!fragment.isAdded) {
                    fragment.show(fm, "WaterMarkOptionsFragment")
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 创建视图，初始化图片权限列表
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        storagePermission = AppUtils.getMediaPermissions()
        _binding = ScrollSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * 视图销毁时释放 binding
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * 视图 Created，初始化各控件事件和数据观察
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: bindViews dereferences settingsLive.value with !!, so settings must
        // already be loaded before the sheet opens, while setupRecyclerView tolerates null.
        bindViews(view)
        setupClickListeners(view)
        setupRecyclerView()
        setupObservers()
    }

    /**
     * 观察水印设置，并设置关闭广告按钮
     */
    private fun setupObservers() {
        viewModel.settingsLive.observe(this) { }

        binding.imageThree.setOnClickListener { onAdCloseClicked(it) }
    }

    /**
     * 订阅广告状态：有未渲染的广告时绑定到容器并渲染，
     * 否则隐藏广告区域，并在允许时加载广告
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet recreated by the system skips newInstance, so inter is taken from the parent
        // fragment; such a sheet must therefore be hosted by a parent that implements
        // OnUriSelectedListener, or the cast throws.
        if (!::inter.isInitialized) inter = parentFragment as OnUriSelectedListener

        // 订阅广告状态
        lifecycleScope.launch {
            // Collects only while STARTED, which is after the view exists, and collectLatest drops
            // work on an older ad state when a newer one arrives. An unrendered ad with ads
            // enabled and the slot not closed is bound and rendered; any other state hides the
            // slot and, if allowed, requests a load, and a later emission with an unrendered ad
            // then takes the first branch.
            viewModel.adNoteFlow
                .flowWithLifecycle(
                    lifecycle, Lifecycle.State.STARTED
                ).collectLatest { s ->
                    if (AdConfig.isAdEnabled() && s.ad != null && !s.isRendered && adVisible) {
                        // 有可用广告，绑定到广告容器
                        AdHelper.bindExpressAd(
                            s,
                            requireActivity(),
                            binding.frame
                        ) { visible: Boolean ->
                            binding.frame.visibility = if (visible) View.VISIBLE else View.GONE
                            // The container, its divider and the close icon are always switched
                            // together by this callback.
                            binding.dividerOne.visibility = if (visible) View.VISIBLE else View.GONE
                            binding.imageThree.visibility = if (visible) View.VISIBLE else View.GONE
                        }
                        // 渲染广告
                        s.ad!!.render()
                    } else {
                        // 隐藏广告 View
                        binding.frame.visibility = View.GONE
                        // Same three views as in the render callback, hidden as a group.
                        binding.dividerOne.visibility = View.GONE
                        binding.imageThree.visibility = View.GONE
                        // 加载广告
                        if (AdConfig.isAdEnabled() && adVisible)
                            viewModel.loadNoteAd(requireActivity())
                    }
                }
        }
    }

    /**
     * 绑定UI控件及其状态，操作效果，设置开关、按钮状态等
     *
     * @param view Fragment的根视图
     */
    private fun bindViews(view: View) {
        // Read once, so the switches reflect the settings at the moment the sheet opened.
        val s = viewModel.settingsLive.value
        binding.checkBoxOne.text = getString(StringRes.option_default_watermark)
        // Checked only when all three hold: the default flag is set, an address watermark exists
        // and no template is set; for example, a set template leaves it unchecked even with the
        // flag true.
        binding.checkBoxOne.isChecked =
            if (s!!.bDefaultShowTextWatermark && s.addressWatermark != null && s.template == null) true else false
        // Listeners are attached after isChecked is assigned, so the initial value does not fire a
        // handler and close the sheet.
        binding.checkBoxOne.setOnCheckedChangeListener { _, _ ->
            onDismissSwitchChanged()
        }
        binding.checkBoxTwo.text = getString(StringRes.option_gps_address)
        // Checked only when the address default is on and the address watermark has non-empty
        // text.
        binding.checkBoxTwo.isChecked =
            if (s.isDefaultAddress && s.addressWatermark != null && s.addressWatermark!!.text.isNotEmpty())
                true
            else false

        binding.checkBoxTwo.setOnCheckedChangeListener { _, isChecked ->
            onLocationSwitchChanged(
                isChecked
            )
        }
        binding.imageOne.setOnClickListener { onAddressClicked(it) }

        // Requires both date and time flags; the edit icon's enabled state follows this initial
        // value only.
        binding.checkBoxThree.isChecked =
            if (s.isDefaultDate && s.isDefaultTime) true else false
        binding.imageTwo.isEnabled = binding.checkBoxThree.isChecked
        binding.checkBoxThree.setOnCheckedChangeListener { _, isChecked ->
            onDateTimeSwitchChanged(
                isChecked
            )
        }
        binding.imageTwo.setOnClickListener { onDateTimeEditClicked(it) }
        binding.checkBoxThree.text = getString(StringRes.option_date_time)

        binding.trailingIcon.setOnClickListener { onAddCustomTextClicked(it) }

        // Both label rows reuse their icon's handler through performClick, so row and icon behave
        // the same.
        binding.labelTwo.setOnClickListener { onTextRowClicked(it) }
        binding.leadingIcon.setOnClickListener { onImagePickClicked(it) }
        binding.labelOne.setOnClickListener { onRowClicked(it) }
    }

    /**
     * 设置RecyclerView，用于展示水印列表
     */
    private fun setupRecyclerView() {
        binding.list.layoutManager = LinearLayoutManager(context).also { it.orientation = LinearLayoutManager.VERTICAL }
        // With no settings loaded, the list stays empty.
        viewModel.settingsLive.value?.let {
            adapter.setItems(it)
        }
        binding.list.adapter = adapter
    }

    /**
     * 设置事件监听器
     *
     */
    private fun setupClickListeners(view: View) {
        // 点击项编辑水印
        adapter.setListener(this)
    }

    /**
     * 日期时间水印开关
     * 更新日期/时间显示，开启时读取一次时间来源设置，随后关闭面板
     *
     */
    private fun onDateTimeSwitchChanged(isChecked: Boolean) {
        // The one switch passes the same value for both flags, so date and time are always turned
        // on or off together.
        viewModel.updateWatermarkFlags(isChecked, isChecked)

        if (isChecked) {
            // 打开日期显示
            viewLifecycleOwner.lifecycleScope.launch {
                // take(1) reads the current date-source setting once and completes. A value above
                // zero calls syncTime with no argument; zero or less passes the current system
                // time.
                SettingsRepository
                    .observeDateSource(requireContext())
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                    .take(1)
                    .collectLatest { delay ->
                        if (delay > 0) {
                            viewModel.syncTime();
                        } else {
                            viewModel.syncTime(System.currentTimeMillis())
                        }
                    }
            }
        }
        // Dismisses right away without waiting for the coroutine above.
        dismiss()
    }

    /**
     * 添加自定义文本水印时的操作
     *
     */
    private fun onAddCustomTextClicked(view: View) {
        viewModel.setText(getString(StringRes.default_text_watermark), true)
        dismiss()
    }

    /**
     * 添加图片水印时的操作
     * 有媒体访问权限时打开图片选择，否则申请权限
     *
     */
    private fun onImagePickClicked(view: View) {
        // Any state other than Denied counts as access, so partial media access still opens the
        // picker.
        if (!(AppUtils.getMediaAccess(requireContext()) == MediaAccess.Denied)) {
            ImagePicker.show(parentFragmentManager, this)
            dismiss()
        } else {
            // The sheet stays open here so the permission result can continue the action.
            storagePermissionLauncher.launch(storagePermission)
        }
    }

    /**
     * 第一个开关切换后直接关闭面板
     */
    private fun onDismissSwitchChanged() {
        dismiss()
    }

    /**
     * GPS地址水印开关
     * 开启时检查定位权限，无权限则取消勾选、显示提示并申请权限
     *
     * @param isChecked 开关状态
     */
    private fun onLocationSwitchChanged(isChecked: Boolean) {
        if (isChecked) {
            // Requires both coarse and fine location, whereas onPermissionsResult accepts either
            // one; with only coarse granted, this path asks again.
            if (hasAllPermissions(locationPermissions)) {
                viewModel.setGpsEnabled(true)
                dismiss()
            } else {
                // The listener is detached while unchecking so the panel stays open for the
                // permission result.
                binding.checkBoxTwo.setOnCheckedChangeListener(null)
                binding.checkBoxTwo.isChecked = false
                binding.checkBoxTwo.setOnCheckedChangeListener { _, checked ->
                    onLocationSwitchChanged(checked)
                }
                // The tag check keeps a second tips dialog from stacking; the tips dialog stays up
                // over the system prompt and onPermissionsResult closes it.
                if (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") == null)
                    tipsDialog.show(childFragmentManager, "ShowTipsOnTopDlg")
                permissionLauncher.launch(locationPermissions.toTypedArray())
            }
        } else {
            viewModel.setGpsEnabled(false)
            dismiss()
        }
    }

    /**
     * 鉴别是否有所有需要的权限
     *
     * @param permissions 权限列表
     * @return 所有权限是否都已授予
     */
    private fun hasAllPermissions(permissions: List<String>): Boolean =
        permissions.all {
            // All permissions are checked live against the current context, so a grant made in
            // system settings counts immediately.
            ContextCompat.checkSelfPermission(requireContext(), it) ==
                    PackageManager.PERMISSION_GRANTED
        }

    /**
     * 编辑地址水印时的操作
     *
     * @param view 被点击的视图
     */
    private fun onAddressClicked(view: View) {
        // With no address watermark, the edit dialog opens with the view model's previous
        // selection unchanged.
        viewModel.settingsLive.value!!.addressWatermark?.let {
            viewModel.setWatermark(it)
        }
        // Shown on the parent's manager because this sheet dismisses next, and child fragments
        // would be removed with it.
        TextWatermarkEditDialog.show(parentFragmentManager)
        dismiss()
    }

    /**
     * 文本行点击时转发给添加文本按钮
     *
     * @param view 被点击的视图
     */
    private fun onTextRowClicked(view: View) {
        binding.trailingIcon.performClick()
    }

    /**
     * 图片行点击时转发给添加图片按钮
     *
     * @param view 被点击的视图
     */
    private fun onRowClicked(view: View) {
        binding.leadingIcon.performClick()
    }

    /**
     * 点击编辑日期和时间水印时的操作
     *
     */
    private fun onDateTimeEditClicked(view: View) {
        viewModel.settingsLive.value!!.dateWatermark?.let {
            viewModel.setWatermark(it)
        }
        TextWatermarkEditDialog.show(parentFragmentManager)
        dismiss()
    }

    /**
     * 权限结果回调处理
     *
     * @param permissions 权限授予结果Map
     */
    private fun onPermissionsResult(permissions: Map<String, Boolean>) {
        (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") as? TipsDialog)?.dismiss()

        // Any single grant enables GPS; for example, coarse granted and fine denied still counts
        // as success.
        if (permissions.containsValue(true)) {
            viewModel.setGpsEnabled(true)
            viewModel.setCaptureTarget()
            dismiss()
        } else {
            (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") as? TipsDialog)?.dismiss()
            viewModel.setGpsEnabled(false)
            // The platform returns true when the user denied earlier but can still be asked, and
            // false after a permanent denial, which makes the positive button open app settings.
            showLocationRationale(shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
        }
    }

    /**
     * 关闭广告区域
     */
    private fun onAdCloseClicked(view: View) {
        // The flag stays false for this instance's lifetime, so the ad collector afterwards only
        // hides the slot and never loads again.
        adVisible = false
        binding.frame.visibility = View.GONE
        binding.dividerOne.visibility = View.GONE
        binding.imageThree.visibility = View.GONE
    }

    /**
     * The result map is ignored; access is queried again so that a partial grant also opens the
     * picker.
     */
    private fun onImagePermissionResult(permissions: Map<String, Boolean>) {
        if (AppUtils.getMediaAccess(requireContext()) != MediaAccess.Denied) {
            ImagePicker.show(parentFragmentManager, this)
            dismiss()
        } else {
            // On denial only a toast appears and the sheet stays open.
            Toast.makeText(requireContext(), StringRes.storage_permission_denied, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 弹出权限请求提示的对话框
     *
     * @param showRequire 为 true 时重新申请权限，否则跳转到应用设置
     */
    private fun showLocationRationale(showRequire: Boolean) {
        // Not cancelable, so only the two buttons can close it.
        MaterialAlertDialogBuilder(requireContext(), ThemeRes.alert_dialog)
            .setTitle(StringRes.location_permission_title)
            .setMessage("没有位置权限，无法知道设备地址，请给予App\"位置信息\"权限")
            .setNegativeButton(StringRes.cancel) { di, _ ->
                di?.dismiss()
                // Cancel closes the panel as well as the alert.
                dismiss()
            }
            .setPositiveButton(StringRes.grant) { di, _ ->
                if (showRequire) {
                    if (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") == null)
                        tipsDialog.show(childFragmentManager, "ShowTipsOnTopDlg")
                    permissionLauncher.launch(locationPermissions.toTypedArray())
                } else {
                    // 跳转到应用设置
                    goToSettings(requireContext())
                }
                di?.dismiss()
                // The re-request path keeps the sheet open for the permission result; the settings
                // path closes it.
                if (!showRequire) dismiss()
            }.setCancelable(false)
            .show()
    }

    interface OnUriSelectedListener {
        fun onImageSelected(uri: Uri)
    }

    override fun onImageSelected(imageUri: Uri) {
        // The picked image is handed straight to the panel's listener.
        inter.onImageSelected(imageUri)
    }

    /**
     * The position indexes allWatermarks of the current settings value, matching the adapter,
     * which setupRecyclerView filled from that same value.
     */
    override fun onWatermarkItemClicked(position: Int) {
        viewModel.settingsLive.value?.let {
            val w = it.allWatermarks[position]
            viewModel.setWatermark(w)
            // Image watermarks open the image editor; every other kind opens the text editor.
            if(w is ImageWatermark) {
                ImageWatermarkEditDialog.show(parentFragmentManager)
            }else
                TextWatermarkEditDialog.show(parentFragmentManager)
            // Reached only when settings exist; with null settings the click does nothing and the
            // sheet stays open.
            dismiss()
        }
    }
}
