/*
 * Maps a TBDateItem to its bare string t and back.
 */
package cn.calmebex.notecamera.utils.date

class TBDateItemAdapter {
    fun toJson(value: TBDateItem) = value.t

    fun fromJson(value: String) = TBDateItem(value)
}
