package cn.calmebex.notecamera

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.adapters.TemplateAdapter
import app.template2.TemplateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class TemplatesTest {

    private fun start(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { ShadowLooper.idleMainLooper() }

    /** Runs the main looper until the condition holds (work on Dispatchers.Default/IO ends). */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(100) { if (condition()) return; Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertTrue(condition())
    }

    /** Opens the template list as CameraFragment's template button does; returns the listed names. */
    private fun openList(activity: MainActivity): TemplateDialog {
        TemplateDialog.showDialog(activity.supportFragmentManager)
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentByTag("TemplateDialog") as TemplateDialog
    }

    private fun names(dialog: TemplateDialog): List<String> {
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.listView)
        idleUntil { (list.adapter as TemplateAdapter).currentList != null }
        return (list.adapter as TemplateAdapter).currentList.map { it.name }
    }

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Types name into the input dialog that is showing and confirms it. */
    private fun enterName(name: String) {
        val alert = latestAlert()
        alert.window!!.decorView.editTexts().first().setText(name)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun View.editTexts(): List<EditText> =
        if (this is EditText) listOf(this) else (this as? ViewGroup)?.let { g ->
            (0 until g.childCount).flatMap { g.getChildAt(it).editTexts() }
        } ?: emptyList()

    private fun save(activity: MainActivity, name: String): File {
        openList(activity).requireView().findViewById<View>(R.id.endText).performClick()
        ShadowLooper.idleMainLooper()
        enterName(name)
        val dir = File(activity.getExternalFilesDir(null), "templates/default/$name")
        idleUntil { File(dir, "thumbnail.png").exists() && File(dir, "config.json").exists() }
        return dir
    }

    @Test
    fun saveThenListShowsTheTemplate() {
        val activity = start()
        save(activity, "blue")
        assertEquals(listOf("blue"), names(openList(activity)))
    }
}
