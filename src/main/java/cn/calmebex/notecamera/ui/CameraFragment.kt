/*
 * Runs the camera screen. It binds CameraX preview, capture and analysis use cases to the
 * fragment, draws watermarks over the preview, and saves each captured photo after an optional
 * crop and edge filter. Input arrives through button clicks wired in setupClickListeners and
 * through dialog listener callbacks. These lead to permission launchers, then the self-timer in
 * startCapture, then takePicture and savePhoto. Camera setup runs through
 * requestLocationUpdatesWithLooper, bindCameraProvider, onCameraProviderReady and bindUseCases,
 * and keeps the provider, camera and use cases in the companion camConfig, which onCreate must
 * create before any of them run. observeViewModel links view-model streams to watermark redraws,
 * crop-rect updates and location requests, and a one-shot location client supplies the address
 * shown in watermarks.
 */
package cn.calmebex.notecamera.ui

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import analysis.ImageAnalyzer
import ads.AdManager
import base.BaseBindingFragment
import cn.calmebex.notecamera.MainActivity
import cn.calmebex.notecamera.StorageAccess
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.dt.wm.ImageWatermark
import cn.calmebex.notecamera.dt.wm.Watermark
import cn.calmebex.notecamera.ui.edit.ImageWatermarkEditDialog
import cn.calmebex.notecamera.ui.edit.TextWatermarkEditDialog
import cn.calmebex.notecamera.ui.edit.WaterMarkOptionsFragment
import app.photopicker.SelectPictureSheet
import cn.calmebex.notecamera.views.WatermarksView
import coil.load
import coil.request.Disposable
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.common.util.concurrent.ListenableFuture
import cn.calmebex.notecamera.utils.ktx.formatUTC
import cn.calmebex.notecamera.utils.ktx.toDate
import config.AppSettings
import app.settings.CameraConfigStore
import app.settings.SettingsRepository
import app.binding.CameraBinding
import app.dialog.ActionDialog
import app.dialog.AdDialog
import app.dialog.ButtonDialog
import dialogs.UpdateLogDialog
import app.dialog.WatermarkSettingsFragment
import app.watermark.WatermarkManager
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.Buffer
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.AlbumFolder
import app.model.ImageItem
import model.TimerMode
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc
import promotion.PromoDialog as AppRecommendationBottomSheet
import app.template2.TemplateDialog
import app.template.Template as WmTemplate
import app.core.ImageUtils
import app.core.AppUtils
import app.core.PreferenceStore
import app.core.SoundPlayer
import utils.UpdateChecker
import app.core.UiHelpers
import app.camera.ads.WatermarkViewModel
import androidx.lifecycle.asFlow
import ad.dialog.TitledTextDialog as ShowTipsOnTopDlg
import widget.ToastHelper
import kotlin.math.abs
import kotlin.properties.Delegates

/**
 * Implements the listener interfaces of the watermark view and of several dialogs so those dialogs
 * can call back into this fragment. Each dialog is handed this fragment, through setListener or a
 * listener field, before it is shown.
 */
