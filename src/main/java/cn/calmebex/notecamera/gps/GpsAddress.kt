/*
 * Holds a latitude, longitude and address text, defaulting to zero and empty.
 */
package cn.calmebex.notecamera.gps

data class GpsAddress(
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var address: String = ""
)
