/*
 * Exercises the watermark editing screens reached from the camera screen's quick panel, with
 * MainActivity running under Robolectric, a configured camera provider and a TestMediaStore.
 * openCamera builds the activity, and findCamera waits for a bound CameraFragment; after
 * controller.recreate the same lookup refreshes activity and camera. Helpers open the quick panel,
 * open the editor of its last row, and bring a carousel action to the centre to get its option
 * panel. manager reads the shared settings whose watermarks the tests inspect. Text history is
 * checked through input_history.dat in filesDir, parsed with Moshi, and every test shuts the
 * camera provider down afterwards.
 */
package cn.calmebex.notecamera.ui.edit

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.location.Location
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.adapters.IconListAdapter
import app.core.AppUtils
import app.settings.AlbumPreferences
import cn.calmebex.notecamera.MainActivity
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.dt.GpsAddress
import cn.calmebex.notecamera.dt.InputHistory
import cn.calmebex.notecamera.dt.wm.ImageWatermark
import cn.calmebex.notecamera.ui.CameraFragment
import cn.calmebex.notecamera.ui.TestMediaStore
import cn.calmebex.notecamera.ui.options.WMOptionsFragment
import com.amap.api.location.AMapLocation
import com.squareup.moshi.Moshi
import kotlinx.coroutines.runBlocking
import app.settings.SettingsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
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
import standin.camera.StandInCamera
import java.io.File
import java.util.concurrent.TimeUnit

