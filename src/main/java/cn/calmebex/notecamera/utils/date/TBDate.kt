/*
 * Parsed response body: the api name and a data item.
 */
package cn.calmebex.notecamera.utils.date

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TBDate (var api: String, var data: TBDateItem)
