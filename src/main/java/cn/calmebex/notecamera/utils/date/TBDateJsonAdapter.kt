/*
 * Moshi adapter that reads and writes TBDate as a JSON object with keys api and data, handing each
 * value to an adapter obtained from the Moshi instance passed in.
 */
package cn.calmebex.notecamera.utils.date

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TBDateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TBDate>() {
    /**
     * Key order fixes the indexes selectName returns: 0 for api, 1 for data, -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("api", "data")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "api")
    private val tBDateItemAdapter: JsonAdapter<TBDateItem> = moshi.adapter(TBDateItem::class.java,
        emptySet(), "data")

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("TBDate").append(')')
    }

    override fun fromJson(reader: JsonReader): TBDate? {
        var api2: String? = null
        var data2: TBDateItem? = null
        reader.beginObject()
        // Both keys are required: an explicit null throws unexpectedNull at once, while an absent
        // key throws missingProperty after the object ends; on a repeated key the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> api2 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("api", "api",
                        reader)
                1 -> data2 = tBDateItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                        "data", reader)
            }
        }
        reader.endObject()
        return TBDate(
                api2 ?: throw Util.missingProperty("api", "api", reader),
                data2 ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TBDate?) {
        // A null value is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("api")
        stringAdapter.toJson(writer, value_.api)
        writer.name("data")
        tBDateItemAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
