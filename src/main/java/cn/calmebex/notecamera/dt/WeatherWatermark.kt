/*
 * Watermark subtype whose initializer sets wmType to 6 after base construction.
 */
package cn.calmebex.notecamera.dt

class WeatherWatermark : Watermark() {
    init {
        wmType = 6
    }
}
