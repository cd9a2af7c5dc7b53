/*
 * Converts WmInputHistoryItem to and from a JSON object with the keys sDate and sText. Moshi looks
 * this adapter up by name because the item class carries @JsonClass(generateAdapter = true).
 * Reading walks the object's keys in any order, while writing emits both keys in a fixed order.
 * Both directions share one String adapter.
 */
package cn.calmebex.notecamera.dt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WmInputHistoryItemJsonAdapter(moshi: Moshi) : JsonAdapter<WmInputHistoryItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sDate", "sText")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sDate")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("WmInputHistoryItem").append(')')
    }

    override fun fromJson(reader: JsonReader): WmInputHistoryItem {
        var sDate: String? = null
        var sText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 or 1 for the known keys and -1 for any other key, whose name and
            // value are then skipped; a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> sDate = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sDate", "sDate", reader)
                1 -> sText = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sText", "sText", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object fails here with missingProperty, while an explicit JSON
        // null has already failed above with unexpectedNull.
        return WmInputHistoryItem(
            sDate = sDate ?: throw Util.missingProperty("sDate", "sDate", reader),
            sText = sText ?: throw Util.missingProperty("sText", "sText", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: WmInputHistoryItem?) {
        // A null item is rejected rather than written as JSON null, so callers needing nulls must
        // wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sDate")
        stringAdapter.toJson(writer, value.sDate)
        writer.name("sText")
        stringAdapter.toJson(writer, value.sText)
        writer.endObject()
    }
}
