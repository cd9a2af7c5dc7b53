/*
 * Exercises templates end to end through MainActivity. Templates are saved from the list dialog
 * into templates/default/<name> under the app's external files, then listed, applied, renamed,
 * deleted, shared as a zip and imported. Imports come either from a view intent or from the
 * picker. The helpers drive the real dialogs by their tags and view ids. They poll the main looper
 * because saving, listing and importing finish on background threads.
 */
package cn.calmebex.notecamera

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.adapters.TemplateAdapter
import app.template2.TemplateDialog
import app.zip.ZipManager
import cn.calmebex.notecamera.ui.TestMediaStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
        // Up to 100 rounds of a 20 ms sleep plus a looper run, about two seconds, before the final
        // assertion reports a timeout.
        repeat(100) { if (condition()) return; Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertTrue(condition())
    }

    /** Opens the template list as CameraFragment's template button does; returns the listed names. */
    private fun openList(activity: MainActivity): TemplateDialog {
        TemplateDialog.showDialog(activity.supportFragmentManager)
        ShadowLooper.idleMainLooper()
        // The dialog is found by the TemplateDialog tag that showDialog adds it under.
        return activity.supportFragmentManager.findFragmentByTag("TemplateDialog") as TemplateDialog
    }

    private fun names(dialog: TemplateDialog): List<String> {
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.listView)
        // The adapter gets its list from background work, so this waits until currentList is set
        // before mapping it.
        idleUntil { (list.adapter as TemplateAdapter).currentList != null }
        return (list.adapter as TemplateAdapter).currentList.map { it.name }
    }

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Types name into the input dialog that is showing and confirms it. */
    private fun enterName(name: String) {
        val alert = latestAlert()
        alert.window!!.decorView.editTexts().first().setText(name)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * Walks the view tree depth first, children in index order, collecting every EditText; any
     * other leaf contributes nothing.
     */
    private fun View.editTexts(): List<EditText> =
        if (this is EditText) listOf(this) else (this as? ViewGroup)?.let { g ->
            (0 until g.childCount).flatMap { g.getChildAt(it).editTexts() }
        } ?: emptyList()

    private fun save(activity: MainActivity, name: String): File {
        // endText on the list dialog opens the name input dialog.
        openList(activity).requireView().findViewById<View>(R.id.endText).performClick()
        ShadowLooper.idleMainLooper()
        enterName(name)
        // The click runs alone: the save goes on on Dispatchers.Default, and the looper runs the
        // rest (list refresh, toast, closing the sheet) when it has ended.
        shadowOf(Looper.getMainLooper()).runOneTask()
        // The folder is named after the entered name, so save(activity, "blue") writes
        // templates/default/blue.
        val dir = File(activity.getExternalFilesDir(null), "templates/default/$name")
        // repeat has no break: once config.json exists, the remaining rounds skip the sleep and
        // end at once, so the wait is at most 100 × 20 ms.
        repeat(100) { if (!File(dir, "config.json").exists()) Thread.sleep(20) }
        ShadowLooper.idleMainLooper()
        // The thumbnail must exist as well, so a save that writes only the config fails here.
        assertTrue(File(dir, "thumbnail.png").exists())
        return dir
    }

    @Test
    fun saveThenListShowsTheTemplate() {
        val activity = start()
        save(activity, "blue")
        // The toast begins with the template's name and a colon, which ties it to this save.
        idleUntil { ShadowToast.getTextOfLatestToast() == "blue:模板保存完毕" }
        assertEquals(listOf("blue"), names(openList(activity)))
    }

    /** The first template's card in the list. */
    private fun firstCard(dialog: TemplateDialog): View {
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.listView)
        names(dialog)
        // RecyclerView creates view holders only during layout. Without this fixed 1080x1200
        // measure and layout, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1200)
        return list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun openDetail(activity: MainActivity): View {
        firstCard(openList(activity)).performClick()
        ShadowLooper.idleMainLooper()
        // Clicking a card opens the detail dialog under the TemplateViewDlg tag in the activity's
        // fragment manager.
        return activity.supportFragmentManager.findFragmentByTag("TemplateViewDlg")!!.requireView()
    }

    @Test
    fun applyingRestoresItsSet() {
        val activity = start()
        val set = activity.viewModel.settings.value!!
        set.addStyledText("hello")
        save(activity, "hello")
        // The live set is changed after the save, so the saved copy differs from it and the final
        // check means something.
        set.removeWatermark(set.allWatermarks.first())
        set.addStyledText("other")
        // Long-pressing a card asks for confirmation; the positive button then applies the
        // template to the same set object.
        firstCard(openList(activity)).performLongClick()
        ShadowLooper.idleMainLooper()
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Applying replaces the whole list, so the later "other" watermark is gone and only the
        // saved text remains.
        assertEquals(listOf("hello"), set.allWatermarks.map { it.text })
    }

    @Test
    fun sharedZipImportsThroughViewIntent() {
        val activity = start()
        val dir = save(activity, "red")
        // zoom_caption_text on the detail dialog shares the template; the test waits until an
        // activity start has been recorded.
        openDetail(activity).findViewById<View>(R.id.zoom_caption_text).performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // The started intent wraps the actual send intent in EXTRA_INTENT, and that inner intent
        // carries the zip's uri in EXTRA_STREAM.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val zip = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Deleting the folder first means config.json can only reappear through the import.
        dir.deleteRecursively()
        start(Intent(Intent.ACTION_VIEW, zip))
        idleUntil { ShadowToast.getTextOfLatestToast() == "red:模板导入成功，请查看" }
        assertTrue(File(dir, "config.json").exists())
    }

    /** The picker's content uri names the zip only in its display name. */
    @Test
    fun pickedZipImportsUnderItsDisplayName() {
        val activity = start()
        val dir = save(activity, "green")
        val media = Robolectric.setupContentProvider(TestMediaStore::class.java, "media")
        // The zip is written to media.file(1), the file behind this first inserted row, so opening
        // the picked uri yields the zip's bytes.
        val picked = media.insert(Uri.parse("content://media/external/file"), ContentValues().apply { put(OpenableColumns.DISPLAY_NAME, "green.zip") })
        runBlocking { ZipManager.create(activity).zipDirectory(dir, media.file(1).path) { _, _ -> } }
        dir.deleteRecursively()
        // startText opens the picker through startActivityForResult; receiveResult answers that
        // request with the picked uri as if a user had chosen it.
        openList(activity).requireView().findViewById<View>(R.id.startText).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        idleUntil { ShadowToast.getTextOfLatestToast() == "green:模板导入成功，请查看" }
        assertTrue(File(dir, "config.json").exists())
    }

    @Test
    fun zipWithoutVerificationEntryIsRefused() {
        val zip = File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, "bad.zip")
        // A zip holding only an empty thumbnail.png lacks the entry the import verifies, so the
        // import must be refused.
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("thumbnail.png")); it.closeEntry() }
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.fromFile(zip)))
        idleUntil { ShadowToast.getTextOfLatestToast() == "模板验证失败，请使用合法模板文件" }
        assertTrue(!File(activity.getExternalFilesDir(null), "templates/default/bad").exists())
    }

    @Test
    fun renameAndDeleteChangeTheList() {
        val activity = start()
        save(activity, "old")
        // right_image on the detail dialog opens the rename input, which enterName fills and
        // confirms.
        openDetail(activity).findViewById<View>(R.id.right_image).performClick()
        ShadowLooper.idleMainLooper()
        enterName("new")
        ShadowLooper.idleMainLooper()
        val list = openList(activity)
        assertEquals(listOf("new"), names(list))
        // image_end on the card asks to delete; after confirming, the same dialog's list is polled
        // until it is empty.
        firstCard(list).findViewById<View>(R.id.image_end).performClick()
        ShadowLooper.idleMainLooper()
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { names(list).isEmpty() }
    }
}

