/*
 * Checks the location DAO against the app's Room database. A row inserted from a worker thread
 * comes back from getAll with the id that insert returned, and deleting that id leaves the table
 * empty.
 */
package cn.calmebex.notecamera.db

import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    @Test
    fun storesListsAndDeletesCustomLocations() {
        val dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).getLocationDao()
        // Room refuses the main thread: the DAO runs on a worker as the app would run it
        Executors.newSingleThreadExecutor().submit {
            val id = dao.insert(CustomLocation(latitude = 31.2, longitude = 121.5, address = "O'Brien's Rd"))
            // The expected row is built from the returned id, so this holds only if insert hands
            // back the key the row was stored under.
            assertEquals(listOf(CustomLocation(id, 31.2, 121.5, "O'Brien's Rd")), dao.getAll())
            dao.delete(id)
            assertEquals(emptyList<CustomLocation>(), dao.getAll())
        }.get()
    }
}
