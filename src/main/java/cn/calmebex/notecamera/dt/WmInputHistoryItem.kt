/*
 * Holds one input history entry, a date string and its text, stored as JSON through Moshi.
 */
package cn.calmebex.notecamera.dt

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WmInputHistoryItem(
    var sDate: String,
    var sText: String
)