class CameraFragment : BaseBindingFragment<CameraBinding>(), WatermarksView.WatermarkListener,
	ButtonDialog.ButtonListener, ActionDialog.ActionListener,
	WatermarkSettingsFragment.ActionListener, AdDialog.AdListener,
	WaterMarkOptionsFragment.OnUriSelectedListener, SelectPictureSheet.ImageSelectListener {
	/**
	 * Lazy because it needs a context, so it is only safe to touch once the fragment is attached.
	 * It holds the saved flash option under the key "wcamera_flash_option".
	 */
	private val prefs by lazy { PreferenceStore.getInstance(requireContext()) }
	/**
	 * Time in milliseconds of the previous back press. Starting at zero means the first press
	 * always falls outside backPressInterval.
	 */
	private var lastPress: Long = 0L
	/**
	 * Assigned in onViewCreated; nothing may use it before then.
	 */
	private lateinit var broadcastManager: LocalBroadcastManager
	/**
	 * Set by bindUseCases and read by updateCropRect for the preview resolution. It is null until
	 * the first successful binding.
	 */
	private var preview: Preview? = null
	/**
	 * Filled in onCreate from AppUtils. Only the first entry is used for the rationale check in
	 * storagePermissionLauncher.
	 */
	private lateinit var storagePermissions: Array<String>
	/**
	 * Created lazily by startLocation and destroyed and cleared in onDestroy. A null value makes
	 * stopLocation and restartLocation do nothing.
	 */
	private var locationClient: AMapLocationClient? = null
	private var locationOption: AMapLocationClientOption? = null
	/**
	 * Single-thread executor that runs the ImageAnalyzer, so analysis frames are processed one at
	 * a time off the main thread. It is created in onViewCreated and shut down in onDestroy.
	 */
	private lateinit var cameraExecutor: ExecutorService
	/**
	 * Window brightness saved before onResume forces full brightness. onPause restores it and sets
	 * this back to null, and null means there is nothing to restore.
	 */
	private var savedBrightness: Float? = null

	/**
	 * Plays the capture sound from the start after each successful capture.
	 */
	private val sensorHelper by lazy { SoundPlayer(requireContext()) }
	private val displayManager by lazy {
		requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
	}
	/**
	 * Display whose rotation changes dispMgrImpl reacts to. At -1 it matches no real display, so
	 * rotation events are ignored until bindUseCases records the preview's display.
	 */
	private var displayId: Int = -1

	/**
	 * Chosen through ActionDialog and setTimerMode, and read by startCapture to decide the
	 * countdown length.
	 */
	private var timerMode: TimerMode = TimerMode.Off
	/**
	 * Every assignment after the first updates the flash icon: 1 shows the on icon, 2 the off
	 * icon, and anything else the auto icon. The value goes straight to ImageCapture as its flash
	 * mode. The initial 2 does not run the callback, which is why onViewCreated assigns the saved
	 * value.
	 */
	private var flashState: Int by Delegates.observable(2) { _, _, mode ->
		binding.btnFlash.setImageResource(
			when (mode) {
				1 -> R.drawable.flash_on
				2 -> R.drawable.flash_off
				else -> R.drawable.flash_auto
			}
		)
	}

	// Starts locating once a location is requested and a location permission is granted
	private val locationObserver = Observer<Int> { count ->
		if (count > 0 && (hasPermission("android.permission.ACCESS_COARSE_LOCATION")
					|| hasPermission("android.permission.ACCESS_FINE_LOCATION"))
		) {
			// Only requests with a positive count start locating, and only when at least one
			// location permission is already held.
			startLocation()
		}
	}

	/**
	 * Cached copy of the preview mode so that onModeSelected rebinds only when the mode really
	 * changes.
	 */
	private var currentPreviewMode: Int = AppSettings.previewMode
	/**
	 * Requested only when takePhoto finds the device below Android 10.
	 */
	private val writePermission = "android.permission.WRITE_EXTERNAL_STORAGE"

	/**
	 * Runs after the media permission prompt. It closes the tips dialog shown before the request,
	 * then reads access again from AppUtils instead of the result map. Any state other than Denied
	 * opens the album. Otherwise it shows a rationale dialog if the system will ask again, or the
	 * app-settings dialog if it will not.
	 */
	private val storagePermissionLauncher =
		registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
			(childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") as? ShowTipsOnTopDlg)?.dismiss()
			if (AppUtils.getMediaAccess(requireContext()) != StorageAccess.Denied) {
				loadPhotoAlbum()
				return@registerForActivityResult
			}
			// After a fresh denial this is false only when the system will no longer show the
			// prompt, so the settings dialog is the only remaining route.
			if (shouldShowRequestPermissionRationale(storagePermissions[0])) {
				showStoragePermissionDialog()
				return@registerForActivityResult
			}
			showSettingsDialog()
		}

	/**
	 * Coarse or fine location alone is enough. If either is granted, locating starts; if none is
	 * granted, only a toast appears.
	 */
	private val locationPermissionLauncher =
		registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
			if (permissions.containsValue(true)) {
				startLocation()
				return@registerForActivityResult
			}
			Toast.makeText(requireContext(), "location permission failed", Toast.LENGTH_SHORT).show()
		}

	/**
	 * Ignores the boolean result and checks media access again. When access is not Denied, it
	 * reloads the latest-photo thumbnail.
	 */
	private val mediaPermissionLauncher =
		registerForActivityResult(ActivityResultContracts.RequestPermission()) {
			if (AppUtils.getMediaAccess(requireContext()) != StorageAccess.Denied) {
				lifecycleScope.launch {
					LoadLastPhoto(this@CameraFragment)(this)
				}
			}
		}

	/**
	 * Runs after the write-permission prompt that takePhoto raises below Android 10. A grant
	 * starts the capture at once. A denial leads to the rationale dialog or the settings dialog,
	 * using the same rule as the storage launcher.
	 */
	private val writePermissionLauncher =
		registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
			(childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") as? ShowTipsOnTopDlg)?.dismiss()
			if (granted) {
				startCapture()
				return@registerForActivityResult
			}
			// True means the user may be asked again, so showCameraPermissionDialog offers another
			// request.
			if (shouldShowRequestPermissionRationale(writePermission)) {
				showCameraPermissionDialog()
				return@registerForActivityResult
			}
			showSettingsDialog()
		}

	/**
	 * Keeps capture and analysis rotation in step with the display. Only onDisplayChanged acts;
	 * the added and removed events are ignored.
	 */
	private val dispMgrImpl = object : DisplayManager.DisplayListener {
		override fun onDisplayAdded(displayId: Int) {}
		override fun onDisplayChanged(displayId: Int) {
			val view = view
			// The view is null after onDestroyView, and events from other displays do not concern
			// the preview, so both cases return early.
			if (view == null || displayId != this@CameraFragment.displayId) {
				return
			}
			Log.d("calmebex_note_camera", "Rotation changed: ${view.display.rotation}")
			// targetRotation sets the rotationDegrees reported with captured images, which
			// savePhoto uses to turn the decoded JPEG upright.
			camConfig.imageCapture?.targetRotation = view.display.rotation
			camConfig.imageAnalysis?.targetRotation = view.display.rotation
		}
		override fun onDisplayRemoved(displayId: Int) {}
	}

	/**
	 * Makes sure the rating dialog is offered at most once for each fragment instance, even if the
	 * view is created again.
	 */
	private var showRateOnce = true
	/**
	 * One tips dialog instance is reused. Every caller checks its tag first so it is never added
	 * twice.
	 */
	private val tipsDialog = ShowTipsOnTopDlg(R.string.permission_tips)
	/**
	 * Window in milliseconds within which a second back press closes the activity.
	 */
	private val backPressInterval = 3000L

	/**
	 * Handles the one-shot location result. Error code 0 stores the location and passes the POI
	 * name as a one-item address list. Any other code shows a toast. Both paths then stop the
	 * client, while a null location is only logged.
	 */
	private val locationListener = AMapLocationListener { location: AMapLocation? ->
		if (location != null) {
			if (location.errorCode == 0) {
				viewModel.setLocation(location)
				val names = ArrayList<String>()
				names.add(location.poiName!!)
				viewModel.updateAddress(names)
			} else {
				location.errorCode.toString()
				Toast.makeText(
					requireContext(),
					"\u83b7\u53d6\u4f4d\u7f6e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6253\u5f00\u8bbe\u5907\u3010\u4f4d\u7f6e\u4fe1\u606f\u3011",
					Toast.LENGTH_SHORT
				).show()
			}
			// The client is configured for a single fix, so it is stopped after any result.
			// startLocation later issues a new request through restartLocation.
			stopLocation()
			return@AMapLocationListener
		}
		Log.d("calmebex", "\u5b9a\u4f4d\u5931\u8d25\uff1aon " + System.currentTimeMillis().formatUTC())
	}

	/**
	 * Main-looper handler, so hideRunnable can touch the focus ring view safely.
	 */
	private val handler = Handler(Looper.getMainLooper())
	private val hideRunnable = Runnable { hideFocusHandler() }

	/**
	 * Creates the shared camConfig here, before any view work, because it is a companion lateinit
	 * that every camera method reads. A new fragment instance replaces the one used by the
	 * previous instance.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		storagePermissions = AppUtils.getMediaPermissions()
		camConfig = CameraConfigStore()
	}

	override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CameraBinding {
		return CameraBinding.inflate(inflater, container, false)
	}

	/**
	 * Sets up view state, listeners and the first camera bind. It also decides from the launch
	 * count whether the rating or notice dialog appears.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Assigning through the observable delegate also updates the flash icon to match the saved
		// option. The default is 2, the off icon.
		flashState = prefs.getInt("wcamera_flash_option", 2)
		val lang = getString(R.string.album_all)
		// Clearing first keeps the two fixed entries from being added again each time the view is
		// recreated.
		camConfig.aiCameras.clear()
		camConfig.aiCameras.add(ImageItem(0, lang, R.drawable.ic_album_all))
		val recent = getString(R.string.album_recent)
		camConfig.aiCameras.add(ImageItem(1, recent, R.drawable.ic_album_recent))
		// A new executor is created for each view. onDestroy shuts down only the most recent one.
		cameraExecutor = Executors.newSingleThreadExecutor()
		broadcastManager = LocalBroadcastManager.getInstance(view.context)
		// The listener is registered here and kept while the preview is attached to the window,
		// removed on detach. onDestroyView removes it in every case.
		displayManager.registerDisplayListener(dispMgrImpl, null)
		// Registers the display listener while the preview is attached to a window and removes it
		// on detach.
		binding.previewView.addOnAttachStateChangeListener(
			object : View.OnAttachStateChangeListener {
				override fun onViewAttachedToWindow(v: View) {
					displayManager.registerDisplayListener(dispMgrImpl, null)
				}

				override fun onViewDetachedFromWindow(v: View) {
					displayManager.unregisterDisplayListener(dispMgrImpl)
				}
			})
		setupClickListeners()
		// Posted so the preview is attached and has a display before binding, because bindUseCases
		// reads previewView.display for rotation and the display id.
		binding.previewView.post { requestLocationUpdatesWithLooper() }
		// Posted so the watermark view has been laid out before the collectors start redrawing it.
		binding.watermarksView.post { observeViewModel() }
		// Offers the rating dialog on every 30th launch from 30 on. For example, launch 30 or 60
		// shows it, while 45 or 29 does not. showAppRateDialog also limits the total number of
		// showings.
		if (AppSettings.launchCount > 29L && AppSettings.launchCount % 30 == 0L && showRateOnce) {
			showAppRateDialog()
			showRateOnce = false
		}
		// The notice dialog appears only on the exact launch counts listed below.
		when (AppSettings.launchCount) {
			50L -> showNoticeDialog()
			90L -> showNoticeDialog()
			120L -> showNoticeDialog()
			190L -> showNoticeDialog()
			226L -> showNoticeDialog()
		}
	}

	/**
	 * Clears the brightness override and removes the display listener, whatever state the attach
	 * listener left it in.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		requireActivity().window.attributes.screenBrightness =
			WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
		displayManager.unregisterDisplayListener(dispMgrImpl)
	}

	/**
	 * When max brightness is enabled, saves the current window brightness and then forces it to
	 * full.
	 */
	override fun onResume() {
		super.onResume()
		if (AppSettings.maxBrightness) {
			activity?.window?.let { win ->
				savedBrightness = win.attributes.screenBrightness
				win.attributes = win.attributes.apply {
					screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
				}
			}
		}
	}

	/**
	 * Puts back the brightness saved in onResume. It also drops the location observer that
	 * observeViewModel adds again on each resume.
	 */
	override fun onPause() {
		super.onPause()
		if (AppSettings.maxBrightness) {
			savedBrightness?.let { saved ->
				activity?.window?.let { win ->
					win.attributes = win.attributes.apply {
						screenBrightness = saved
					}
				}
			}
			savedBrightness = null
		}
		viewModel.locationRequest.removeObserver(locationObserver)
	}

	/**
	 * Shuts down the analysis executor and stops and destroys the location client. Clearing the
	 * field lets a later startLocation build a new client.
	 */
	override fun onDestroy() {
		super.onDestroy()
		shutdownExecutor()
		stopLocation()
		locationClient?.let {
			it.onDestroy()
			locationClient = null
		}
	}

	// A second back press within the interval closes the app
	override fun onBackPressed() {
		// Worked example: a first press at 10000 ms and a second at 12000 ms are 2000 apart, under
		// 3000, so the activity finishes. A second press at 14000 ms is 4000 apart, so the toast
		// path runs again and the timer restarts.
		if (System.currentTimeMillis() - lastPress < backPressInterval) {
			requireActivity().finish()
			return
		}
		ToastHelper.show(childFragmentManager)
		lastPress = System.currentTimeMillis()
		showSavedToast()
	}

	override fun onApply() {
		findNavController().navigate(R.id.action_camera_to_settings)
	}

	override fun onClose() {
		findNavController().navigate(R.id.action_camera_to_home)
	}

	/**
	 * Stores the chosen entry's id in AppSettings. The entries are the two album items built in
	 * onViewCreated.
	 */
	override fun onAdSelected(cam: ImageItem) {
		AppSettings.aiCameraId = cam.id
	}

	/**
	 * Makes the moved watermark the view model's current one, then opens the image editor for
	 * image watermarks or the text editor for all others. A null watermark does nothing.
	 */
	override fun onWatermarkMoved(wm: Watermark?) {
		if (wm != null) {
			viewModel.setWatermark(wm)
			if (wm is ImageWatermark) {
				ImageWatermarkEditDialog.show(childFragmentManager)
				return
			}
			TextWatermarkEditDialog.show(childFragmentManager)
		}
	}

	override fun onWatermarkSelected(wm: Watermark?, isTouch: Boolean) {}

	/**
	 * Tap-to-focus. Only ACTION_DOWN counts. The view coordinates are converted by the preview's
	 * metering point factory into a point the camera understands.
	 */
	override fun onTouchOutside(me: MotionEvent) {
		if (me.action == MotionEvent.ACTION_DOWN) {
			val x = me.x
			val y = me.y
			val factory = binding.previewView.meteringPointFactory
			val point = factory.createPoint(x, y)
			showFocusIndicator(x, y)
			val b = FocusMeteringAction.Builder(point)
			// A focusDuration of 0 keeps focus and metering locked until the next action. Any
			// other value cancels it after that many seconds.
			if (camConfig.focusDuration == 0L)
				b.disableAutoCancel()
			else
				b.setAutoCancelDuration(
					camConfig.focusDuration,
					TimeUnit.SECONDS
				)
			// Before a camera is bound, camera is null, so the tap only shows the indicator.
			camConfig.camera?.cameraControl?.startFocusAndMetering(b.build())
		}
	}

	override fun onStickerMoved(tp: WmTemplate) {}

	override fun onStickerSelected(tp: WmTemplate?, isTouch: Boolean) {}

	override fun onButtonClick(mode: Int) {
		setFlashMode(mode)
	}

	override fun onAction(timer: TimerMode) {
		setTimerMode(timer)
	}

	/**
	 * Changes the preview mode only when it differs from the current one. It clears the watermark
	 * bitmap and rebinds the camera so the new aspect ratio and scale type apply.
	 */
	override fun onModeSelected(type: Int) {
		if (currentPreviewMode != type) {
			AppSettings.previewMode = type
			currentPreviewMode = AppSettings.previewMode
			binding.watermarksView.bmp = null
			requestLocationUpdatesWithLooper()
		}
	}

	/**
	 * Decodes the picked image on the IO dispatcher at half the width and height of the watermark
	 * area, then adds it as a bitmap watermark keyed by its URI string. A null bitmap or any
	 * exception leaves the watermarks unchanged.
	 */
	override fun onImageSelected(uri: Uri) {
		lifecycleScope.launch(Dispatchers.IO) {
			val width = binding.watermarksView.bmpRect.width() / 2
			val height = binding.watermarksView.bmpRect.height() / 2
			try {
				val cr = requireContext().contentResolver
				val bm = ImageUtils.loadBitmapFromUri(cr, uri, true, 1f, width, height)
				if (bm != null) {
					viewModel.addBitmap(bm, uri.toString())
				}
			} catch (e: Exception) {
			}
		}
	}

	/**
	 * Sets the preview scale type to fill in mode 1 and fit otherwise, matching bindUseCases. It
	 * then wires every control button and starts the update-log check.
	 */
	fun setupClickListeners() {
		setupWindowInsets()
		if (AppSettings.previewMode == 1) {
			binding.previewView.scaleType = PreviewView.ScaleType.FILL_CENTER
		} else {
			binding.previewView.scaleType = PreviewView.ScaleType.FIT_CENTER
		}
		binding.btnCameraCapture.setOnClickListener { takePhoto() }
		binding.watermarksView.setListener(this)
		binding.btnAllWms.setOnClickListener { openAlbumDialog() }
		binding.btnCameraSwitch.setOnClickListener { switchCamera() }
		binding.btnPhotoView.setOnClickListener { openPhotoAlbum() }
		binding.btnFlash.setOnClickListener { showFlashOptions() }
		binding.btnTimer.setOnClickListener { showTimerOptions() }
		binding.btnCameraMenu.setOnClickListener { showSettingsOptions() }
		binding.btnWmTemplate.setOnClickListener { showTemplateDialog() }
		binding.btnAiToolsSwitch.setOnClickListener { showAiCameraSwitch() }
		binding.btnResetTemplate?.setOnClickListener { showWatermarkSettings() }
		// postStartLocation only queues work on the album button, so the thumbnail load itself
		// runs on the main thread.
		lifecycleScope.launch(Dispatchers.IO) {
			postStartLocation()
		}
		checkUpdateLog()
	}

	/**
	 * Clears any watermark selection before shooting. Below Android 10 it needs the write
	 * permission first, and shows the tips dialog while the system prompt is open. Otherwise it
	 * may show an interstitial ad and then starts the capture.
	 */
	private fun takePhoto() {
		binding.watermarksView.clearWmSelection()
		if (AppUtils.isBelowAndroid10()) {
			if (hasPermission(writePermission)) {
				showInterstitialAd()
				startCapture()
				return
			}
			if (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") == null) {
				tipsDialog.show(childFragmentManager, "ShowTipsOnTopDlg")
			}
			writePermissionLauncher.launch(writePermission)
			return
		}
		showInterstitialAd()
		startCapture()
	}

	/**
	 * Opens the album when media access is anything but Denied. Otherwise it shows the tips dialog
	 * and requests the media permissions, and storagePermissionLauncher takes over from there.
	 */
	private fun openPhotoAlbum() {
		if (AppUtils.getMediaAccess(requireContext()) != StorageAccess.Denied) {
			loadPhotoAlbum()
			return
		}
		if (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") == null) {
			tipsDialog.show(childFragmentManager, "ShowTipsOnTopDlg")
		}
		storagePermissionLauncher.launch(storagePermissions)
	}

	private fun openAlbumDialog() {
		WaterMarkOptionsFragment.show(childFragmentManager, this)
	}

	/**
	 * Asks for confirmation before resetting the watermark settings. OK resets them, clears the
	 * selection, then refreshes and relays out the watermarks. Cancel does nothing.
	 */
	private fun showWatermarkSettings() {
		MaterialAlertDialogBuilder(requireContext(), R.style.AlertTheme).setTitle(R.string.notice)
			.setMessage(R.string.message)
			.setNegativeButton(R.string.cancel) { _, _ -> }
			.setPositiveButton(R.string.ok) { _, _ ->
				val data = viewModel.settingsLive.value!!
				// Assumes settingsLive already holds a value when OK is pressed.
				data.reset(requireContext())
				binding.watermarksView.clearWmSelection()
				viewModel.refresh()
				viewModel.relayout()
			}
			.setCancelable(true)
			.show()
		val data = viewModel.settingsLive.value
	}

	/**
	 * The tag check keeps a quick double tap from opening two flash dialogs. The same pattern
	 * guards the timer, AI-camera and settings dialogs.
	 */
	private fun showFlashOptions() {
		if (childFragmentManager.findFragmentByTag("FlashOptionsDialog") == null) {
			val k = ButtonDialog()
			k.setListener(this)
			k.show(childFragmentManager, "FlashOptionsDialog")
		}
	}

	private fun showTimerOptions() {
		if (childFragmentManager.findFragmentByTag("TimerOptionsDialog") == null) {
			val c = ActionDialog()
			c.setListener(this)
			c.show(childFragmentManager, "TimerOptionsDialog")
		}
	}

	/**
	 * Passes the current preview frame as the template thumbnail. PreviewView returns null when no
	 * frame is available, and the null is passed on.
	 */
	private fun showTemplateDialog() {
		val bmp = binding.previewView.bitmap
		val d = viewModel.settingsLive.value
		d?.setThumbnail(bmp)
		TemplateDialog.showDialog(childFragmentManager)
	}

	private fun showAiCameraSwitch() {
		if (childFragmentManager.findFragmentByTag("ai_cam_switch_dialog") == null) {
			val dlg = AdDialog()
			dlg.items = camConfig.aiCameras
			dlg.setListener(this)
			dlg.show(childFragmentManager, "ai_cam_switch_dialog")
		}
	}

	private fun showSettingsOptions() {
		if (childFragmentManager.findFragmentByTag("options_dialog") == null) {
			val x = WatermarkSettingsFragment()
			x.listener = this
			x.show(childFragmentManager, "options_dialog")
		}
	}

	/**
	 * Animates the switch button. The callback receives which camera the button now shows, stores
	 * the matching selector, and rebinds all use cases with it.
	 */
	fun switchCamera() {
		UiHelpers.flipButton(
			binding.btnCameraSwitch,
			camConfig.cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA,
			180f,
			R.drawable.ic_camera_rear,
			R.drawable.ic_camera_front
		) { isBack ->
			camConfig.cameraSelector =
				if (isBack) CameraSelector.DEFAULT_BACK_CAMERA else CameraSelector.DEFAULT_FRONT_CAMERA
			requestLocationUpdatesWithLooper()
		}
	}

	fun stopLocation() {
		if (locationClient != null) {
			locationClient!!.stopLocation()
		}
	}

	/**
	 * Builds the option once: a single fix, with address, without the cache. It builds the client
	 * once with the application context, then restarts it so a fresh request is always sent.
	 */
	fun startLocation() {
		if (locationOption == null) {
			locationOption = AMapLocationClientOption().apply {
				isOnceLocation = true
				isNeedAddress = true
				isLocationCacheEnable = false
			}
		}
		if (locationClient == null) {
			locationClient = AMapLocationClient(requireActivity().applicationContext).apply {
				setLocationOption(locationOption)
				setLocationListener(locationListener)
			}
		}
		restartLocation()
	}

	/**
	 * Stopping before starting makes a new single-fix request begin even if a previous one is
	 * still running.
	 */
	fun restartLocation() {
		if (locationClient != null) {
			locationClient!!.stopLocation()
			locationClient!!.startLocation()
		}
	}

	fun shutdownExecutor() {
		cameraExecutor.shutdown()
	}

	/**
	 * Updates the icon, applies the mode to the currently bound ImageCapture if there is one, and
	 * saves it. The next bindUseCases reads flashState, so the choice carries over to later
	 * bindings.
	 */
	fun setFlashMode(flash: Int) {
		flashState = flash
		binding.btnFlash.setImageResource(
			when (flash) {
				1 -> R.drawable.flash_on
				2 -> R.drawable.flash_off
				else -> R.drawable.flash_auto
			}
		)
		camConfig.imageCapture?.flashMode = flashState
		prefs.put("wcamera_flash_option", flashState)
	}

	/**
	 * Centres the focus ring on the tap. For example, a ring 80 px wide tapped at (200, 300) is
	 * placed at (160, 260). With animations on, it fades out over 300 ms after a 500 ms delay.
	 */
	fun showFocusIndicator(x: Float, y: Float) {
		val half = binding.focusRing.width / 2.0f
		binding.focusRing.x = x - half
		binding.focusRing.y = y - half
		binding.focusRing.visibility = View.VISIBLE
		binding.focusRing.alpha = 1f
		if (isAnimationEnabled()) {
			binding.focusRing.animate()
				.setStartDelay(500)
				.setDuration(300).alpha(0f)
				.setListener(object : Animator.AnimatorListener {
					// Set when the fade is cancelled, so the end callback does not hide the ring.
					// It is reset after each end.
					private var cancelled = false
					override fun onAnimationStart(animator: Animator) {}
					override fun onAnimationEnd(animator: Animator) {
						if (!cancelled) {
							binding.focusRing.visibility = View.INVISIBLE
						}
						cancelled = false
					}

					override fun onAnimationCancel(animator: Animator) {
						cancelled = true
					}

					override fun onAnimationRepeat(animator: Animator) {}
				}).start()
			return
		}
		// Without system animations, hide the indicator after a delay instead
		handler.removeCallbacks(hideRunnable)
		// Removing the pending runnable first means rapid taps restart the 800 ms countdown
		// instead of an earlier tap hiding the newest ring.
		handler.postDelayed(hideRunnable, 800)
	}

	private fun hideFocusHandler() {
		binding.focusRing.visibility = View.GONE
	}

	/**
	 * Reports animations as off when either the animator duration scale or the transition
	 * animation scale is 0. Both default to 1.0 when the setting is missing.
	 */
	fun isAnimationEnabled(): Boolean {
		val animatorDuration = Settings.Global.getFloat(
			requireContext().contentResolver,
			Settings.Global.ANIMATOR_DURATION_SCALE,
			1.0f
		)
		@Suppress("DEPRECATION")
		val transitionAnimationScale = Settings.Global.getFloat(
			requireContext().contentResolver,
			Settings.Global.TRANSITION_ANIMATION_SCALE,
			1.0f
		)
		return animatorDuration != 0.0f && transitionAnimationScale != 0.0f
	}

	/**
	 * Picks whichever of 4:3 and 16:9 is closer to the ratio of the longer side to the shorter.
	 * For 1080×2340 the ratio is 2.167: it is 0.833 from 4:3 and 0.389 from 16:9, so 16:9 wins. A
	 * tie goes to 4:3.
	 */
	fun chooseAspectRatio(width: Int, height: Int): Int {
		val longer = Math.max(width, height)
		val shorter = Math.min(width, height)
		val ratio = longer.toDouble() / shorter
		val diff4_3 = abs(ratio - 4.0 / 3)
		val diff16_9 = abs(ratio - 16.0 / 9)
		return if (diff4_3 <= diff16_9) {
			AspectRatio.RATIO_4_3
		} else AspectRatio.RATIO_16_9
	}

	/**
	 * Non-cancelable notice. Both buttons pop this screen off the back stack. OK first shows the
	 * recommendation sheet on the parent fragment manager, unless one with that tag is already
	 * present.
	 */
	fun showNoticeDialog() {
		MaterialAlertDialogBuilder(requireContext(), R.style.AlertTheme).setTitle(R.string.notice)
			.setMessage(R.string.notice_message)
			.setNegativeButton(R.string.cancel) { di, _ ->
				di?.dismiss()
				findNavController().popBackStack()
			}
			.setPositiveButton(R.string.ok) { di, _ ->
				if (parentFragmentManager.findFragmentByTag("AppRecommendationBottomSheet_TAG") == null) {
					AppRecommendationBottomSheet.newInstance()
						.show(parentFragmentManager, "AppRecommendationBottomSheet_TAG")
				}
				di.dismiss()
				findNavController().popBackStack()
			}
			.setCancelable(false)
			.show()
	}

	/**
	 * Chooses the aspect ratio and scale type, builds the preview, capture and analysis use cases,
	 * and binds them to this fragment's lifecycle. Mode 1 fills the view using the screen's
	 * nearest ratio. Other modes fit the view at 4:3.
	 */
	@Suppress("DEPRECATION")
	fun bindUseCases(b: CameraBinding) {
		val width: Int
		val height: Int
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			val windowMetrics = requireActivity().windowManager.currentWindowMetrics
			width = windowMetrics.bounds.width()
			height = windowMetrics.bounds.height()
		} else {
			val metrics = DisplayMetrics()
			b.previewView.display.getRealMetrics(metrics)
			width = metrics.widthPixels
			height = metrics.heightPixels
		}
		val ratio: Int
		if (AppSettings.previewMode == 1) {
			ratio = chooseAspectRatio(width, height)
			b.previewView.scaleType = PreviewView.ScaleType.FILL_CENTER
		} else {
			b.previewView.scaleType = PreviewView.ScaleType.FIT_CENTER
			ratio = AspectRatio.RATIO_4_3
		}
		// Requires the preview to be attached to a display, which is why callers reach this point
		// through a posted call or the provider listener.
		val rotation: Int = b.previewView.display.rotation
		displayId = b.previewView.display.displayId
		// Reached only after onCameraProviderReady has stored the provider. Without it the method
		// throws rather than binding.
		val cameraProvider = camConfig.cameraProvider
			?: throw IllegalStateException("Camera initialization failed.")
		val selector: CameraSelector = camConfig.cameraSelector
		// Preview
		preview = Preview.Builder()
			.setTargetAspectRatio(ratio).setTargetRotation(rotation).build()
		// Favours low latency over quality, at JPEG quality 85, using the current flash mode and
		// rotation. savePhoto later decodes its JPEG output.
		camConfig.imageCapture = ImageCapture.Builder()
			.setFlashMode(flashState)
			.setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
			.setTargetAspectRatio(ratio)
			.setTargetRotation(rotation)
			.setJpegQuality(85)
			.build()
		// RGBA frames, keeping only the newest, so a slow analyzer drops frames instead of
		// stalling the camera. The analyzer runs on cameraExecutor.
		val analysis = ImageAnalysis.Builder()
			.setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
			.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
			.setImageQueueDepth(2).setTargetRotation(rotation).build()
		analysis.setAnalyzer(cameraExecutor, ImageAnalyzer(viewModel))
		camConfig.imageAnalysis = analysis
		// Unbinding everything first lets a camera switch or mode change replace the earlier use
		// cases instead of adding to them.
		cameraProvider.unbindAll()
		try {
			camConfig.camera = cameraProvider.bindToLifecycle(
				this,
				selector,
				preview,
				camConfig.imageCapture,
				camConfig.imageAnalysis
			)
			// The surface provider is attached only after a successful bind. A binding error is
			// only logged, and camera keeps its previous value.
			preview?.setSurfaceProvider(b.previewView.surfaceProvider)
			// Signals a layout change, which the collector in observeViewModel turns into an
			// updateCropRect call.
			viewModel.layoutChanged.tryEmit(Unit)
		} catch (e: Exception) {
			Log.e("calmebex_note_camera", "Use case binding failed", e)
		}
	}

	/**
	 * Works out the rectangle the watermark view should cover and the initial bottom offset for
	 * watermarks. That offset is the preview height minus the capture button's top, plus 10. For
	 * example, 2000 − 1700 + 10 = 310.
	 */
	@Suppress("DEPRECATION")
	private fun updateCropRect() {
		binding.previewView.viewPort
		val size = preview?.resolutionInfo?.resolution
		val measuredWidth = binding.previewView.measuredWidth
		val measuredHeight = binding.previewView.measuredHeight
		WatermarkManager.wmBottomInitPosition =
			binding.previewView.measuredHeight.toFloat() - binding.btnCameraCapture.top + 10
		// Does nothing until the preview has a display and a resolution, which happens after
		// bindUseCases.
		if (binding.previewView.display != null && size != null) {
			var w = size.width
			var h = size.height
			// In portrait the width and height are swapped, so a 1920×1080 resolution becomes
			// 1080×1920 to match the view.
			if (measuredWidth < measuredHeight) {
				w = size.height
				h = size.width
			}
			val screenWidth: Int
			val screenHeight: Int
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				val metrics = requireActivity().windowManager.currentWindowMetrics
				screenWidth = metrics.bounds.width()
				screenHeight = metrics.bounds.height()
			} else {
				val dm = DisplayMetrics()
				binding.previewView.display.getRealMetrics(dm)
				screenWidth = dm.widthPixels
				screenHeight = dm.heightPixels
			}
			var cropRect = Rect(0, 0, screenWidth, screenHeight)
			// Mode 1 uses the full window bounds. Other modes use the resolution-sized rectangle.
			if (AppSettings.previewMode != 1) {
				cropRect = Rect(0, 0, w, h)
			}
			// An empty rectangle is skipped. On the first non-empty one, if there are no
			// watermarks and the tip is still enabled, the crop tip is shown once and turned off.
			if (!cropRect.isEmpty) {
				val data = viewModel.settingsLive.value!!
				binding.watermarksView.setBitmapRect(cropRect)
				if (data.allWatermarks.isEmpty() && AppSettings.showPreviewTip) {
					AppSettings.showPreviewTip = false
					viewModel.showMessage(getString(R.string.crop_tip), false)
				}
			}
			viewModel.relayout()
		}
	}

	/**
	 * Shows the progress bar while albums load into the shared companion list. It navigates to the
	 * album screen only when at least one folder was found, and shows a no-photo toast otherwise.
	 */
	fun loadPhotoAlbum() {
		lifecycleScope.launch {
			binding.progressBar.visibility = View.VISIBLE
			albums = loadAlbums()
			binding.progressBar.visibility = View.GONE
			if (albums.isNotEmpty()) {
				findNavController().navigate(R.id.action_camera_to_album)
			} else {
				Toast.makeText(requireContext(), R.string.no_photo, Toast.LENGTH_SHORT).show()
			}
		}
	}

	/**
	 * Returns whether the runnable was queued. The caller runs on the IO dispatcher, and posting
	 * moves the work to the main thread.
	 */
	private fun postStartLocation(): Boolean {
		return binding.btnPhotoView.post { requestLocationUpdates() }
	}

	/**
	 * Loads the latest photo into the album button when media access is not Denied, and does
	 * nothing otherwise.
	 */
	private fun requestLocationUpdates() {
		if (AppUtils.getMediaAccess(requireContext()) != StorageAccess.Denied) {
			lifecycleScope.launch {
				LoadLastPhoto(this@CameraFragment)(this)
			}
		}
	}

	/**
	 * Loads the URI into the album button as a round thumbnail with a placeholder. On error it
	 * tries once more without a listener, so repeated failures cannot loop. The returned
	 * Disposable belongs to the first request only.
	 */
	internal fun loadThumbnail(uri: Uri): Disposable {
		val imageView = binding.btnPhotoView
		return imageView.load(uri) {
			placeholder(R.drawable.ic_photo_placeholder)
			transformations(CircleCropTransformation())
			listener(object : ImageRequest.Listener {
				override fun onError(request: ImageRequest, result: ErrorResult) {
					super.onError(request, result)
					// Retry once on failure
					binding.btnPhotoView.load(uri) {
						placeholder(R.drawable.ic_photo_placeholder)
						transformations(CircleCropTransformation())
					}
				}
			})
		}
	}

	/**
	 * The provider arrives asynchronously. Its listener runs on the main executor with the binding
	 * captured now, so a later view change does not affect which binding is used.
	 */
	fun bindCameraProvider() {
		val f = ProcessCameraProvider.getInstance(requireActivity())
		val b = binding
		f.addListener(
			{ onCameraProviderReady(f, this, b) },
			ContextCompat.getMainExecutor(requireContext())
		)
	}

	/**
	 * Runs once the provider future is done, so get() returns at once or throws. A failed future
	 * gives a toast and stops. If the selected camera is missing, the method shows a toast and
	 * throws, and the exception leaves the listener.
	 */
	private fun onCameraProviderReady(
		future: ListenableFuture<ProcessCameraProvider>,
		fragment: CameraFragment,
		b: CameraBinding
	) {
		try {
			camConfig.cameraProvider = future.get()
		} catch (e: InterruptedException) {
			Toast.makeText(fragment.requireContext(), "Error starting camera", Toast.LENGTH_SHORT).show()
			return
		} catch (e: ExecutionException) {
			Toast.makeText(fragment.requireContext(), "Error starting camera", Toast.LENGTH_SHORT).show()
			return
		}
		// When the selected camera exists, the switch button state is updated before the use cases
		// are bound.
		if (fragment.isCameraAvailable(camConfig.cameraSelector)) {
			fragment.updateCameraSwitch(b)
			fragment.bindUseCases(b)
		} else {
			when (camConfig.cameraSelector) {
				CameraSelector.DEFAULT_BACK_CAMERA -> {
					Toast.makeText(fragment.requireContext(), "no back camera", Toast.LENGTH_SHORT).show()
					throw IllegalStateException("Back camera are unavailable")
				}
				CameraSelector.DEFAULT_FRONT_CAMERA -> {
					Toast.makeText(fragment.requireContext(), "no front camera", Toast.LENGTH_SHORT).show()
					throw IllegalStateException("Front camera are unavailable")
				}
				else -> throw IllegalStateException("Back and front camera are unavailable")
			}
		}
	}

	/**
	 * False both when the provider is not yet available and when no camera matches the selector.
	 */
	fun isCameraAvailable(camera: CameraSelector): Boolean {
		val provider = camConfig.cameraProvider
		return provider?.hasCamera(camera) ?: false
	}

	fun hasBackCamera(): Boolean {
		val provider = camConfig.cameraProvider
		return provider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false
	}

	fun hasFrontCamera(): Boolean {
		val provider = camConfig.cameraProvider
		return provider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false
	}

	/**
	 * The switch button is always shown but is enabled only when both a back and a front camera
	 * exist.
	 */
	fun updateCameraSwitch(binding: CameraBinding) {
		binding.btnCameraSwitch.visibility = View.VISIBLE
		binding.btnCameraSwitch.isEnabled = hasBackCamera() && hasFrontCamera()
	}

	/**
	 * On API 28 and later, sets the settings button's top margin to MainActivity.safeInsetTop
	 * whenever insets are applied to the container.
	 */
	@Suppress("DEPRECATION")
	fun setupWindowInsets() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			binding.cameraContainer.setOnApplyWindowInsetsListener { _, insets ->
				val params = binding.btnCameraMenu.layoutParams as
						ConstraintLayout.LayoutParams
				params.setMargins(0, MainActivity.safeInsetTop, 0, 0)
				insets.consumeStableInsets()
			}
		}
	}

	/**
	 * Hides or shows every camera control together, so nothing can be tapped during a self-timer
	 * countdown.
	 */
	private fun setControlsVisible(visible: Boolean) {
		val visibility = if (visible) View.VISIBLE else View.GONE
		binding.btnCameraSwitch.visibility = visibility
		binding.btnFlash.visibility = visibility
		binding.btnTimer.visibility = visibility
		binding.btnCameraCapture.visibility = visibility
		binding.btnAllWms.visibility = visibility
		binding.btnCameraMenu.visibility = visibility
		binding.btnWmTemplate.visibility = visibility
		binding.btnAiToolsSwitch.visibility = visibility
		binding.btnPhotoView.visibility = visibility
	}

	/**
	 * Offered after a write-permission denial while the system will still ask. Grant requests the
	 * permission again, and its launcher decides what happens next.
	 */
	fun showCameraPermissionDialog() {
		MaterialAlertDialogBuilder(requireContext(), R.style.AlertTheme)
			.setTitle(R.string.permission_title)
			.setMessage(R.string.permission_tips)
			.setNegativeButton(R.string.cancel) { di, _ -> di?.dismiss() }
			.setPositiveButton(R.string.grant) { di, _ ->
				writePermissionLauncher.launch(writePermission)
				di.dismiss()
			}
			.setCancelable(false)
			.show()
	}

	/**
	 * Same flow for media permissions. It shows the tips dialog again, unless one is already
	 * present, before asking.
	 */
	fun showStoragePermissionDialog() {
		MaterialAlertDialogBuilder(requireContext(), R.style.AlertTheme)
			.setTitle(R.string.permission_title)
			.setMessage(R.string.permission_tips)
			.setNegativeButton(R.string.cancel) { di, _ -> di?.dismiss() }
			.setPositiveButton(R.string.grant) { di, _ ->
				if (childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") == null) {
					tipsDialog.show(childFragmentManager, "ShowTipsOnTopDlg")
				}
				storagePermissionLauncher.launch(storagePermissions)
				di.dismiss()
			}
			.setCancelable(false)
			.show()
	}

	/**
	 * Shown when the system will no longer prompt. Grant opens this app's details page so the
	 * permission can be turned on by hand.
	 */
	fun showSettingsDialog() {
		MaterialAlertDialogBuilder(requireContext(), R.style.AlertTheme)
			.setTitle(R.string.permission_title)
			.setMessage(R.string.permission_tips)
			.setNegativeButton(R.string.cancel) { d, _ -> d?.dismiss() }
			.setPositiveButton(R.string.grant) { d, _ ->
				openAppSettings()
				d.dismiss()
			}
			.setCancelable(false)
			.show()
	}

	/**
	 * The package: URI selects this app's details page. NEW_TASK lets the settings screen start as
	 * its own task.
	 */
	fun openAppSettings() {
		val packageName = requireActivity().packageName
		val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
		intent.addCategory(Intent.CATEGORY_DEFAULT)
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		startActivity(intent)
	}

	fun showSavedToast() {
		Toast.makeText(requireContext(), R.string.saved, Toast.LENGTH_SHORT).show()
	}

	/**
	 * Shows the rating dialog at most 10 times in total, counted in its own preferences file. Each
	 * showing adds to the count whatever button is pressed.
	 */
	fun showAppRateDialog() {
		val prefs = requireContext()
			.getSharedPreferences("sp_calmebex_cm_options", Context.MODE_PRIVATE)
		val showCount = prefs.getInt("APP_RATE_SHOW", 0)
		if (showCount < 10) {
			val appRateText = getString(R.string.app_rate)
			val dialog = MaterialAlertDialogBuilder(requireContext(), R.style.AlertTheme)
				.setTitle(R.string.app_rate_title)
				.setMessage(appRateText)
				.setNegativeButton(R.string.cancel) { di, _ -> di?.dismiss() }
				.setPositiveButton(R.string.ok) { _, _ ->
					AppUtils.openAppStore(requireContext())
				}
				.setCancelable(false)
				.show()

			// Button colours are set after show(), because AlertDialog creates its buttons only
			// when it is shown.
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.LTGRAY)
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
			dialog.setCanceledOnTouchOutside(false)

			prefs.edit().putInt("APP_RATE_SHOW", showCount + 1).apply()
		}
	}

	/**
	 * Uses the stored code 25 as a marker. On the first run, for example with a fresh install
	 * reading 0, it shows the update log on the main thread and stores 25. On later runs it starts
	 * the update check instead.
	 */
	fun checkUpdateLog() {
		lifecycleScope.launch(Dispatchers.IO) {
			val prefs = requireContext().getSharedPreferences("nc_setting", Context.MODE_PRIVATE)
			if (prefs?.getInt("show_update_log_code", 0)!! == 25) {
				viewLifecycleOwner.lifecycleScope.launch { UpdateChecker.check(requireActivity()) }
				return@launch
			}
			withContext(Dispatchers.Main) { UpdateLogDialog.show(childFragmentManager) }
			requireContext().getSharedPreferences("nc_setting", Context.MODE_PRIVATE)
				.edit().putInt("show_update_log_code", 25).apply()
		}
	}

	/**
	 * Connects view-model streams to the view. It returns early when isSetUp() reports true. Most
	 * collectors run under repeatOnLifecycle(RESUMED), so they stop while paused and restart on
	 * resume.
	 */
	private fun observeViewModel() {
		if (isSetUp()) {
			return
		}
		WatermarkStateCollector(this).onViewCreated()
		viewLifecycleOwner.lifecycleScope.launch { LocationWatcher(this@CameraFragment)(this) }
		viewLifecycleOwner.lifecycleScope.launch {
			// Adds the location observer each time the fragment resumes, to match onPause removing
			// it.
			repeatOnLifecycle(Lifecycle.State.RESUMED) {
				viewModel.locationRequest.observe(viewLifecycleOwner, locationObserver)
			}
		}
		lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.RESUMED) {
				viewModel.settingsLive.asFlow().collect { binding.watermarksView.invalidate() }
			}
		}
		lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.RESUMED) {
				viewModel.tips.collect { tip ->
					Toast.makeText(requireContext(), tip, Toast.LENGTH_SHORT).show()
				}
			}
		}
		lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.RESUMED) {
				viewModel.layoutChanged.collect { updateCropRect() }
			}
		}
		// A positive time is formatted with the saved date format and pushed to the time
		// watermarks. A null or non-positive value sends -1 with empty text.
		viewModel.timeLive.observe(viewLifecycleOwner) { time ->
			if (time != null && time > 0L) {
				val text = time.toDate(AppSettings.dateFormat)
				viewModel.updateTimeWatermarks(time, text, false)
				return@observe
			}
			viewModel.updateTimeWatermarks(-1L, "", false)
		}
		// Redraws watermarks for a capture target or opens the album for an album target.
		// clearEvent is called after every value, including values that match neither target.
		viewModel.targetLive.observe(viewLifecycleOwner) { event ->
			binding.previewView.matrix
			if (event == WatermarkViewModel.UriTarget.CaptureTarget) {
				binding.watermarksView.invalidate()
			} else if (event == WatermarkViewModel.UriTarget.AlbumTarget) {
				loadPhotoAlbum()
			}
			viewModel.clearEvent()
		}
		lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.RESUMED) {
				viewModel.bitmapLive.asFlow().collect { binding.watermarksView.bmp = it }
			}
		}
		// collectLatest cancels an unfinished date sync when a newer date source arrives.
		// Collection runs only while the view is at least STARTED.
		viewLifecycleOwner.lifecycleScope.launch {
			SettingsRepository.observeDateSource(requireContext())
				.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
				.collectLatest {
					DateTimeWatermarkSync(this@CameraFragment).onViewCreated(it)
					binding.watermarksView.invalidate()
				}
		}
		// Each tick runs the time-error sync and redraws. A new tick cancels any sync still
		// running.
		viewLifecycleOwner.lifecycleScope.launch {
			viewModel.tickFlow
				.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
				.collectLatest {
					SyncTimeErrorCollector(this@CameraFragment).onViewCreated(it)
					binding.watermarksView.invalidate()
				}
		}
	}

	/**
	 * Rebinds the camera from scratch and makes sure the preview is visible. It is called on view
	 * creation, on preview mode changes and on camera switches.
	 */
	fun requestLocationUpdatesWithLooper() {
		clearState()
		bindCameraProvider()
		binding.previewView.visibility = View.VISIBLE
	}

	fun clearState() {}

	/**
	 * Shows an ad only when ads are enabled and the view model allows one, and hands the shown ad
	 * back to the view model.
	 */
	fun showInterstitialAd() {
		if (AdManager.isEnabled() && viewModel.canShowAd()) {
			AdManager.show(requireActivity()) { ad ->
				viewModel.setAd(ad)
			}
		}
	}

	// Runs the selected self-timer countdown, then captures
	fun startCapture(): Job {
		return lifecycleScope.launch(Dispatchers.Main) {
			binding.pbCaptureStatus.visibility = View.VISIBLE
			binding.tvCaptureStatus?.visibility = View.VISIBLE
			binding.tvCaptureStatus?.text = "\u62cd\u6444\u4e2d"
			when (timerMode) {
				TimerMode.Three -> {
					setControlsVisible(false)
					for (i in 3 downTo 1) {
						binding.tvCountdown.text = i.toString()
						delay(1000L)
					}
					setControlsVisible(true)
				}
				TimerMode.Ten -> {
					setControlsVisible(false)
					for (i in 10 downTo 1) {
						binding.tvCountdown.text = i.toString()
						delay(1000L)
					}
					setControlsVisible(true)
				}
				else -> binding.tvCountdown.text = ""
			}
			binding.tvCountdown.text = ""
			takePicture()
		}
	}

	/**
	 * Captures into memory with callbacks on the main executor. On success it switches the status
	 * text, saves on the IO dispatcher and plays the shutter sound. With no bound ImageCapture it
	 * does nothing.
	 */
	private fun takePicture() {
		val imageCapture = camConfig.imageCapture
		if (imageCapture != null) {
			imageCapture.takePicture(
				UiHelpers.getMainExecutor(requireContext()),
				object : ImageCapture.OnImageCapturedCallback() {
					override fun onCaptureSuccess(image: ImageProxy) {
						super.onCaptureSuccess(image)
						binding.tvCaptureStatus?.text = getString(R.string.saving)
						lifecycleScope.launch(Dispatchers.IO) {
							SaveCapturedPhoto(this@CameraFragment, image)(this)
						}
						lifecycleScope.launch {
							sensorHelper.playFromStart()
						}
					}

					override fun onError(exception: ImageCaptureException) {
						super.onError(exception)
						exception.printStackTrace()
					}
				})
		}
	}

	/**
	 * Plane 0 holds the JPEG bytes. They are decoded, turned upright using rotationDegrees and
	 * copied into a mutable bitmap. In mode 1 the bitmap is cropped to the preview, then filtered
	 * and saved. EXIF is read from the original bytes, given the stored location if there is one,
	 * and written to the saved URI.
	 */
	suspend fun savePhoto(image: ImageProxy, name: String): Uri? {
		val buffer = image.planes[0].buffer
		val remaining = buffer.remaining()
		val bytes = ByteArray(remaining)
		(buffer as Buffer).rewind()
		buffer.get(bytes)
		val decoded = BitmapFactory.decodeByteArray(bytes, 0, remaining)
		var rotated = ImageUtils.rotateBitmap(decoded, image.imageInfo.rotationDegrees.toFloat())
			.copy(Bitmap.Config.ARGB_8888, true)
		if (AppSettings.previewMode == 1) {
			rotated = cropToPreview(rotated)
		}
		val filtered = applyOpenCvFilter(rotated)
		val uri = viewModel.saveBitmap(filtered, requireContext(), getSaveFolder(), name)
		if (AppSettings.saveExifLocation) {
			val stream = ByteArrayInputStream(bytes)
			try {
				val exif = ExifInterface(stream)
				val location = viewModel.locationLive.value
				if (location != null) {
					exif.setLatLong(location.latitude, location.longitude)
				}
				if (uri != null) {
					ImageUtils.saveExif(exif, uri, requireContext())
				}
			} catch (e: IOException) {
			}
		}
		// Closing releases the frame back to CameraX. This happens only after the bytes and EXIF
		// are no longer needed.
		image.close()
		return uri
	}

	/**
	 * Stores the mode for startCapture and shows the icon that matches it. The when covers all
	 * three modes.
	 */
	fun setTimerMode(timer: TimerMode) {
		timerMode = timer
		binding.btnTimer.setImageResource(
			when (timer) {
				TimerMode.Three -> R.drawable.timer_three
				TimerMode.Ten -> R.drawable.timer_ten
				TimerMode.Off -> R.drawable.timer_off
			}
		)
	}

	// Crops the photo to the aspect ratio of the preview
	private fun cropToPreview(bmp: Bitmap): Bitmap {
		val w = binding.previewView.width
		val h = binding.previewView.height
		val bw = bmp.width
		val bh = bmp.height
		val scaleX = bw / w.toDouble()
		val scaleY = bh / h.toDouble()
		val srcRect = Rect(0, 0, bmp.width, bmp.height)
		return if (scaleX > scaleY) {
			val newW = scaleY * w
			srcRect.left = ((bmp.width - newW) / 2).toInt()
			srcRect.top = 0
			srcRect.right = (srcRect.left + newW).toInt()
			srcRect.bottom = bmp.height
			val cropped = Bitmap.createBitmap(
				bmp, srcRect.left, srcRect.top,
				srcRect.width(), srcRect.height()
			)
			cropped.copy(Bitmap.Config.ARGB_8888, true)
		} else if (scaleX < scaleY) {
			val newH = scaleX * h
			srcRect.left = 0
			srcRect.top = ((bmp.height - newH) / 2).toInt()
			srcRect.right = bmp.width
			srcRect.bottom = (srcRect.top + newH).toInt()
			val cropped = Bitmap.createBitmap(
				bmp, srcRect.left, srcRect.top,
				srcRect.width(), srcRect.height()
			)
			cropped.copy(Bitmap.Config.ARGB_8888, true)
		} else {
			bmp
		}
	}

	/**
	 * Applies the filter only when filterMode is 1. The photo is converted to grayscale and run
	 * through Canny edge detection with both thresholds at 50, and the single-channel edge map is
	 * copied into a new ARGB bitmap.
	 */
	fun applyOpenCvFilter(bmp: Bitmap): Bitmap {
		if (AppSettings.filterMode != 1) return bmp
		if (viewModel.bitmapLive.value != null) {
			return viewModel.bitmapLive.value!!
		}
		val mat = Mat()
		Utils.bitmapToMat(bmp, mat)
		Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGB2GRAY)
		Imgproc.Canny(mat, mat, 50.0, 50.0)
		val result = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888)
		Utils.matToBitmap(mat, result)
		return result
	}

	/**
	 * Shared by every instance and kept beyond any single fragment. camConfig is replaced in each
	 * onCreate, and albums is replaced by each loadPhotoAlbum.
	 */
	companion object {
		lateinit var camConfig: CameraConfigStore
		var albums: List<AlbumFolder> = emptyList()
	}
}
