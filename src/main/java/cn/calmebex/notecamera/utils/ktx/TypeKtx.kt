/*
 * Formats Long millisecond timestamps as strings with SimpleDateFormat in the default time zone.
 */
package cn.calmebex.notecamera.utils.ktx

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.formatUTC(strPattern: String = ""): String {
    val newPattern = if (TextUtils.isEmpty(strPattern)) {
        "yyyy-MM-dd HH:mm:ss"
    } else {
        strPattern
    }
    var sdf: SimpleDateFormat? = null
    try {
        // An invalid pattern throws here, and the result then becomes "NULL".
        sdf = SimpleDateFormat(newPattern, Locale.CHINA)
    } catch (ignored: Throwable) {
    }
    val date = Date(this)
    return if (sdf == null) "NULL" else sdf.format(date)
}

fun Long.toDateForPathName(): String = SimpleDateFormat("yyyyMMddhhmmss_SSS", Locale.US).format(Date())
fun Long.toDate(sFormat: String = ""): String {
    val sf = if (sFormat.isNotEmpty()) sFormat else "yyyy-MM-dd HH:mm E"
    // This uses the default locale, so E gives a weekday name in that language.
    return SimpleDateFormat(sf).format(Date(this))
}
