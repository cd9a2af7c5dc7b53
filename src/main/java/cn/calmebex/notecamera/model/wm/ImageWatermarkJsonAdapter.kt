/*
 * Converts ImageWatermark objects to and from JSON objects with Moshi, one key per property.
 * Reading runs in three steps. It first collects each recognised key into a nullable local
 * variable. It then builds the object from the required sId. Last, it copies over only the keys
 * that were present, so absent keys keep the values the object has after construction. Writing
 * emits every key in a fixed order through shared per-type adapters. The options table, the
 * reading branches, the copy-back block and the writing sequence must all list the same
 * properties.
 */
package cn.calmebex.notecamera.model.wm

import android.graphics.Paint
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The adapters obtained from the Moshi instance are looked up once here and reused by every read
 * and write on this adapter instance.
 */
class ImageWatermarkJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ImageWatermark>() {
  /**
   * The position of each name is the index that selectName returns, and the `when` in fromJson
   * depends on that. For example, "text" at position 5 selects branch 5. A new property must be
   * appended here and given a branch with the same index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sId", "imageUri",
      "tpImageFileName", "isInit", "isLocked", "text", "wmType", "textSize", "textColorRGB", "alpha",
      "hasUnderLine", "textStyle", "textStrokeWidth", "textStrokeColor", "maxWidth", "imageScale",
      "textWScale", "nMode", "horizonGapPercent", "verticalGapPercent", "fontName",
      "backgroundColor", "backgroundCorner", "angle", "isBold", "isItalic", "textPadding",
      "isNewAdd", "align", "xStartPercent", "yStartPercent", "wmLeft", "wmTop", "wmRight",
      "wmBottom", "bgLeft", "bgTop", "bgRight", "bgBottom", "points")

  /**
   * A single String adapter serves sId, imageUri, tpImageFileName, text and fontName. The "sId"
   * argument only names the first property that uses it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sId")

  /**
   * This Boolean adapter is shared by isInit, isLocked, hasUnderLine, isBold, isItalic and
   * isNewAdd.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "isInit")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "wmType")

  private val floatAdapter: JsonAdapter<Float> =
      moshi.adapter(Float::class.java, emptySet(), "textSize")

  private val paintStyleAdapter: JsonAdapter<Paint.Style> =
      moshi.adapter(Paint.Style::class.java, emptySet(), "textStyle")

  /**
   * Only textWScale is a Double. The other scale and size values use the Float adapter.
   */
  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.java, emptySet(), "textWScale")

  /**
   * points is read and written through whatever adapter the Moshi instance supplies for
   * FloatArray.
   */
  private val floatArrayAdapter: JsonAdapter<FloatArray> = moshi.adapter(FloatArray::class.java,
      emptySet(), "points")

  /**
   * The capacity of 36 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 14 for "ImageWatermark" and 1 for ")".
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ImageWatermark").append(')')
  }

  /**
   * This reads one JSON object and returns a new ImageWatermark. It throws if sId is missing or if
   * any known key holds an explicit JSON null. Keys it does not recognise are ignored.
   */
  override fun fromJson(reader: JsonReader): ImageWatermark {
    // Each local starts as null, meaning the key has not been seen yet. Because explicit nulls
    // throw, a null left after the loop can only mean the key was absent.
    var sId: String? = null
    var imageUri: String? = null
    var tpImageFileName: String? = null
    var isInit: Boolean? = null
    var isLocked: Boolean? = null
    var text: String? = null
    var wmType: Int? = null
    var textSize: Float? = null
    var textColorRGB: Int? = null
    var alpha: Int? = null
    var hasUnderLine: Boolean? = null
    var textStyle: Paint.Style? = null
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
    // This throws if the next token is not the start of an object.
    reader.beginObject()
    while (reader.hasNext()) {
      // When a key appears twice, its branch runs twice and the later value overwrites the earlier
      // one.
      when (reader.selectName(options)) {
        // A JSON null here is rejected through Util.unexpectedNull instead of being stored. A key
        // that is simply missing is handled later, after the loop.
        0 -> sId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sId", "sId", reader)
        1 -> imageUri = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("imageUri", "imageUri", reader)
        2 -> tpImageFileName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("tpImageFileName", "tpImageFileName", reader)
        3 -> isInit = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isInit", "isInit", reader)
        4 -> isLocked = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isLocked", "isLocked", reader)
        5 -> text = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("text", "text", reader)
        6 -> wmType = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("wmType", "wmType", reader)
        7 -> textSize = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("textSize", "textSize", reader)
        8 -> textColorRGB = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("textColorRGB", "textColorRGB", reader)
        9 -> alpha = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("alpha", "alpha", reader)
        10 -> hasUnderLine = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("hasUnderLine", "hasUnderLine", reader)
        11 -> textStyle = paintStyleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("textStyle", "textStyle", reader)
        12 -> textStrokeWidth = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("textStrokeWidth", "textStrokeWidth", reader)
        13 -> textStrokeColor = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("textStrokeColor", "textStrokeColor", reader)
        14 -> maxWidth = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("maxWidth", "maxWidth", reader)
        15 -> imageScale = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("imageScale", "imageScale", reader)
        // textWScale is parsed as a Double to match its type. A value that is valid as a Float
        // elsewhere is read with double precision here.
        16 -> textWScale = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("textWScale", "textWScale", reader)
        17 -> nMode = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("nMode", "nMode", reader)
        18 -> horizonGapPercent = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("horizonGapPercent", "horizonGapPercent", reader)
        19 -> verticalGapPercent = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("verticalGapPercent", "verticalGapPercent", reader)
        20 -> fontName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("fontName", "fontName", reader)
        21 -> backgroundColor = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("backgroundColor", "backgroundColor", reader)
        22 -> backgroundCorner = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("backgroundCorner", "backgroundCorner", reader)
        23 -> angle = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("angle", "angle", reader)
        24 -> isBold = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isBold", "isBold", reader)
        25 -> isItalic = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isItalic", "isItalic", reader)
        26 -> textPadding = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("textPadding", "textPadding", reader)
        27 -> isNewAdd = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isNewAdd", "isNewAdd", reader)
        28 -> align = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("align", "align", reader)
        29 -> xStartPercent = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("xStartPercent", "xStartPercent", reader)
        30 -> yStartPercent = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("yStartPercent", "yStartPercent", reader)
        31 -> wmLeft = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("wmLeft", "wmLeft", reader)
        32 -> wmTop = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("wmTop", "wmTop", reader)
        33 -> wmRight = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("wmRight", "wmRight", reader)
        34 -> wmBottom = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("wmBottom", "wmBottom", reader)
        35 -> bgLeft = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("bgLeft", "bgLeft", reader)
        36 -> bgTop = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("bgTop", "bgTop", reader)
        37 -> bgRight = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("bgRight", "bgRight", reader)
        38 -> bgBottom = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("bgBottom", "bgBottom", reader)
        // This is the last known index (39). It must match the final entry of the options table.
        39 -> points = floatArrayAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("points", "points", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName drops the unknown key and skipValue drops its whole value, including any
          // nested object or array. Without both calls, the next hasNext and selectName would
          // start in the wrong place.
          reader.skipValue()
        }
      }
    }
    // This consumes the closing brace. The caller's reader is left positioned after this object.
    reader.endObject()
    // sId is the only property passed to the constructor and the only one whose absence fails the
    // read. For example, {"angle":15} throws a missing-property error even though angle is valid.
    return ImageWatermark(
        sId = sId ?: throw Util.missingProperty("sId", "sId", reader)
    ).apply {
      // Each assignment keeps the value set during construction when the key was absent. For
      // example, {"sId":"a","angle":15} sets angle to 15f and leaves imageUri and every other
      // property as constructed.
      this.imageUri = imageUri ?: this.imageUri
      this.tpImageFileName = tpImageFileName ?: this.tpImageFileName
      this.isInit = isInit ?: this.isInit
      this.isLocked = isLocked ?: this.isLocked
      this.text = text ?: this.text
      this.wmType = wmType ?: this.wmType
      this.textSize = textSize ?: this.textSize
      this.textColorRGB = textColorRGB ?: this.textColorRGB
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
      // points is assigned the array produced by the FloatArray adapter. When the key is absent,
      // the existing array is kept.
      this.points = points ?: this.points
    }
  }

  /**
   * This writes every property, whatever its value, so the output always has the same 40 keys in
   * the same order as the options table.
   */
  override fun toJson(writer: JsonWriter, value: ImageWatermark?) {
    // A null watermark is rejected here, unlike in JsonAdapter.nullSafe(), which writes a JSON
    // null for it.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each name call must be directly followed by exactly one value write. Otherwise the
    // JsonWriter throws on the next name or on endObject.
    writer.beginObject()
    writer.name("sId")
    stringAdapter.toJson(writer, value.sId)
    writer.name("imageUri")
    stringAdapter.toJson(writer, value.imageUri)
    writer.name("tpImageFileName")
    stringAdapter.toJson(writer, value.tpImageFileName)
    writer.name("isInit")
    booleanAdapter.toJson(writer, value.isInit)
    writer.name("isLocked")
    booleanAdapter.toJson(writer, value.isLocked)
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.name("wmType")
    intAdapter.toJson(writer, value.wmType)
    writer.name("textSize")
    floatAdapter.toJson(writer, value.textSize)
    writer.name("textColorRGB")
    intAdapter.toJson(writer, value.textColorRGB)
    writer.name("alpha")
    intAdapter.toJson(writer, value.alpha)
    writer.name("hasUnderLine")
    booleanAdapter.toJson(writer, value.hasUnderLine)
    writer.name("textStyle")
    paintStyleAdapter.toJson(writer, value.textStyle)
    writer.name("textStrokeWidth")
    floatAdapter.toJson(writer, value.textStrokeWidth)
    writer.name("textStrokeColor")
    intAdapter.toJson(writer, value.textStrokeColor)
    writer.name("maxWidth")
    floatAdapter.toJson(writer, value.maxWidth)
    writer.name("imageScale")
    floatAdapter.toJson(writer, value.imageScale)
    writer.name("textWScale")
    doubleAdapter.toJson(writer, value.textWScale)
    writer.name("nMode")
    intAdapter.toJson(writer, value.nMode)
    writer.name("horizonGapPercent")
    intAdapter.toJson(writer, value.horizonGapPercent)
    writer.name("verticalGapPercent")
    intAdapter.toJson(writer, value.verticalGapPercent)
    writer.name("fontName")
    stringAdapter.toJson(writer, value.fontName)
    writer.name("backgroundColor")
    intAdapter.toJson(writer, value.backgroundColor)
    writer.name("backgroundCorner")
    floatAdapter.toJson(writer, value.backgroundCorner)
    writer.name("angle")
    floatAdapter.toJson(writer, value.angle)
    writer.name("isBold")
    booleanAdapter.toJson(writer, value.isBold)
    writer.name("isItalic")
    booleanAdapter.toJson(writer, value.isItalic)
    writer.name("textPadding")
    intAdapter.toJson(writer, value.textPadding)
    writer.name("isNewAdd")
    booleanAdapter.toJson(writer, value.isNewAdd)
    writer.name("align")
    intAdapter.toJson(writer, value.align)
    writer.name("xStartPercent")
    floatAdapter.toJson(writer, value.xStartPercent)
    writer.name("yStartPercent")
    floatAdapter.toJson(writer, value.yStartPercent)
    writer.name("wmLeft")
    floatAdapter.toJson(writer, value.wmLeft)
    writer.name("wmTop")
    floatAdapter.toJson(writer, value.wmTop)
    writer.name("wmRight")
    floatAdapter.toJson(writer, value.wmRight)
    writer.name("wmBottom")
    floatAdapter.toJson(writer, value.wmBottom)
    writer.name("bgLeft")
    floatAdapter.toJson(writer, value.bgLeft)
    writer.name("bgTop")
    floatAdapter.toJson(writer, value.bgTop)
    writer.name("bgRight")
    floatAdapter.toJson(writer, value.bgRight)
    writer.name("bgBottom")
    floatAdapter.toJson(writer, value.bgBottom)
    writer.name("points")
    // points is written last, matching its final position in the options table. Its JSON form
    // comes entirely from the adapter the Moshi instance supplies for FloatArray.
    floatArrayAdapter.toJson(writer, value.points)
    writer.endObject()
  }
}
