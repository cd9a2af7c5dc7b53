/*
 * Fetches a plain-text page over HTTP and treats its first 13 characters as a millisecond
 * timestamp, returning -1 on any failure.
 */
package cn.calmebex.notecamera.utils.date

import android.text.TextUtils
import java.net.URL

/**
 * 通过 time.is 获取网络时间, 取返回内容的前十三位作为毫秒时间戳
 */
class NetTimes : BaseNetDate() {
    override fun getTime(): Long {
        val startTimes = System.currentTimeMillis()
        try {
            val url = URL("https://time.is/t/?zh.0.347.2464.0p.480.43d.1574683214663.1594044507830")
            val s = url.readText(Charsets.UTF_8)
            if (s.isNotEmpty() && s.length > 13) {
                val substring = (s.subSequence(0, 13))
                if (TextUtils.isDigitsOnly(substring)) {
                    val times = System.currentTimeMillis()
                    // Adds the request duration to the server value, e.g. a server value of 1000
                    // with 250 ms elapsed returns 1250.
                    return times - startTimes + substring.toString().toLong()
                }
            }
        } catch (ignored: Exception) {}
        return -1
    }

}