/** The editing screens, from the camera screen's watermark button. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditingTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var camera: CameraFragment
    private lateinit var media: TestMediaStore
    /**
     * manager is read on each use, so it follows the view model's current settings, including
     * after recreation.
     */
    private val manager get() = activity.viewModel.settingsLive.value!!
    private val history get() = File(activity.filesDir, "input_history.dat")
    /**
     * The adapter reads and writes the history file in the same JSON shape as InputHistory.
     */
    private val historyAdapter = Moshi.Builder().build().adapter(InputHistory::class.java)

    @Before
    fun openCamera() {
        ProcessCameraProvider.configureInstance(StandInCamera.config())
        media = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES)
        AlbumPreferences.setPrivacyAccepted(true)
        // device time: the date source is kept in a DataStore file that outlives a test
        runBlocking { SettingsRepository.setDateSource(RuntimeEnvironment.getApplication(), 0) }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        findCamera()
    }

    private fun findCamera() {
        activity = controller.get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Both the navigation to the camera screen and the camera binding must be done before a
        // test touches camera.
        await { host.childFragmentManager.primaryNavigationFragment is CameraFragment && CameraFragment.camConfig.camera != null }
        camera = host.childFragmentManager.primaryNavigationFragment as CameraFragment
    }

    @After
    fun closeCamera() {
        ProcessCameraProvider.getInstance(RuntimeEnvironment.getApplication()).get().shutdownAsync().get()
    }

    /**
     * Advancing the looper clock by one second also runs delayed tasks that fall due within that
     * second.
     */
    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    /** Runs the main looper until [done], while background work finishes. */
    private fun await(done: () -> Boolean) {
        // There are up to 100 checks, each after a one-second idle and 30 ms apart; if done still
        // fails, the final assert reports it.
        repeat(100) { idle(); if (done()) return; Thread.sleep(30) }
        assertTrue(done())
    }

    private fun quickPanel(): View {
        camera.binding.btnAllWms.performClick()
        idle()
        // The quick panel is a child of the camera fragment under this tag, and !! fails the test
        // if it is missing.
        return camera.childFragmentManager.findFragmentByTag("WaterMarkOptionsFragment")!!.requireView()
    }

    /** Opens the editor of the quick panel's last row. */
    private fun editLast(tag: String = "WatermarkEditFragment"): DialogFragment {
        quickPanel().findViewById<RecyclerView>(R.id.scroll_settings_list).let {
            // The last adapter position is the newest row; if that row is not laid out, its view
            // holder is null and !! fails.
            it.findViewHolderForAdapterPosition(it.adapter!!.itemCount - 1)!!.itemView.performClick()
        }
        idle()
        return camera.childFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    private fun editNewText(): DialogFragment {
        // After the trailing icon is tapped, the editor opens on the last row, which the tests
        // then treat as the watermark being edited.
        quickPanel().findViewById<View>(R.id.scroll_settings_trailing_icon).performClick()
        idle()
        return editLast()
    }

    /** Brings an action of the editor's carousel to the centre and taps it; returns the panel it shows. */
    private inline fun <reified T : Fragment> action(editor: Fragment, label: String): T {
        val rv = editor.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Items are matched on their shown label, so a changed string breaks the lookup;
        // indexOfFirst then gives -1, and the view holder lookup below fails.
        val index = (rv.adapter as IconListAdapter).dataSet.indexOfFirst { it.label == label }
        // In the editor, a tap on an item that is not centred only scrolls it, so the loop taps up
        // to four times and returns as soon as a panel of type T exists.
        repeat(4) {
            editor.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.let { return it }
            rv.scrollToPosition(index)
            idle()
            rv.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            idle()
        }
        return editor.childFragmentManager.fragments.filterIsInstance<T>().first()
    }

    /** Types into the text panel of the last watermark once its history is loaded, then closes the editor. */
    private fun type(text: String) {
        val editor = editLast()
        val panel = action<TextInputFragment>(editor, "Text").requireView()
        // The wait is done only when a history file exists, and the drop icon turning visible is
        // taken as the sign that loading is done.
        if (history.exists()) await { panel.findViewById<View>(R.id.img_drop).visibility == View.VISIBLE }
        panel.findViewById<EditText>(R.id.et_input).setText(text)
        editor.dismiss()
        idle()
    }

    /** The saved history; a file being rewritten reads as none. */
    private fun savedHistory(): List<String> = runCatching { historyAdapter.fromJson(history.readText())!!.list }.getOrDefault(emptyList())

    @Test
    fun typedTextShowsInTheWatermarkAndIsOfferedFromHistory() {
        editNewText().dismiss()
        type("Site 7")
        // The watermark text changes as soon as it is typed, but the history file may not be
        // written yet, so it is polled.
        assertEquals("Site 7", manager.allWatermarks.last().text)
        await { savedHistory() == listOf("Site 7") }

        val panel = action<TextInputFragment>(editLast(), "Text").requireView()
        val input = panel.findViewById<EditText>(R.id.et_input)
        // Clearing the input must bring the drop icon back, and picking the first popup row must
        // put the text back into both the field and the watermark.
        input.setText("")
        await { panel.findViewById<View>(R.id.img_drop).visibility == View.VISIBLE }
        panel.findViewById<View>(R.id.img_drop).performClick()
        // The history list is the content view of the application's latest popup window.
        val list = shadowOf(activity.application).latestPopupWindow.contentView as ListView
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertEquals("Site 7", input.text.toString())
        assertEquals("Site 7", manager.allWatermarks.last().text)
    }

    @Test
    fun historyKeepsTheLatestTwentyDistinctEntries() {
        // Seeds a full history from t1 to t20.
        history.writeText(historyAdapter.toJson(InputHistory((1..20).map { "t$it" }.toMutableList())))
        editNewText().dismiss()
        // t5 is already in the list, so typing it must neither duplicate it nor move it; t21 makes
        // 21 entries, so the oldest, t1, is dropped, leaving t2 to t21 in order.
        type("t5")
        type("t21")
        await { savedHistory().lastOrNull() == "t21" }
        assertEquals((2..21).map { "t$it" }, savedHistory())
    }

    @Test
    fun alphaChangeReachesTheDrawnWatermark() {
        val panel = action<AlphaFragment>(editNewText(), "Alpha")
        // Setting the slider to 128 must set the paint alpha to 128 and show 128 as the value
        // text.
        panel.binding.slider.value = 128f
        assertEquals(128, manager.allWatermarks.last().paint.alpha)
        assertEquals("128", panel.binding.valueText.text.toString())
    }

    @Test
    fun fontPanelTogglesDrawBackgroundAndOutline() {
        val panel = action<FontOptionsFragment>(editNewText(), "Font").requireView()
        val background = panel.findViewById<View>(R.id.switch_settings_image_six)
        val wm = manager.allWatermarks.last()
        // white text; the background and the outline are black
        fun blackPixels(): Int {
            // A fresh 800x800 bitmap is drawn on each call, and a pixel counts as black when it is
            // visible and its red is below 30, so white text alone counts 0.
            val photo = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)
            wm.drawTextOnBitmap(Canvas(photo), photo, true)
            return IntArray(800 * 800).also { photo.getPixels(it, 0, 800, 0, 0, 800, 800) }
                .count { Color.alpha(it) > 0 && Color.red(it) < 30 }
        }
        // Turning the background on must give some black pixels; with the background off and the
        // outline on, there must be fewer black pixels, but still some.
        assertEquals(0, blackPixels())
        background.performClick()
        val withBackground = blackPixels()
        assertTrue(withBackground > 0)
        background.performClick()
        panel.findViewById<View>(R.id.switch_settings_image_three).performClick()
        assertTrue(blackPixels() in 1 until withBackground)
    }

    @Test
    fun fillStrokeButtonGoesBackToFill() {
        val panel = action<FontOptionsFragment>(editNewText(), "Font").requireView()
        val button = panel.findViewById<View>(R.id.switch_settings_image_five)
        val wm = manager.allWatermarks.last()
        // The first press gives STROKE, checking switch_settings_switch_one then gives
        // FILL_AND_STROKE, and a second press must go back to FILL.
        button.performClick()
        assertEquals(Paint.Style.STROKE, wm.textStyle)
        panel.findViewById<CompoundButton>(R.id.switch_settings_switch_one).isChecked = true
        assertEquals(Paint.Style.FILL_AND_STROKE, wm.textStyle)
        button.performClick()
        assertEquals(Paint.Style.FILL, wm.textStyle)
    }

    @Test
    fun tileModeCoversThePhoto() {
        val panel = action<WatermarkEditFragment>(editNewText(), "Layout")
        // Choosing radio_second in the Layout panel must set nMode to 1.
        panel.requireView().findViewById<View>(R.id.radio_second).performClick()
        idle()
        val wm = manager.allWatermarks.last()
        assertEquals(1, wm.nMode)
        // The preview makes the tile for a tiled watermark, then the photo is drawn.
        wm.shader = runBlocking { AppUtils.updateWatermark(wm, 1200) }
        val photo = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888)
        runBlocking { manager.drawWatermarks(photo) }
        // Each 600x600 quarter of the 1200x1200 photo must hold at least one drawn pixel, so the
        // tiles reach all four quarters.
        for ((x0, y0) in listOf(0 to 0, 600 to 0, 0 to 600, 600 to 600)) {
            val pixels = IntArray(600 * 600)
            photo.getPixels(pixels, 0, 600, x0, y0, 600, 600)
            assertTrue(pixels.any { it != 0 })
        }
    }

    @Test
    fun importedFontIsListedAndDeleteRemovesIt() {
        val fontPanel = action<FontOptionsFragment>(editNewText(), "Font")
        fontPanel.requireView().findViewById<View>(R.id.switch_settings_image_two).performClick()
        idle()
        val sheet = fontPanel.childFragmentManager.findFragmentByTag("FontsFragment")!!.requireView()
        val list = sheet.findViewById<RecyclerView>(R.id.divider_list_list)
        // The count starts at 2 here, so an imported font has to raise it to 3.
        await { list.adapter!!.itemCount == 2 } // the system font and the bundled one

        val font = File(activity.cacheDir, "Mine.ttf")
        // A bundled asset font is copied into cacheDir as Mine.ttf, and this file is then returned
        // as the picked content.
        activity.assets.open("fonts/DejaVuSansMono-Oblique.ttf").use { i -> font.outputStream().use { i.copyTo(it) } }
        sheet.findViewById<View>(R.id.divider_list_title_text).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // Answering the GET_CONTENT request with the file's URI must copy it into filesDir/fonts,
        // add a third row and apply Mine to the last watermark.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(font)))
        val imported = File(activity.filesDir, "fonts/Mine.ttf")
        await { imported.exists() && list.adapter!!.itemCount == 3 }
        assertEquals("Mine", manager.allWatermarks.last().fontName)

        // Rows are found by their text among the laid-out children, so the Mine row has to be on
        // screen.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.image_text_text).text == "Mine" }
        // The delete icon asks for confirmation, and the positive button must remove the file and
        // clear the watermark's fontName.
        row.findViewById<View>(R.id.image_text_image_one).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the file goes first, then (on the same background job) the watermark's font
        await { !imported.exists() && manager.allWatermarks.last().fontName == "" }
    }

    @Test
    fun choosingAddressPartsChangesTheAddressText() {
        // The location carries a country, province, city and POI, and the address text starts as
        // the city and POI joined by a hyphen.
        activity.viewModel.setLocation(AMapLocation(Location("")).apply {
            latitude = 30.0; longitude = 120.0; country = "China"; province = "Zhejiang"; city = "Hangzhou"; poiName = "Park"
        })
        await { manager.addressWatermark?.text == "Hangzhou-Park" }
        val options = WMOptionsFragment()
        // The options fragment is added to the activity's content view and removed with commitNow;
        // after checkBox2 is tapped, the address text must gain the country in front.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, options).commitNow()
        options.requireView().findViewById<View>(R.id.checkBox2).performClick()
        activity.supportFragmentManager.beginTransaction().remove(options).commitNow()
        await { manager.addressWatermark?.text == "ChinaHangzhou-Park" }
    }

    @Test
    fun choosingANearbyPlaceChangesTheAddressText() {
        // The GPS address and the chosen POI give West Road 1-Park, and the list supplies the
        // places that AddressItemFragment offers.
        activity.viewModel.updateGps(GpsAddress(30.0, 120.0, "West Road 1"), "Park")
        activity.viewModel.updateAddress(listOf("Park", "Museum"))
        idle()
        assertEquals("West Road 1-Park", manager.addressWatermark!!.text)
        // scroll_settings_image_one opens the editor, which is then found under the
        // WatermarkEditFragment tag.
        quickPanel().findViewById<View>(R.id.scroll_settings_image_one).performClick()
        idle()
        val editor = camera.childFragmentManager.findFragmentByTag("WatermarkEditFragment") as DialogFragment
        val places = action<AddressItemFragment>(editor, "Address").requireView() as RecyclerView
        // Tapping the second place's title must replace the POI part of the text and close the
        // editor.
        places.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.titleText).performClick()
        idle()
        assertEquals("West Road 1-Museum", manager.addressWatermark!!.text)
        assertFalse(editor.isAdded)
    }

    private fun insertPhoto(): Uri {
        // Inserts one image row with a display name and bucket, then writes a 40x40 PNG into the
        // file the store gives for that row's ID.
        val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "logo.png"); put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera")
        })!!
        media.file(ContentUris.parseId(uri)).let { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it.outputStream()) }
        return uri
    }

    /** Picks the one photo from the photo sheet that is showing. */
    private fun pickPhoto() {
        val grid = camera.childFragmentManager.findFragmentByTag("SelectPictureFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.recycler_list)
        // The grid must show exactly one photo, the one that insertPhoto added.
        await { grid.childCount == 1 }
        grid.getChildAt(0).findViewById<View>(R.id.photoImage).performClick()
        // The pick is complete once the last watermark is an ImageWatermark.
        await { manager.allWatermarks.lastOrNull() is ImageWatermark }
    }

    /** The quick panel and then the photo sheet are each recreated by the system while open. */
    @Test
    fun recreatedPanelAndSheetStillAddThePickedImage() {
        val uri = insertPhoto()
        camera.binding.btnAllWms.performClick()
        idle()
        // The activity is recreated with the quick panel open, and findCamera then re-reads
        // activity and camera from the new instance.
        controller.recreate()
        findCamera()
        camera.childFragmentManager.findFragmentByTag("WaterMarkOptionsFragment")!!.requireView()
            .findViewById<View>(R.id.scroll_settings_leading_icon).performClick()
        idle()
        // A second recreation happens with the photo sheet open, and pickPhoto then works on the
        // restored sheet.
        controller.recreate()
        findCamera()
        pickPhoto()
        assertEquals(uri.toString(), (manager.allWatermarks.last() as ImageWatermark).imageUri)
    }

    @Test
    fun pickedImageBecomesAnImageWatermarkWithTheChosenAlpha() {
        val uri = insertPhoto()
        quickPanel().findViewById<View>(R.id.scroll_settings_leading_icon).performClick()
        idle()
        pickPhoto()
        assertEquals(uri.toString(), (manager.allWatermarks.last() as ImageWatermark).imageUri)
        val editor = editLast("ImageWaterMarkEditFragment")
        // Progress 128 must set the watermark alpha to 128 and show 50% as the label.
        editor.requireView().findViewById<android.widget.SeekBar>(R.id.seek_bar_group_seek_bar_one).progress = 128
        val wm = manager.allWatermarks.last() as ImageWatermark
        assertEquals(128, wm.alpha)
        assertEquals("50%", editor.requireView().findViewById<TextView>(R.id.seek_bar_group_label_one).text.toString())
    }
}
