/*
 * Holds a watermark template's settings for Moshi to read and write: flags that choose whether
 * address, date and time appear, optional text and image watermark lists and styles, and template
 * width, height, file count and jsonSHA.
 */
package cn.calmebex.notecamera.dt.wm

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateConfig(
    var generatedAppVersion: Int = -1,
    var bShowAddress: Boolean = false,
    var bShowDate: Boolean = false,
    var bShowTime: Boolean = false,
    var listTexts: List<Watermark>? = null,
    var listImages: List<ImageWatermark>? = null,
    var addressStyle: AddressWatermark? = null,
    var timeStyle: DateTimeWatermark? = null,
    var dateStyle: DateTimeWatermark? = null,
    val tpWidth: Int = 0,
    val tpHeight: Int = 0,
    val nFileCount: Int = 0,
    val jsonSHA: String = "",
)
