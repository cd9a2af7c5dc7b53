/*
 * Drives MainActivity under Robolectric with the camera provider configured from StandInCamera, a
 * TestMediaStore provider and granted permissions, then checks the camera screen from end to end.
 * The tests cover startup through consent, saving a watermarked photo, the flash and timer
 * options, dragging and deleting the date watermark, display rotation, and a permission request
 * that outlives recreation. Most tests start with openCamera, which waits for a bound camera, a
 * laid-out watermark view and date watermark text, then draws the window once. waitFor polls by
 * idling the main looper and sleeping, so work that one idle does not finish has time to complete.
 * tearDown shuts the provider down so that each test configures it afresh.
 */
package cn.calmebex.notecamera.ui

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.Surface
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import app.core.PreferenceStore
import app.settings.AlbumPreferences
import cn.calmebex.notecamera.MainActivity
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.ui.SplashActivity
import kotlinx.coroutines.runBlocking
import app.settings.SettingsRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import standin.camera.StandInCamera
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var media: TestMediaStore
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun setUp() {
        // configureInstance has to run before anything asks for the camera provider, so it comes
        // first in setUp.
        ProcessCameraProvider.configureInstance(StandInCamera.config())
        // The tests read flashModes to count captures; clearing it here keeps each test's count to
        // its own captures.
        StandInCamera.flashModes.clear()
        // device time: the date source is kept in a DataStore file that outlives a test
        runBlocking { SettingsRepository.setDateSource(app, 0) }
        media = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // Every media source is reported with a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(100, 0) }
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES
        )
    }

    @After
    fun tearDown() {
        // The provider is shut down after each test so that the next setUp can configure it again.
        ProcessCameraProvider.getInstance(app).get().shutdownAsync().get()
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        // There are up to 1000 checks, 10 ms apart plus idling time, before the test fails with
        // the awaited description.
        repeat(1000) {
            if (cond()) return
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    private fun cameraOf(activity: MainActivity): CameraFragment? {
        // The camera screen is the nav host's primary navigation fragment; while another
        // destination is showing, the safe cast yields null.
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as? CameraFragment
    }

    /** After consent and the grants, MainActivity's graph goes from the splash to the bound camera. */
    private fun openCamera(): CameraFragment {
        // Consent is stored as accepted before the activity is built, so this path goes to the
        // camera without the consent dialog.
        AlbumPreferences.setPrivacyAccepted(true)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        waitFor("the camera screen") { cameraOf(activity) != null }
        val camera = cameraOf(activity)!!
        waitFor("the bound camera and the preview layout") {
            // An empty bmpRect means the watermark view has not yet laid out the preview area, so
            // watermark positions would not be settled.
            CameraFragment.camConfig.camera != null && !camera.binding.watermarksView.bmpRect.isEmpty
        }
        waitFor("the default date watermark") { camera.viewModel.settings.value!!.dateWatermark?.text?.isNotEmpty() == true }
        // The drag test redraws before it reads cornerPoints, so a full draw is done here as well,
        // to keep state computed while drawing current.
        drawScreen(camera)
        return camera
    }

    private fun drawScreen(camera: CameraFragment) {
        val root = camera.requireActivity().window.decorView
        // Drawing into an off-screen bitmap runs every view's drawing code without a visible
        // surface.
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
    }

    private fun capture(camera: CameraFragment) {
        camera.binding.btnCameraCapture.performClick()
        // Saving is done when the only MediaStore row has IS_PENDING set to 0; singleOrNull keeps
        // the wait going while there are zero rows or more than one.
        waitFor("the saved photo") { media.rows.singleOrNull()?.getAsInteger(MediaStore.MediaColumns.IS_PENDING) == 0 }
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // The down time and the event time are the same, and no meta state is set.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    @Test
    fun consentAndPermissionsLeadToTheCamera() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The intent that the splash started is given to MainActivity, so it starts the way it
        // does after the splash.
        val activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        val splashFragment = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as SplashFragment
        (splashFragment.childFragmentManager.findFragmentByTag("privacy_policy_tips_dlg") as DialogFragment)
            .requireView().findViewById<View>(R.id.subtitle_text).performClick()
        // The tap on the privacy dialog's subtitle is followed by a tap on the splash's second
        // card, and the test passes only if these lead to a bound camera.
        splashFragment.requireView().findViewById<View>(R.id.second_card).performClick()
        waitFor("the bound camera") { cameraOf(activity) != null && CameraFragment.camConfig.camera != null }
    }

    @Test
    fun shutterSavesOnePhotoWithTheWatermarksBurnedIn() {
        val camera = openCamera()
        capture(camera)
        val photo = BitmapFactory.decodeFile(media.file(1).path)
        assertEquals(640, photo.width)
        // getPixels fills the array row by row, with a stride equal to the photo width.
        val pixels = IntArray(photo.width * photo.height).also { photo.getPixels(it, 0, photo.width, 0, 0, photo.width, photo.height) }
        // The frame is plain grey; the time watermark is drawn in red.
        assertTrue(pixels.any { Color.red(it) > 200 && Color.green(it) < 90 })
        // The post-capture preview shares the photo through a chooser.
        waitFor("the post-capture preview") { camera.childFragmentManager.findFragmentByTag("SinglePreviewDialogFragment") != null }
        (camera.childFragmentManager.findFragmentByTag("SinglePreviewDialogFragment") as DialogFragment)
            .requireView().findViewById<View>(R.id.icon_start).performClick()
        // The share icon in the post-capture preview must start an ACTION_CHOOSER intent as the
        // next activity.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(camera.requireActivity()).nextStartedActivity.action)
    }

    @Test
    fun flashChoiceIsKeptAndReachesTheCapture() {
        val camera = openCamera()
        camera.binding.btnFlash.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = camera.childFragmentManager.findFragmentByTag("FlashOptionsDialog") as DialogFragment
        // buttonThird must store 1 under wcamera_flash_option; the 2 passed to getInt is only the
        // value returned when nothing is stored.
        dialog.requireView().findViewById<View>(R.id.buttonThird).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, PreferenceStore.getInstance(app).getInt("wcamera_flash_option", 2))
        capture(camera)
        // Exactly one capture, made with flash mode 1, shows that the stored choice reached the
        // capture.
        assertEquals(listOf(1), StandInCamera.flashModes)
    }

    @Test
    fun selfTimerDelaysTheCapture() {
        val camera = openCamera()
        camera.binding.btnTimer.performClick()
        ShadowLooper.idleMainLooper()
        (camera.childFragmentManager.findFragmentByTag("TimerOptionsDialog") as DialogFragment)
            .requireView().findViewById<View>(R.id.actionSecond).performClick()
        ShadowLooper.idleMainLooper()
        camera.binding.btnCameraCapture.performClick()
        // At 2500 ms into the countdown the display must read 1, and no capture may have happened
        // yet.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS)
        assertEquals("1", camera.binding.tvCountdown.text.toString())
        assertTrue(StandInCamera.flashModes.isEmpty())
        // Another 600 ms, 3100 ms in total, goes past the countdown, and waitFor then lets the
        // single capture land.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        waitFor("the capture after the countdown") { StandInCamera.flashModes.size == 1 }
    }

    @Test
    fun watermarksDragDeleteAndReset() {
        val camera = openCamera()
        val view = camera.binding.watermarksView
        val date = camera.viewModel.settings.value!!.dateWatermark!!
        val left = date.wmLeft
        // The touch point is the centre of the date watermark's bounds; a move of +30 in x and -40
        // in y must shift wmLeft by 30, within half a pixel.
        val (x, y) = (date.wmLeft + date.wmRight) / 2 to (date.wmTop + date.wmBottom) / 2
        touch(view, MotionEvent.ACTION_DOWN, x, y)
        touch(view, MotionEvent.ACTION_MOVE, x + 30, y - 40)
        assertEquals(left + 30, date.wmLeft, 0.5f)
        // The window is redrawn so that cornerPoints reflect the moved watermark before its corner
        // is touched.
        drawScreen(camera)
        val corners = date.cornerPoints
        // A down event on the first corner point, with x at index 0 and y at index 1, must remove
        // the date watermark from settings.
        touch(view, MotionEvent.ACTION_DOWN, corners[0], corners[1])
        assertNull(camera.viewModel.settings.value!!.dateWatermark)

        // Reset asks for confirmation, and pressing the positive button must bring back a default
        // date watermark.
        camera.binding.btnResetTemplate.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the default date watermark back") { camera.viewModel.settings.value!!.dateWatermark != null }
        assertTrue(camera.viewModel.settings.value!!.isDefaultDate)
    }

    @Test
    fun rotatingTheDisplayTurnsTheCapture() {
        val camera = openCamera()
        // Changing the shadow display's rotation must make the image capture's targetRotation
        // follow it.
        shadowOf(camera.binding.previewView.display).setRotation(Surface.ROTATION_90)
        ShadowLooper.idleMainLooper()
        assertEquals(Surface.ROTATION_90, CameraFragment.camConfig.imageCapture!!.targetRotation)
    }

    /** The album asks for the photos with its tips shown; the screen is recreated before the answer. */
    @Test
    fun tipsSurviveRecreationAndGoWithTheAnswer() {
        val camera = openCamera()
        // Denying READ_MEDIA_IMAGES makes the album button request it, and the tips are shown with
        // that request.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        camera.binding.btnPhotoView.performClick()
        ShadowLooper.idleMainLooper()
        // The request is taken from the first activity, so its code and permissions can be
        // answered on the recreated one.
        val request = shadowOf(controller.get()).lastRequestedPermission
        controller.recreate()
        waitFor("the camera screen again") { cameraOf(controller.get())?.isResumed == true }
        val again = cameraOf(controller.get())!!
        // The tips dialog must be restored in the recreated camera fragment.
        assertNotNull(again.childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg"))
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // All permissions are answered as granted; with no images in the store, the album must
        // show the no_photo toast and the tips dialog must be gone.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        waitFor("the album's answer, without the tips") {
            ShadowToast.getTextOfLatestToast() == app.getString(R.string.no_photo) &&
                again.childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") == null
        }
    }
}
