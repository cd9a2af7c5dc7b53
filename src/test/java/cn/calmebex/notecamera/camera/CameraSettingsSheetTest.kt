package cn.calmebex.notecamera.camera

import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.DialogFragment
import app.dialog.WatermarkSettingsFragment
import app.settings.AlbumPreferences
import app.settings.SettingsRepository
import cn.calmebex.notecamera.MainActivity
import cn.calmebex.notecamera.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CameraSettingsSheetTest {

    // the camera screen has made the activity's view model before its sheet opens
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { it.viewModel }

    private fun open(): View {
        WatermarkSettingsFragment().show(activity.supportFragmentManager, "options_dialog")
        ShadowLooper.idleMainLooper()
        return (activity.supportFragmentManager.findFragmentByTag("options_dialog") as DialogFragment).requireView()
    }

    /** The sheet keeps a choice off the main thread while it closes: waits until it is kept. */
    private fun choose(id: Int, kept: () -> Boolean) {
        open().findViewById<View>(id).performClick()
        waitFor(kept)
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** The settings DataStore outlives the test in this JVM: give the next tests device time again. */
    @After
    fun deviceTimeAgain() {
        ShadowLooper.idleMainLooper()
        choose(R.id.dateSourceSwitch) { runBlocking { SettingsRepository.observeDateSource(activity).first() } == 0 }
    }

    private fun View.checked(id: Int) = findViewById<CompoundButton>(id).isChecked

    @Test
    fun eachChoiceIsKeptAndShownAgain() {
        choose(R.id.styleTwoRadio) { AlbumPreferences.style == 2 }
        choose(R.id.faceLockSwitch) { AlbumPreferences.isFaceLocked }
        choose(R.id.optionBSwitch) { AlbumPreferences.optionB }
        choose(R.id.optionCSwitch) { AlbumPreferences.optionC }
        choose(R.id.dateSourceSwitch) { runBlocking { SettingsRepository.observeDateSource(activity).first() } == 1 }

        val sheet = open()
        waitFor { sheet.checked(R.id.dateSourceSwitch) }
        assertTrue(sheet.checked(R.id.styleTwoRadio))
        assertTrue(!sheet.checked(R.id.styleOneRadio))
        assertTrue(sheet.checked(R.id.faceLockSwitch))
        assertTrue(sheet.checked(R.id.optionBSwitch))
        assertTrue(sheet.checked(R.id.optionCSwitch))
        assertTrue(sheet.checked(R.id.dateSourceSwitch))
    }
}
