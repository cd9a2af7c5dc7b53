/*
 * Hosts a GPSObserver, so GPS updates follow the service's create and destroy events.
 */
package cn.calmebex.notecamera.gps

import androidx.lifecycle.LifecycleService

class LocationService:LifecycleService(){

    init {
        val locationObserver = GPSObserver(this)
        lifecycle.addObserver(locationObserver)
    }
}
