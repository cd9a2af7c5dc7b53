/*
 * Converts FontUrl to and from JSON objects keyed name, size, url and status. fromJson matches
 * keys through the precomputed options and records in a bitmask which fields appeared. When all
 * four appeared it calls the primary constructor; otherwise it calls the defaults constructor
 * reflectively, so missing fields take FontUrl's defaults. toJson writes all four fields in a
 * fixed order and rejects a null value.
 */
package cn.calmebex.notecamera.dt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FontUrlJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FontUrl>() {
  /**
   * The index order here matches the when branches in fromJson: 0 name, 1 size, 2 url, 3 status.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "size", "url", "status")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "size")

  @Volatile
  private var constructorRef: Constructor<FontUrl>? = null

  /**
   * Capacity 29 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("FontUrl").append(')') }

  override fun fromJson(reader: JsonReader): FontUrl {
    var name: String? = null
    // Placeholders for absent keys; their bits stay set in the mask, so the defaults constructor
    // replaces them with FontUrl's defaults.
    var size: Int = 0
    var url: String? = null
    var status: Int = 0
    // All bits start set, meaning use the default, and each key seen clears its own bit. For
    // example, JSON with only name and url leaves bits 1 and 3 set, so mask0 ends as 0xfffffffa.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for this non-null field throws instead of falling back to the default.
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
              reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
              reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the whole value, including any nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when bits 0 to 3 were all cleared, i.e. every key appeared, so the casts of name
    // and url cannot fail.
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      FontUrl(
        size = size,
        status = status,
        name = name as String,
        url = url as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<FontUrl> = this.constructorRef ?:
          FontUrl::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Takes the four field values, the mask telling Kotlin which parameters get their defaults,
      // and null for the marker slot.
      localConstructor.newInstance(
          name,
          size,
          url,
          status,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: FontUrl?) {
    if (value == null) {
      // Callers that need to write null must wrap this adapter with nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("size")
    intAdapter.toJson(writer, value.size)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
