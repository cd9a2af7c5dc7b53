/*
 * Exercises the album screen, PreviewFragment, against a ContentProvider registered under the
 * media authority that holds three photo rows in memory. Tests reach the album in one of two ways:
 * from the camera's photo button, or by navigating MainActivity's graph after granting a single
 * media permission. They then tap the album's buttons and check the provider's rows, the info
 * dialog text and the partial-access tip. Loading and deleting complete asynchronously, so waitFor
 * polls while idling the main looper.
 */
package cn.calmebex.notecamera.ui

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore.MediaColumns
import android.view.View
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.exifinterface.media.ExifInterface
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import app.settings.AlbumPreferences
import cn.calmebex.notecamera.MainActivity
import cn.calmebex.notecamera.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import standin.camera.StandInCamera
import java.io.ByteArrayInputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AlbumViewerTest {

    /** Test stand-in for MediaStore: two photos in the app's folder, one elsewhere. */
    class FakeMediaStore : ContentProvider() {
        /**
         * Row order puts id 2 before id 1, so b.jpg is the first page. SIZE is in bytes: 3145728
         * is 3 × 1048576, which the info test expects to be shown as 3.00 mb.
         */
        val rows = mutableListOf(
            mapOf("_id" to 2L, MediaColumns.DISPLAY_NAME to "b.jpg", MediaColumns.RELATIVE_PATH to "Pictures/NoteCamera/", MediaColumns.SIZE to 3145728),
            mapOf("_id" to 1L, MediaColumns.DISPLAY_NAME to "a.jpg", MediaColumns.RELATIVE_PATH to "Pictures/NoteCamera/", MediaColumns.SIZE to 1048576),
            mapOf("_id" to 3L, MediaColumns.DISPLAY_NAME to "c.jpg", MediaColumns.RELATIVE_PATH to "DCIM/Camera/", MediaColumns.SIZE to 5),
        )

        /**
         * A URI ending in a numeric id matches that row only. Otherwise the first selection
         * argument is compared with RELATIVE_PATH, so a folder query returns the two rows under
         * Pictures and never c.jpg. Null args match nothing, and the selection string itself is
         * ignored.
         */
        private fun matches(row: Map<String, Any>, uri: Uri, args: Array<out String>?) =
            uri.lastPathSegment?.toLongOrNull()?.let { row["_id"] == it } ?: (row[MediaColumns.RELATIVE_PATH] == args?.get(0))

        /**
         * Rows come out in list order, whatever the sort. Only the requested columns are copied,
         * in projection order, and a column that a row lacks comes back as null. Projection must
         * be non-null once any row matches.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply { rows.filter { matches(it, uri, args) }.forEach { row -> addRow(projection!!.map { row[it] }) } }

        /**
         * Returns 1 whenever anything was removed, even when several rows matched, and 0
         * otherwise.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int =
            if (rows.removeIf { matches(it, uri, args) }) 1 else 0

        override fun onCreate() = true
        override fun getType(uri: Uri): String = "image/jpeg"
        /**
         * Inserting returns no URI and updating changes nothing; these tests only read and delete.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private val store = Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")

    /** Opens the album screen from MainActivity's graph with the given media permission. */
    private fun openAlbum(permission: String): PreviewFragment {
        // Only the permission passed in is granted, which lets one test compare full image access
        // with user-selected access.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(permission)
        AlbumPreferences.setPrivacyAccepted(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.previewFragment)
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // After navigate and the idle, the album is the nav host's primary fragment.
        return host.childFragmentManager.primaryNavigationFragment as PreviewFragment
    }

    private fun waitFor(done: () -> Boolean) {
        // After 200 rounds of 20 ms, about four seconds, it returns without failing, so the
        // assertion that follows reports the timeout.
        repeat(200) { if (done()) return; Thread.sleep(20); ShadowLooper.idleMainLooper() }
    }

    /** From the camera, the photo button opens the album; delete removes a photo; back returns to the camera. */
    @Test
    fun cameraOpensTheAlbumWhereDeleteRemovesAPhoto() {
        // configureInstance has to run before anything obtains the CameraX provider, and the
        // activity starts on the camera screen.
        ProcessCameraProvider.configureInstance(StandInCamera.config())
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        AlbumPreferences.setPrivacyAccepted(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        waitFor { host.childFragmentManager.primaryNavigationFragment is CameraFragment }
        (host.childFragmentManager.primaryNavigationFragment as CameraFragment).binding.btnPhotoView.performClick()
        waitFor { host.childFragmentManager.primaryNavigationFragment is PreviewFragment }
        val fragment = host.childFragmentManager.primaryNavigationFragment as PreviewFragment
        val pager = fragment.requireView().findViewById<ViewPager2>(R.id.galleryPager)
        // Two pages: the two rows in the app's folder, with c.jpg under DCIM left out.
        assertEquals(2, pager.adapter!!.itemCount)
        // With full READ_MEDIA_IMAGES access the select-more tip card stays hidden.
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.galleryCardView).visibility)

        // The page shown first is b.jpg with id 2, so this tap must remove that row from the
        // provider.
        fragment.requireView().findViewById<View>(R.id.galleryImageView2).performClick()
        waitFor { pager.adapter!!.itemCount == 1 }
        assertEquals(1, pager.adapter!!.itemCount)
        // Only id 2 is gone; id 1 and the row outside the folder remain, in their original order.
        assertEquals(listOf(1L, 3L), store.rows.map { it["_id"] })

        // galleryImageView1 leaves the album, and the camera must become the primary fragment
        // again.
        fragment.requireView().findViewById<View>(R.id.galleryImageView1).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(host.childFragmentManager.primaryNavigationFragment is CameraFragment)
        // Shuts down the provider, releasing the camera this test bound.
        ProcessCameraProvider.getInstance(activity).get().shutdownAsync().get()
    }

    @Test
    fun infoShowsTheSize() {
        val fragment = openAlbum(Manifest.permission.READ_MEDIA_IMAGES)
        // An empty stream is registered for media/2 so the info dialog can open the photo. The
        // size shown must then come from the SIZE column: 3145728 bytes shown as 3.00 mb.
        shadowOf(fragment.requireContext().contentResolver)
            .registerInputStreamSupplier(Uri.parse("content://media/external/images/media/2")) { ByteArrayInputStream(ByteArray(0)) }
        // galleryImageView3 opens the info dialog for the current page, b.jpg.
        fragment.requireView().findViewById<View>(R.id.galleryImageView3).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(message, message.contains("b.jpg") && message.contains("3.00 mb"))
    }

    @Test
    fun infoShowsAPhotoWhoseDateCannotBeRead() {
        val fragment = openAlbum(Manifest.permission.READ_MEDIA_IMAGES)
        val jpeg = File(fragment.requireContext().cacheDir, "b.jpg")
        // A real 8 by 8 JPEG is written, so ExifInterface has a valid file to add tags to.
        jpeg.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(jpeg).apply {
            setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2017:01:20 21:55:12")
            // An offset that cannot be parsed leaves the date unreadable, and the dialog must
            // still open and show the file name.
            setAttribute(ExifInterface.TAG_OFFSET_TIME, "local")
            saveAttributes()
        }
        shadowOf(fragment.requireContext().contentResolver)
            .registerInputStreamSupplier(Uri.parse("content://media/external/images/media/2")) { jpeg.inputStream() }
        fragment.requireView().findViewById<View>(R.id.galleryImageView3).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("b.jpg"))
    }

    @Test
    fun partialAccessShowsTheSelectMoreTip() {
        // READ_MEDIA_VISUAL_USER_SELECTED alone is partial access, so the select-more tip card is
        // shown.
        val fragment = openAlbum(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.galleryCardView).visibility)
    }
}
