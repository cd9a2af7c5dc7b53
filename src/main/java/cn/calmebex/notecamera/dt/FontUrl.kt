/*
 * Moshi JSON record; every field has a default and only status is mutable.
 */
package cn.calmebex.notecamera.dt

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FontUrl ( val name: String = "",
                val size: Int = 0,
                val url: String = "",
                var status: Int = 0,)
