/*
 * Moshi adapter that reads and writes TBDateItem as an object with one string field, t. fromJson
 * records in a bit mask whether t was present, then uses either the plain constructor or the
 * Kotlin default-argument constructor. toJson always writes t.
 */
package cn.calmebex.notecamera.utils.date

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TBDateItemJsonAdapter(moshi: Moshi) : JsonAdapter<TBDateItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("t")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "t")

    @Volatile
    private var constructorRef: Constructor<TBDateItem>? = null

    override fun fromJson(reader: JsonReader): TBDateItem {
        var t: String? = null

        // All bits start set, and clearing bit 0 marks t as supplied. Example: {"t":"a"} leaves -2
        // and calls TBDateItem("a"), while {} leaves -1, so the default "" applies.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for t is rejected rather than falling back to the default.
                    t = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("t", "t", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown names and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffe.toInt()) {
            TBDateItem(t as String)
        } else {
            // Looked up once by reflection and cached; the field is volatile, so other threads see
            // the cached constructor.
            val localConstructor: Constructor<TBDateItem> = this.constructorRef
                ?: TBDateItem::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(t, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TBDateItem?): Unit = writer.run {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        beginObject()
        name("t")
        stringAdapter.toJson(writer, value_.t)
        endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("TBDateItem").append(')')
    }
}
