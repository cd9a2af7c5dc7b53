/*
 * Opens the real camera screen on a CameraX provider configured with StandInCamera, then drives
 * its AI camera switch, its settings sheet and the network time option. openCamera and closeCamera
 * bracket every test. waitFor polls while also moving the looper clock, and dialog opens a sheet
 * by its button and returns its view by fragment tag.
 */
package cn.calmebex.notecamera.camera

import android.Manifest
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import analysis.ImageAnalyzer
import app.settings.AlbumPreferences
import app.settings.SettingsRepository
import cn.calmebex.notecamera.MainActivity
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.analysis.rgbaFrame
import cn.calmebex.notecamera.ui.CameraFragment
import cn.calmebex.notecamera.ui.DateTimeWatermarkSync
import config.AppSettings
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowLooper
import standin.camera.StandInCamera

/** The camera screen's AI camera switch and its settings sheet (with network time). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AiModesAndSettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var camera: CameraFragment
    private lateinit var screen: ActivityController<MainActivity>

    @Before
    fun openCamera() {
        // configureInstance must come before anything first asks for ProcessCameraProvider;
        // closeCamera's shutdown lets the next test configure it again.
        ProcessCameraProvider.configureInstance(StandInCamera.config())
        // Granted permissions and accepted privacy let MainActivity go straight to the camera
        // screen instead of the consent flow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        AlbumPreferences.setPrivacyAccepted(true)
        // the date source is kept in a DataStore file that outlives a test
        runBlocking { SettingsRepository.setDateSource(app, 0) }
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val host = screen.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Once reached, the camera fragment is the nav host's primary navigation fragment; let
        // assigns camera and yields non-null to end the wait.
        waitFor { (host.childFragmentManager.primaryNavigationFragment as? CameraFragment)?.let { camera = it } != null }
        // The tests need a bound camera, so the wait ends only once camConfig.camera is set.
        waitFor { CameraFragment.camConfig.camera != null }
    }

    @After
    fun closeCamera() {
        // a screen left open would go on following the settings DataStore
        screen.pause().stop().destroy()
        // get blocks until shutdown has finished, so the next openCamera finds the provider free
        // to configure.
        ProcessCameraProvider.getInstance(app).get().shutdownAsync().get()
    }

    private fun waitFor(done: () -> Boolean) {
        // 500 rounds of a 10 ms clock step and a 10 ms sleep, about five seconds, before the test
        // fails.
        repeat(500) {
            if (done()) return
            // the clock moves on too, so that animations end
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun dialog(button: View, tag: String): View {
        button.performClick()
        ShadowLooper.idleMainLooper()
        // The sheet is a DialogFragment in the camera fragment's child fragment manager; a missing
        // tag makes the cast throw.
        return (camera.childFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    private fun settings() = dialog(camera.binding.btnCameraMenu, "options_dialog")

    private fun View.checked(id: Int) = findViewById<CompoundButton>(id).isChecked

    @Test
    fun edgeModeTurnsFramesIntoEdgesOnTheScreen() {
        // the analyzer reads RGBA frames only
        assertEquals(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888, CameraFragment.camConfig.imageAnalysis!!.outputImageFormat)
        val grid = dialog(camera.binding.btnAiToolsSwitch, "ai_cam_switch_dialog").findViewById<RecyclerView>(R.id.itemList)
        // Position 1 of the grid is the edge mode: choosing it sets aiCameraId to 1 and closes the
        // switch dialog.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, AppSettings.aiCameraId)
        assertNull(camera.childFragmentManager.findFragmentByTag("ai_cam_switch_dialog"))

        // The same 32x24 black-white step as in AIAnalyzerTest, analyzed with the camera's own
        // view model so the result reaches watermarksView.
        ImageAnalyzer(camera.viewModel).analyze(rgbaFrame(32, 24) { x, _ -> if (x < 16) Color.BLACK else Color.WHITE })
        waitFor { camera.binding.watermarksView.bmp != null }
        val edges = camera.binding.watermarksView.bmp!!
        // Row 12 is the frame's middle row: red must appear next to the step in columns 14 to 17
        // and not at column 5.
        assertTrue((14..17).any { Color.red(edges.getPixel(it, 12)) > 0 })
        assertEquals(0, Color.red(edges.getPixel(5, 12)))
    }

    @Test
    fun eachSettingsChoiceIsKeptAndShownAgain() {
        // each choice closes the sheet and is kept off the main thread
        for ((id, kept) in listOf<Pair<Int, () -> Boolean>>(
            R.id.styleTwoRadio to { AlbumPreferences.style == 2 },
            R.id.modeSwitch to { AppSettings.previewMode == 1 },
            R.id.faceLockSwitch to { AlbumPreferences.isFaceLocked },
            R.id.optionBSwitch to { AlbumPreferences.optionB },
            R.id.optionCSwitch to { AlbumPreferences.optionC },
        )) {
            // Each round reopens the sheet, since the previous choice closed it.
            settings().findViewById<View>(id).performClick()
            waitFor(kept)
            ShadowLooper.idleMainLooper()
        }
        val sheet = settings()
        for (id in listOf(R.id.styleTwoRadio, R.id.modeSwitch, R.id.faceLockSwitch, R.id.optionBSwitch, R.id.optionCSwitch)) {
            assertTrue(sheet.checked(id))
        }
        // Choosing style two must leave style one unchecked.
        assertFalse(sheet.checked(R.id.styleOneRadio))
    }

    private fun networkTimeOn() {
        settings().findViewById<View>(R.id.dateSourceSwitch).performClick()
        // first() reads the DataStore's current value; polling until it is 1 confirms the switch
        // was stored.
        waitFor { runBlocking { SettingsRepository.observeDateSource(app).first() } == 1 }
    }

    @Test
    fun networkTimeComesFromTheTimeServersDateHeader() {
        // the time server that surefire's nc.time_url names, on this machine
        ServerSocket(47123, 50, InetAddress.getByName("127.0.0.1")).use { server ->
            thread {
                runCatching {
                    // Each connection has its request line read and gets a fixed response whose
                    // only header besides the length is Date. Closing the server at the end of use
                    // makes accept throw, and runCatching then ends the thread.
                    while (true) server.accept().use {
                        it.getInputStream().bufferedReader().readLine()
                        it.getOutputStream().write("HTTP/1.1 200 OK\r\nDate: Tue, 01 Jan 2030 08:00:00 GMT\r\nContent-Length: 0\r\n\r\n".toByteArray())
                    }
                }
            }
            networkTimeOn()
            // 1893484800000 is the Date header's instant in epoch milliseconds, so the time must
            // come from that header.
            waitFor { camera.viewModel.timeLive.value == 1893484800000L }
        }
        // These checks run after the server has closed, since the fetched time is already in the
        // view model.
        assertTrue(settings().checked(R.id.dateSourceSwitch))
        waitFor { camera.viewModel.settingsLive.value!!.dateWatermark?.text?.contains("2030") == true }
    }

    @Test
    fun aFailingTimeServerOffersDeviceTime() {
        // nothing listens on the time server's port, so the request fails
        networkTimeOn()
        lateinit var action: View
        // The failure shows a snackbar whose action button is found by the Material library's id.
        waitFor { camera.requireActivity().findViewById<View>(com.google.android.material.R.id.snackbar_action)?.let { action = it } != null }
        action.performClick()
        // The action switches the date source back to device time, after which a positive time
        // must follow.
        waitFor { runBlocking { SettingsRepository.observeDateSource(app).first() } == 0 }
        waitFor { camera.viewModel.timeLive.value!! > 0 }
    }

    @Test
    fun aLayoutPassKeepsTheDeviceTimeOnItsWay() {
        // the failing time server leaves the time unknown
        networkTimeOn()
        waitFor { camera.requireActivity().findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        ShadowLooper.idleMainLooper()
        // Starts the date and time sync directly on the camera fragment; it posts device time to
        // the main looper.
        DateTimeWatermarkSync(camera).onViewCreated(0)
        // the timer has posted device time, the main thread has not had it yet
        while (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(1)
        // The layout pass arrives while that post is still queued; the idle then runs both, and
        // the time and date text must survive.
        camera.viewModel.layoutChanged.tryEmit(Unit)
        ShadowLooper.idleMainLooper()
        assertTrue(camera.viewModel.timeLive.value!! > 0)
        assertFalse(camera.viewModel.settingsLive.value!!.dateWatermark!!.text.isNullOrEmpty())
    }
}
