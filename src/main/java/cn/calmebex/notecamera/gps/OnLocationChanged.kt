/*
 * Receives location results, either as a raw Location or as coordinates with address lines.
 */
package cn.calmebex.notecamera.gps

import android.location.Location

interface OnLocationChanged {
    fun onLocation(gLocation: Location)
    fun location(latitude: Double, longitude: Double, address: List<String>)
}
