/*
 * Global mutable settings: version, phone number, font URLs and download IDs keyed by string.
 */
package cn.calmebex.notecamera.dt

/*
* 基础设置
* */

object BaseOptionsNet {
    var version = 1
    var mobile: String = "+8610000000000"
    var fonts : MutableList<FontUrl> = mutableListOf()
    var downloadId : MutableMap<String, Long> = mutableMapOf()
}
