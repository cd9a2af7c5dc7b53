/*
 * Ties GPS location updates to a lifecycle. On create it gets the LocationManager and registers a
 * WLocListener for GPS provider fixes. On destroy it unregisters that same listener. Each fix is
 * passed to the OnLocationChanged kept in the listener's companion object, so that callback is
 * shared by all listener instances and must be set from outside.
 */
package cn.calmebex.notecamera.gps

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.util.Locale

/**
 * 实时获取最新地址
 */
class GPSObserver(_ctx: Context) : LifecycleObserver {
    private var locationManager: LocationManager? = null
    var wLocListener: WLocListener? = null
    private val context: Context = _ctx
    /**
     * Built lazily on first access, which happens when startGetLocation creates the listener.
     */
    private val geoCoder: Geocoder by lazy {
        Geocoder(context, Locale.getDefault())
    }

    class WLocListener(val geo: Geocoder) : LocationListener {
        companion object {
            /**
             * While this is null, incoming fixes are ignored.
             */
            var locationChangeListener: OnLocationChanged? = null
        }
        override fun onLocationChanged(location: Location) {
            locationChangeListener?.let {
                setData(it, location)
            }
        }

        private fun setData(locationChange: OnLocationChanged, g: Location) {
            locationChange.onLocation(g)
        }

        private fun setData(
            locationChange: OnLocationChanged,
            lat: Double, lon: Double, list: List<String>
        ) {
            locationChange.location(lat, lon, list)
        }
    }


    /**
     * 开启gps定位, 注册回调
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun startGetLocation() {
        locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val listener = WLocListener(geoCoder)
        // Kept so stopGetLocation can remove the same instance that was registered.
        wLocListener = listener

        // 5秒一次定位, 8米
        locationManager?.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, 5000, 8F, listener
        )
    }


    /**
     * 停止访问gps,移除回调
     *
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun stopGetLocation() {
        val listener = wLocListener
        // If ON_CREATE never ran, there is no listener and nothing is removed.
        if (listener != null) {
            locationManager?.removeUpdates(listener)
        }
    }
}
