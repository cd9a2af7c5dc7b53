/*
 * Reads and writes InputHistory as a JSON object with a single "list" key of strings. fromJson
 * records in a bit mask which keys appeared. When every key appeared it builds the object
 * directly; otherwise it calls the synthetic defaults constructor, which it caches after the first
 * reflective lookup. toJson always writes the key.
 */
package cn.calmebex.notecamera.dt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InputHistoryJsonAdapter(moshi: Moshi) : JsonAdapter<InputHistory>() {
    private val options: JsonReader.Options = JsonReader.Options.of("list")

    /**
     * The adapter is built once per instance and has no qualifiers.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), setOf(),
            "list")

    @Volatile
    private var constructorRef: Constructor<InputHistory>? = null

    override fun fromJson(reader: JsonReader): InputHistory {
        var list: List<String>? = null
        // A set bit means its property was absent; reading "list" clears bit 0, which turns -1
        // into -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    list = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list",
                        "list", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -2 means list was read, so the plain constructor is enough.
        if (mask0 == -2) {
            return InputHistory(
                list = list as MutableList<String>,
            )
        }
        // Missing properties fall back to the constructor defaults selected by the mask.
        val localConstructor: Constructor<InputHistory> = this.constructorRef
            ?: InputHistory::class.java.getDeclaredConstructor(List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // When "list" is absent, list is null and bit 0 is still set, so the constructor
        // substitutes the empty default list.
        return localConstructor.newInstance(list, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: InputHistory?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("list")
        listOfStringAdapter.toJson(writer, value.list)
        writer.endObject()
    }

    override fun toString() =
        buildString(34) { append("GeneratedJsonAdapter(").append("InputHistory").append(')') }
}
