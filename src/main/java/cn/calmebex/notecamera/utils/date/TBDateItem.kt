/*
 * Moshi-serializable holder of one string, t, which defaults to empty.
 */
package cn.calmebex.notecamera.utils.date

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TBDateItem(
    val t: String = ""
)
