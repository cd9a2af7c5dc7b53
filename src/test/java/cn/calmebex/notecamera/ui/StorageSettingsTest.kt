/*
 * Drives the storage settings screen inside MainActivity, with privacy acceptance stored before
 * the activity is built. It navigates to the screen and checks the default path. It then confirms
 * a sub-path with a doubled slash, which must be refused through the input layout's error, and
 * then a valid one. Choosing the DCIM root saves that sub-path under DCIM. Last, it sends a
 * dot-segment path through the save button, which must be refused with a toast and must leave the
 * stored path unchanged.
 */
package cn.calmebex.notecamera.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.settings.AlbumPreferences
import cn.calmebex.notecamera.MainActivity
import cn.calmebex.notecamera.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.StorageLocationStore

@RunWith(RobolectricTestRunner::class)
class StorageSettingsTest {

    @Test
    fun subPathIsCheckedThenSavedWithTheChosenRoot() {
        AlbumPreferences.setPrivacyAccepted(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.storageSettingsFragment)
        // Runs the work the navigation posted to the main looper, so the storage screen's views
        // exist before they are looked up.
        ShadowLooper.idleMainLooper()
        assertEquals("Pictures/NoteCamera", activity.findViewById<TextView>(R.id.currentPathText).text.toString())

        activity.findViewById<View>(R.id.editPathButton).performClick()
        activity.findViewById<EditText>(R.id.pathInput).setText("Work//2024")
        activity.findViewById<View>(R.id.confirmButton).performClick()
        // The rejection shows as the TextInputLayout error, compared with the same string resource
        // the screen uses.
        assertEquals(activity.getString(R.string.errorDoubleSlash), activity.findViewById<TextInputLayout>(R.id.pathInputLayout).error)

        activity.findViewById<EditText>(R.id.pathInput).setText("Work/2024")
        activity.findViewById<View>(R.id.confirmButton).performClick()
        // Choosing DCIM after confirming stores the root, then the confirmed sub-path, then a
        // trailing slash; idling lets that save finish before it is read back.
        activity.findViewById<View>(R.id.radioDcim).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("DCIM/Work/2024/", StorageLocationStore.load(activity).relativePath)
        // itemCount counts every history entry, including rows not on screen.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.historyRecycler).adapter!!.itemCount)

        // The save button refuses what the confirm button refuses.
        activity.findViewById<EditText>(R.id.subPathInput).setText("../Work")
        activity.findViewById<View>(R.id.saveButton).performClick()
        assertEquals(activity.getString(R.string.errorDotSegment), ShadowToast.getTextOfLatestToast())
        // The stored path is still the earlier one, so the refused save wrote nothing.
        assertEquals("DCIM/Work/2024/", StorageLocationStore.load(activity).relativePath)
    }
}
