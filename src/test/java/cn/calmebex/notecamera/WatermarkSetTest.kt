/*
 * Checks the watermark set behind MainActivity's view model. It must persist across new view
 * models and reset to defaults. The ticker must rewrite the time text, and drawing onto a photo
 * must scale the preview layout and tile when asked. Saving must insert one MediaStore image, and
 * Moshi must round-trip every watermark kind. Native graphics mode makes bitmaps hold real drawn
 * pixels for the pixel scans.
 */
package cn.calmebex.notecamera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.provider.MediaStore
import app.camera.ads.WatermarkViewModel
import cn.calmebex.notecamera.dt.wm.AddressWatermark
import cn.calmebex.notecamera.dt.wm.DateTimeWatermark
import cn.calmebex.notecamera.dt.wm.ImageWatermark
import cn.calmebex.notecamera.dt.wm.Watermark
import com.squareup.moshi.Moshi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WatermarkSetTest {

    private fun viewModel(): WatermarkViewModel =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().viewModel

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A view model holding one text watermark, laid out on a 400x300 preview. */
    private fun oneText(text: String, tiled: Boolean = false): WatermarkViewModel {
        val vm = viewModel()
        // With these off, the set holds only the new text watermark, which the later tests index
        // as allWatermarks[0].
        vm.updateWatermarkFlags(false, false)
        vm.setGpsEnabled(false)
        vm.setText(text)
        idle()
        // nMode 1 is the tiled layout that tileModeCoversTheBitmap checks; 0 places the watermark
        // once.
        vm.settings.value!!.allWatermarks[0].nMode = if (tiled) 1 else 0
        // Drawing once on the 400x300 preview gives the watermark the wmLeft, wmTop, wmRight and
        // wmBottom that the photo checks scale by two.
        vm.settings.value!!.drawOverlays(Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)), Rect(0, 0, 400, 300))
        return vm
    }

    /** Draws the set onto a black 800x600 photo, as the camera's save does; returns the changed pixels' bounds. */
    private fun drawnBounds(vm: WatermarkViewModel): Rect? {
        val photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        runBlocking { vm.settings.value!!.drawWatermarks(photo) }
        var bounds: Rect? = null
        // Scans all 480000 pixels; each pixel that is no longer black widens the bounds, and a
        // photo left untouched returns null.
        for (y in 0 until 600) for (x in 0 until 800) if (photo.getPixel(x, y) != Color.BLACK) {
            bounds = (bounds ?: Rect(x, y, x + 1, y + 1)).apply { union(x, y) }
        }
        return bounds
    }

    @Test
    fun changedSetSurvivesNewViewModel() {
        oneText("Hello")
        val again = viewModel().settings.value!!
        // A changed set is kept, so the new view model sees none of the default date, time or
        // address flags and just the one text.
        assertFalse(again.isDefaultDate || again.isDefaultTime || again.isDefaultAddress)
        assertEquals(listOf("Hello"), again.allWatermarks.map { it.text })
    }

    @Test
    fun tickChangesDateTimeText() {
        val vm = viewModel()
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        // as the camera screen does with each time the ticker posts
        vm.timeLive.observeForever { t -> if (t > 0) vm.updateTimeWatermarks(t, format.format(Date(t)), false) }
        // Rounds down to the minute and adds 59.95 s, so base is 50 ms before the next minute.
        // With now at 125000 ms, base is 179950 and base + 50 is 180000, which falls in the next
        // minute, so two different texts should show up.
        val base = System.currentTimeMillis() / 60000 * 60000 + 59_950
        vm.syncTime(base)
        val texts = mutableSetOf<String>()
        // Up to 1000 rounds of 5 ms each, stopping as soon as two different texts have been seen.
        for (i in 0 until 1000) {
            Thread.sleep(5)
            idle()
            vm.settings.value!!.timeWatermark?.let { texts.add(it.text) }
            if (texts.size == 2) break
        }
        vm.stop()
        // The time watermark shows only the part of the format after the space, the hours and
        // minutes.
        assertEquals(setOf(format.format(Date(base)).substringAfter(" "), format.format(Date(base + 50)).substringAfter(" ")), texts)
    }

    @Test
    fun drawingChangesOnlyWhereTheWatermarkStands() {
        val vm = oneText("Note")
        val wm = vm.settings.value!!.allWatermarks[0]
        val bounds = drawnBounds(vm)!!
        // the photo is twice the preview: the watermark stands at twice its preview place
        val place = Rect((wm.wmLeft * 2).toInt() - 2, (wm.wmTop * 2).toInt() - 2, (wm.wmRight * 2).toInt() + 2, (wm.wmBottom * 2).toInt() + 2)
        assertTrue("$bounds in $place", place.contains(bounds))
    }

    @Test
    fun aNewWatermarkStacksOnTheResizedPreviewsLayout() {
        val vm = oneText("Note")
        val set = vm.settings.value!!
        val canvas = Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888))
        set.drawOverlays(canvas, Rect(0, 0, 800, 600))
        vm.setText("Second")
        idle()
        set.drawOverlays(canvas, Rect(0, 0, 800, 600))
        // it stands right above the first one's place on 800x600, not above its old 400x300 place
        val (first, second) = set.allWatermarks
        // One pixel of tolerance: the second watermark's bottom must meet the first's top.
        assertEquals(first.wmTop, second.wmBottom, 1f)
    }

    @Test
    fun tileModeCoversTheBitmap() {
        val bounds = drawnBounds(oneText("Tile", tiled = true))!!
        // Tiling must reach over three quarters of each side: more than 600 of 800 columns and 450
        // of 600 rows.
        assertTrue("$bounds", bounds.width() > 600 && bounds.height() > 450)
    }

    @Test
    fun savePutsOneImageIntoMediaStore() {
        val vm = viewModel()
        val app = MainApplication.context
        val uri = runBlocking { vm.saveBitmap(Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888), app, "DCIM/NoteCamera", "a.jpg") }
        // Only DATE_ADDED is queried; a count of one means the save inserted a single row.
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns.DATE_ADDED), null, null, null)!!.use {
            assertEquals(1, it.count)
            // the media store's dates are in seconds
            it.moveToFirst()
            assertTrue(abs(it.getLong(0) - System.currentTimeMillis() / 1000) < 60)
        }
        assertNotEquals(null, uri)
    }

    @Test
    fun resetRestoresTheDefaults() {
        oneText("Gone").settings.value!!.reset(MainApplication.context)
        val again = viewModel().settings.value!!
        assertTrue(again.isDefaultDate && again.isDefaultTime && again.isDefaultAddress)
        assertTrue(again.allWatermarks.isEmpty())
    }

    @Test
    fun moshiRoundTripOfEachKind() {
        val moshi = Moshi.Builder().build()
        fun <T : Watermark> roundTrip(type: Class<T>, wm: T) {
            val adapter = moshi.adapter(type)
            val json = adapter.toJson(wm)
            // Serializing, parsing and serializing again must give the same JSON, so a field lost
            // or changed on the way shows as a string difference without needing equals on the
            // watermark classes.
            assertEquals(json, adapter.toJson(adapter.fromJson(json)))
        }
        roundTrip(Watermark::class.java, Watermark("T1").apply { text = "Hi"; textColor = Color.RED; nMode = 1 })
        roundTrip(AddressWatermark::class.java, AddressWatermark().apply { primaryText = "Road 1"; secondaryText = "Park"; latitude = 1.5 })
        roundTrip(DateTimeWatermark::class.java, DateTimeWatermark("Date").apply { text = "2026-12-14"; dataSource = 1 })
        roundTrip(ImageWatermark::class.java, ImageWatermark("M1").apply { imageUri = "content://x/1"; angle = 30f })
    }
}
