/*
 * Converts InputHistory to and from a JSON object with one field, list, and hands the array itself
 * to Moshi's adapter for List<String>. While reading, a bit mask records which fields appeared.
 * That mask decides between the primary constructor and Kotlin's default-arguments constructor.
 */
package cn.calmebex.notecamera.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ClassName", "RedundantUnitReturnType", "FunctionName",
  "PrivatePropertyName", "RemoveRedundantQualifierName", "MemberVisibilityCanBePrivate",
  "ObjectPropertyName", "PropertyName", "LocalVariableName", "LocalVariableName",
  "LocalVariableName", "LocalVariableName", "LocalVariableName", "SpellCheckingInspection",
  "LocalVariableName")
class InputHistoryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InputHistory>() {
  private val options: JsonReader.Options = JsonReader.Options.of("list")

  private val listAdapter: JsonAdapter<MutableList<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "list") as JsonAdapter<MutableList<String>>

  @Volatile
  private var constructorRef: Constructor<InputHistory>? = null

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("InputHistory").append(')') }

  public override fun fromJson(reader: JsonReader): InputHistory {
    var list_: MutableList<String>? = null
    reader.beginObject()
    // Every bit starts set, and bit 0 is cleared once list is read; a bit still set means that
    // parameter takes its default.
    var mask0 = 0xffffffff.toInt()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for list throws instead of falling back to the default empty
          // list.
          list_ = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // Example: {"list":["a"]} leaves 0xfffffffe and calls the constructor directly, while {}
    // leaves all bits set and goes through the default-arguments constructor, which yields an
    // empty list.
    if (mask0 == 0xfffffffe.toInt()) {
      return InputHistory(
        list = list_!!
      )
    } else {
      // Looked up by reflection once, then cached in the volatile field for later reads.
      val localConstructor: Constructor<InputHistory> = this.constructorRef ?:
          InputHistory::class.java.getDeclaredConstructor(List::class.java, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(list_,
          mask0,
          null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: InputHistory?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list")
    listAdapter.toJson(writer, value_.list)
    writer.endObject()
  }
}
