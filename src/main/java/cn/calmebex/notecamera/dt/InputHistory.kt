/*
 * A Moshi-serialisable holder of a mutable list of strings, which is empty by default.
 */
package cn.calmebex.notecamera.dt

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InputHistory(
    var list:MutableList<String> = mutableListOf(),
)
