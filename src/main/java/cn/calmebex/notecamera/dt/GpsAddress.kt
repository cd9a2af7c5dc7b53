/*
 * Mutable holder pairing a latitude and longitude with an address string.
 */
package cn.calmebex.notecamera.dt

data class GpsAddress(
    var lat : Double = 0.0,
    var lon : Double = 0.0,
    var address : String = ""
)
