/*
 * A Moshi-serialisable record of upgrade data. app is the only property without a default, so the
 * adapter rejects JSON that lacks it.
 */
package cn.calmebex.notecamera.dt

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpgradeInfoService(
        var parse: Int = 0,
        var must: Boolean = true,
        var app: String,
        var code: Int = 0,
        val name: String = "",
        var url: String = "",
        var md5: String = "",
        var title: String = "",
        var content: String = "",
)
