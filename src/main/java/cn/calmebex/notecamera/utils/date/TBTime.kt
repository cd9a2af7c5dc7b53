/*
 * Fetches a JSON timestamp response, parses it with Moshi into TBDate and returns data.t plus the
 * request duration; failures return 0 instead of throwing.
 */
package cn.calmebex.notecamera.utils.date

import android.text.TextUtils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.net.URL

class TBTime : BaseNetDate() {

    private val sUrl = "https://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp"

    override fun getTime(): Long {
        val startTimes = System.currentTimeMillis()
        try {
            val url = URL(sUrl)
            val s = url.readText(Charsets.UTF_8)

            // An empty body returns 0, as do a null parse result, a JsonDataException and an
            // IOException.
            if (s.isEmpty()) return 0

            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).add(
                TBDateItemAdapter()
            ).build()
            val adapter = moshi.adapter(TBDate::class.java)
            try {
                val tbDate = adapter.fromJson(s) ?: return 0
                val t = tbDate.data.t
                val timestamps =
                    if (t.isNotEmpty() && TextUtils.isDigitsOnly(t)) t.toLong() else 0L
                return timestamps + (System.currentTimeMillis() - startTimes)

            } catch (e: JsonDataException) {
                e.toString()
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
        return 0
    }
}
