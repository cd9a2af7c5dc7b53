/*
 * Checks that LocationService passes GPS fixes to the listener in GPSObserver.WLocListener only
 * while the service is alive. The test installs a listener that records each fix and creates the
 * service through Robolectric. It then pushes a fix through the shadow LocationManager and drains
 * the main looper. Finally it destroys the service and checks that a second fix is not delivered.
 */
package cn.calmebex.notecamera.gps

import android.content.Context
import android.location.Location
import android.location.LocationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationServiceTest {
    @Test
    fun gpsFixReachesListenerWhileServiceRuns() {
        val got = mutableListOf<Location>()
        // The listener is set through the type, not through an instance, so it is shared state;
        // this assignment replaces whatever was there before.
        GPSObserver.WLocListener.locationChangeListener = object : OnLocationChanged {
            override fun onLocation(gLocation: Location) { got += gLocation }
            override fun location(latitude: Double, longitude: Double, address: List<String>) {}
        }
        val service = Robolectric.buildService(LocationService::class.java).create()
        val lm = service.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.0; longitude = 120.0 }
        shadowOf(lm).simulateLocation(fix)
        // Idling the main looper runs any callbacks that the simulated fix queued, before the
        // count is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, got.size)
        assertEquals(120.0, got[0].longitude, 0.0)

        service.destroy()
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The count must still be one, because after destroy the second fix must not reach the
        // listener.
        assertEquals(1, got.size)
    }
}
