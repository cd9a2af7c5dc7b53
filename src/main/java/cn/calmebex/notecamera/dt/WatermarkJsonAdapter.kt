/*
 * Converts Watermark objects to and from JSON objects with one key per property, 38 keys in all.
 * Reading matches each name against the options table, passes the value to one of seven Moshi
 * adapters fetched once in the constructor, then builds the object and copies in every property
 * that appeared. Only id goes through a constructor; all other properties are assigned afterwards,
 * so they have to stay writable. Writing emits every key in the same order the options table lists
 * them, so toJson output can be read back by fromJson.
 */
package cn.calmebex.notecamera.dt

import android.graphics.Paint.Style
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WatermarkJsonAdapter(moshi: Moshi) : JsonAdapter<Watermark>() {
  /**
   * A name's position in this list is the index selectName returns, and the when branches in
   * fromJson are keyed by those indexes (id is 0, points is 37). Inserting or reordering a name
   * here shifts every later branch, so the same change must be made there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "isInit", "enableTouch",
      "text", "wmType", "textSize", "textColor", "alpha", "hasUnderLine", "textStyle",
      "textStrokeWidth", "textStrokeColor", "maxWidth", "imageScale", "textWScale", "nMode",
      "horizonGapPercent", "verticalGapPercent", "fontName", "backgroundColor", "backgroundCorner",
      "angle", "isBold", "isItalic", "textPadding", "isNewAdd", "align", "xStartPercent",
      "yStartPercent", "wmLeft", "wmTop", "wmRight", "wmBottom", "bgLeft", "bgTop", "bgRight",
      "bgBottom", "points")

  /**
   * Each adapter below serves every property of its type; the trailing name is only the first
   * property that uses it and gives context to Moshi's lookup error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isInit")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "wmType")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "textSize")

  /**
   * Paint.Style is an enum, so Moshi's built-in enum handling reads and writes it by constant
   * name, and an unknown name fails the whole parse.
   */
  private val styleAdapter: JsonAdapter<Style> = moshi.adapter(Style::class.java, emptySet(),
      "textStyle")

  /**
   * textWScale is the only double-valued property; every other fractional property goes through
   * floatAdapter.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "textWScale")

  private val floatArrayAdapter: JsonAdapter<FloatArray> = moshi.adapter(FloatArray::class.java,
      emptySet(), "points")

  @Volatile
  private var constructorRef: Constructor<Watermark>? = null

  /**
   * Returns a fixed label; the capacity matches its length, 21 characters for the prefix plus 9
   * for the type name plus 1 for the closing parenthesis, giving 31.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Watermark").append(')')
  }

  /**
   * Collects values into nullable locals while scanning, so null afterwards means the key was
   * absent. It then builds a Watermark and applies the collected values. The result is always a
   * Watermark itself, so an instance of a subclass that was written by toJson reads back as the
   * base type.
   */
  override fun fromJson(reader: JsonReader): Watermark {
    var id: String? = null
    var isInit: Boolean? = null
    var enableTouch: Boolean? = null
    var text: String? = null
    var wmType: Int? = null
    var textSize: Float? = null
    var textColor: Int? = null
    var alpha: Int? = null
    var hasUnderLine: Boolean? = null
    var textStyle: Style? = null
    var textStrokeWidth: Float? = null
    var textStrokeColor: Int? = null
    var maxWidth: Float? = null
    var imageScale: Float? = null
    var textWScale: Double? = null
    var nMode: Int? = null
    var horizonGapPercent: Int? = null
    var verticalGapPercent: Int? = null
    var fontName: String? = null
    var backgroundColor: Int? = null
    var backgroundCorner: Float? = null
    var angle: Float? = null
    var isBold: Boolean? = null
    var isItalic: Boolean? = null
    var textPadding: Int? = null
    var isNewAdd: Boolean? = null
    var align: Int? = null
    var xStartPercent: Float? = null
    var yStartPercent: Float? = null
    var wmLeft: Float? = null
    var wmTop: Float? = null
    var wmRight: Float? = null
    var wmBottom: Float? = null
    var bgLeft: Float? = null
    var bgTop: Float? = null
    var bgRight: Float? = null
    var bgBottom: Float? = null
    var points: FloatArray? = null
    // One bit per defaultable constructor parameter, where a set bit means the default should be
    // used. Starting at -1 marks every parameter as defaulted; only bit 0, for id, is ever
    // cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one, because each branch
      // simply reassigns its local.
      when (reader.selectName(options)) {
        0 -> {
             // A JSON null for a known key is rejected with an error that names the property and
             // the reader path; it never falls back to the default.
             id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                 reader)
             // Clearing bit 0 records that id was supplied: -1 and 0xfffffffe gives 0xfffffffe,
             // which is -2.
             mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
             isInit = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isInit",
                 "isInit", reader)
        }
        2 -> {
             enableTouch = booleanAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("enableTouch", "enableTouch", reader)
        }
        3 -> {
             text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
                 reader)
        }
        4 -> {
             wmType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmType",
                 "wmType", reader)
        }
        5 -> {
             textSize = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textSize",
                 "textSize", reader)
        }
        6 -> {
             textColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textColor",
                 "textColor", reader)
        }
        7 -> {
             alpha = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alpha", "alpha",
                 reader)
        }
        8 -> {
             hasUnderLine = booleanAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("hasUnderLine", "hasUnderLine", reader)
        }
        9 -> {
             textStyle = styleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textStyle",
                 "textStyle", reader)
        }
        10 -> {
             textStrokeWidth = floatAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("textStrokeWidth", "textStrokeWidth", reader)
        }
        11 -> {
             textStrokeColor = intAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("textStrokeColor", "textStrokeColor", reader)
        }
        12 -> {
             maxWidth = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxWidth",
                 "maxWidth", reader)
        }
        13 -> {
             imageScale = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageScale",
                 "imageScale", reader)
        }
        14 -> {
             textWScale = doubleAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("textWScale", "textWScale", reader)
        }
        15 -> {
             nMode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nMode", "nMode",
                 reader)
        }
        16 -> {
             horizonGapPercent = intAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("horizonGapPercent", "horizonGapPercent", reader)
        }
        17 -> {
             verticalGapPercent = intAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("verticalGapPercent", "verticalGapPercent", reader)
        }
        18 -> {
             fontName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fontName",
                 "fontName", reader)
        }
        19 -> {
             backgroundColor = intAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("backgroundColor", "backgroundColor", reader)
        }
        20 -> {
             backgroundCorner = floatAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("backgroundCorner", "backgroundCorner", reader)
        }
        21 -> {
             angle = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("angle", "angle",
                 reader)
        }
        22 -> {
             isBold = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBold",
                 "isBold", reader)
        }
        23 -> {
             isItalic = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isItalic",
                 "isItalic", reader)
        }
        24 -> {
             textPadding = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textPadding",
                 "textPadding", reader)
        }
        25 -> {
             isNewAdd = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isNewAdd",
                 "isNewAdd", reader)
        }
        26 -> {
             align = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("align", "align",
                 reader)
        }
        27 -> {
             xStartPercent = floatAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("xStartPercent", "xStartPercent", reader)
        }
        28 -> {
             yStartPercent = floatAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("yStartPercent", "yStartPercent", reader)
        }
        29 -> {
             wmLeft = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmLeft",
                 "wmLeft", reader)
        }
        30 -> {
             wmTop = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmTop", "wmTop",
                 reader)
        }
        31 -> {
             wmRight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmRight",
                 "wmRight", reader)
        }
        32 -> {
             wmBottom = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmBottom",
                 "wmBottom", reader)
        }
        33 -> {
             bgLeft = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgLeft",
                 "bgLeft", reader)
        }
        34 -> {
             bgTop = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgTop", "bgTop",
                 reader)
        }
        35 -> {
             bgRight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgRight",
                 "bgRight", reader)
        }
        36 -> {
             bgBottom = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgBottom",
                 "bgBottom", reader)
        }
        37 -> {
             points = floatArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("points",
                 "points", reader)
        }
        -1 -> {
             // Unknown name, skip it.
             reader.skipName()
             // skipName consumes only the name, so skipValue must also consume the value,
             // including any nested object or array; otherwise the next hasNext would see that
             // value instead of the next name.
             reader.skipValue()
        }
      }
    }
    // This succeeds only once the loop has consumed every name and value of the object.
    reader.endObject()
    val result: Watermark
    // mask0 equals -2 only when id was read, so id is non-null there and the !! below cannot fail.
    if (mask0 == 0xfffffffe.toInt()) {
        // All constructor parameters were read, invoke the constructor directly.
         result = Watermark(
             id = id!!
         )
    } else {
        // Reflectively invoke the synthetic defaults constructor.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<Watermark> = this.constructorRef ?:
                Watermark::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
        // Passing null for id while bit 0 is still set makes the Kotlin defaults constructor
        // compute id's default value instead. If Watermark lacks this (String, int, marker)
        // constructor, getDeclaredConstructor throws NoSuchMethodException.
        result = localConstructor.newInstance(
            /* id = */ id,
            /* mask0 = */ mask0,
            /* DefaultConstructorMarker = */ null
        )
    }
    // Apply setters.
      result.apply {
        // Each property keeps the value the constructor gave it unless its key was present. For
        // example, input {"id":"a","alpha":5} changes only alpha among these 37 assignments and
        // leaves the other 36 at their defaults.
        this.isInit = isInit ?: this.isInit
        this.enableTouch = enableTouch ?: this.enableTouch
        this.text = text ?: this.text
        this.wmType = wmType ?: this.wmType
        this.textSize = textSize ?: this.textSize
        this.textColor = textColor ?: this.textColor
        this.alpha = alpha ?: this.alpha
        this.hasUnderLine = hasUnderLine ?: this.hasUnderLine
        this.textStyle = textStyle ?: this.textStyle
        this.textStrokeWidth = textStrokeWidth ?: this.textStrokeWidth
        this.textStrokeColor = textStrokeColor ?: this.textStrokeColor
        this.maxWidth = maxWidth ?: this.maxWidth
        this.imageScale = imageScale ?: this.imageScale
        this.textWScale = textWScale ?: this.textWScale
        this.nMode = nMode ?: this.nMode
        this.horizonGapPercent = horizonGapPercent ?: this.horizonGapPercent
        this.verticalGapPercent = verticalGapPercent ?: this.verticalGapPercent
        this.fontName = fontName ?: this.fontName
        this.backgroundColor = backgroundColor ?: this.backgroundColor
        this.backgroundCorner = backgroundCorner ?: this.backgroundCorner
        this.angle = angle ?: this.angle
        this.isBold = isBold ?: this.isBold
        this.isItalic = isItalic ?: this.isItalic
        this.textPadding = textPadding ?: this.textPadding
        this.isNewAdd = isNewAdd ?: this.isNewAdd
        this.align = align ?: this.align
        this.xStartPercent = xStartPercent ?: this.xStartPercent
        this.yStartPercent = yStartPercent ?: this.yStartPercent
        this.wmLeft = wmLeft ?: this.wmLeft
        this.wmTop = wmTop ?: this.wmTop
        this.wmRight = wmRight ?: this.wmRight
        this.wmBottom = wmBottom ?: this.wmBottom
        this.bgLeft = bgLeft ?: this.bgLeft
        this.bgTop = bgTop ?: this.bgTop
        this.bgRight = bgRight ?: this.bgRight
        this.bgBottom = bgBottom ?: this.bgBottom
        // The decoded array is stored directly on the object; nothing here copies it.
        this.points = points ?: this.points
      }
    return result
  }

  /**
   * Writes all 38 keys every time, even those that still hold their default values, in the same
   * order the options table lists them.
   */
  override fun toJson(writer: JsonWriter, value_: Watermark?) {
    if (value_ == null) {
      // Nullable values must be handled by wrapping this adapter with nullSafe, which writes JSON
      // null itself and never reaches this method.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("isInit")
    booleanAdapter.toJson(writer, value_.isInit)
    writer.name("enableTouch")
    booleanAdapter.toJson(writer, value_.enableTouch)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("wmType")
    intAdapter.toJson(writer, value_.wmType)
    writer.name("textSize")
    floatAdapter.toJson(writer, value_.textSize)
    writer.name("textColor")
    intAdapter.toJson(writer, value_.textColor)
    writer.name("alpha")
    intAdapter.toJson(writer, value_.alpha)
    writer.name("hasUnderLine")
    booleanAdapter.toJson(writer, value_.hasUnderLine)
    writer.name("textStyle")
    // Written as the enum constant's name, the same form styleAdapter expects when reading.
    styleAdapter.toJson(writer, value_.textStyle)
    writer.name("textStrokeWidth")
    floatAdapter.toJson(writer, value_.textStrokeWidth)
    writer.name("textStrokeColor")
    intAdapter.toJson(writer, value_.textStrokeColor)
    writer.name("maxWidth")
    floatAdapter.toJson(writer, value_.maxWidth)
    writer.name("imageScale")
    floatAdapter.toJson(writer, value_.imageScale)
    writer.name("textWScale")
    // Goes through doubleAdapter to match how fromJson reads textWScale; writing it with
    // floatAdapter would not match that read path.
    doubleAdapter.toJson(writer, value_.textWScale)
    writer.name("nMode")
    intAdapter.toJson(writer, value_.nMode)
    writer.name("horizonGapPercent")
    intAdapter.toJson(writer, value_.horizonGapPercent)
    writer.name("verticalGapPercent")
    intAdapter.toJson(writer, value_.verticalGapPercent)
    writer.name("fontName")
    stringAdapter.toJson(writer, value_.fontName)
    writer.name("backgroundColor")
    intAdapter.toJson(writer, value_.backgroundColor)
    writer.name("backgroundCorner")
    floatAdapter.toJson(writer, value_.backgroundCorner)
    writer.name("angle")
    floatAdapter.toJson(writer, value_.angle)
    writer.name("isBold")
    booleanAdapter.toJson(writer, value_.isBold)
    writer.name("isItalic")
    booleanAdapter.toJson(writer, value_.isItalic)
    writer.name("textPadding")
    intAdapter.toJson(writer, value_.textPadding)
    writer.name("isNewAdd")
    booleanAdapter.toJson(writer, value_.isNewAdd)
    writer.name("align")
    intAdapter.toJson(writer, value_.align)
    writer.name("xStartPercent")
    floatAdapter.toJson(writer, value_.xStartPercent)
    writer.name("yStartPercent")
    floatAdapter.toJson(writer, value_.yStartPercent)
    writer.name("wmLeft")
    floatAdapter.toJson(writer, value_.wmLeft)
    writer.name("wmTop")
    floatAdapter.toJson(writer, value_.wmTop)
    writer.name("wmRight")
    floatAdapter.toJson(writer, value_.wmRight)
    writer.name("wmBottom")
    floatAdapter.toJson(writer, value_.wmBottom)
    writer.name("bgLeft")
    floatAdapter.toJson(writer, value_.bgLeft)
    writer.name("bgTop")
    floatAdapter.toJson(writer, value_.bgTop)
    writer.name("bgRight")
    floatAdapter.toJson(writer, value_.bgRight)
    writer.name("bgBottom")
    floatAdapter.toJson(writer, value_.bgBottom)
    writer.name("points")
    // points is written through the array adapter as a JSON array of numbers, the form case 37 of
    // fromJson reads back.
    floatArrayAdapter.toJson(writer, value_.points)
    // Closes the object opened by beginObject; the writer rejects an unbalanced close.
    writer.endObject()
  }
}
