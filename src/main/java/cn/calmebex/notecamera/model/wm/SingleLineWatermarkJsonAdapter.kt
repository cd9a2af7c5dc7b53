/*
 * Converts a SingleLineWatermark to and from a JSON object keyed by 41 property names. Reading
 * matches each name against the options table, whose position is the selectName index. It decodes
 * the value with the adapter for its type into a nullable local, and only after the whole object
 * is read does it build the watermark from sId and copy over the properties that appeared. Writing
 * emits every property in the same order through the same adapters, so toJson output reads back
 * through fromJson with the same values. The per-type adapters are looked up once from the Moshi
 * instance when this adapter is built.
 */
package cn.calmebex.notecamera.model.wm

import android.graphics.Paint.Style
import unnamed.JsonAdapter
import unnamed.JsonReader
import unnamed.JsonWriter
import unnamed.Moshi
import unnamed.Util.missingProperty
import unnamed.Util.unexpectedNull

/**
 * {@link JsonAdapter} for {@link SingleLineWatermark}.
 */
 class SingleLineWatermarkJsonAdapter(moshi: Moshi) : JsonAdapter<SingleLineWatermark>() {
  /**
   * The position of each name here is the index selectName returns, and the when branches in
   * fromJson depend on it, so inserting or reordering a name means renumbering every later branch.
   * Names must match the JSON keys exactly, and any other key reads as -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sId", "isLocked", "text", "wmType",
      "textSize", "textColorRGB", "backgroundColor", "alpha", "hasUnderLine", "textStyle",
      "textStrokeWidth", "textStrokeColor", "maxWidth", "imageScale", "textWScale", "nMode",
      "horizonGapPercent", "verticalGapPercent", "fontName", "lineWidth", "lineHeight", "lineStyle",
      "nBackgroundStyle", "backgroundCorner", "angle", "isBold", "isItalic", "textPadding",
      "isNewAdd", "align", "xStartPercent", "yStartPercent", "wmLeft", "wmTop", "wmRight",
      "wmBottom", "bgLeft", "bgTop", "bgRight", "bgBottom", "points")

  /**
   * One adapter per value type is shared by all properties of that type; this one also decodes
   * text and fontName. The trailing name is only the first property that uses it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sId")

  /**
   * Primitive class tokens back the boolean, int, float and double adapters, while their results
   * go into nullable locals so an absent key can be told apart from a value.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isLocked")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "wmType")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "textSize")

  private val paintStyleAdapter: JsonAdapter<Style> = moshi.adapter(Style::class.java, emptySet(),
      "textStyle")

  /**
   * textWScale is the only property read as a double. Its local, this adapter and the toJson call
   * must change together if the property's type changes.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "textWScale")

  /**
   * points is the only array property; a JSON null for it fails like the scalar properties rather
   * than clearing the array.
   */
  private val floatArrayAdapter: JsonAdapter<FloatArray> = moshi.adapter(FloatArray::class.java,
      emptySet(), "points")

  override fun toString(): String = "GeneratedJsonAdapter(SingleLineWatermark)"

  /**
   * Reads one JSON object and fails if sId is absent or if any known key holds an explicit null;
   * every other property is optional. When a key appears twice, the later value wins because its
   * local is simply overwritten.
   */
  override fun fromJson(reader: JsonReader): SingleLineWatermark {
    // Each local stays null until its key is read, which is how the apply block below knows
    // whether to keep the watermark's own value.
    var sId: String? = null
    var isLocked: Boolean? = null
    var text: String? = null
    var wmType: Int? = null
    var textSize: Float? = null
    var textColorRGB: Int? = null
    var backgroundColor: Int? = null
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
    var lineWidth: Float? = null
    var lineHeight: Float? = null
    var lineStyle: Int? = null
    var nBackgroundStyle: Int? = null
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

    // beginObject makes the reader reject input that is not a JSON object before any property is
    // decoded.
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName consumes a matched name and returns its index in options. For an unmatched name
      // it returns -1 and leaves the name in place to be skipped.
      when (reader.selectName(options)) {
        // Every branch has the same shape: decode with the type's adapter and throw from
        // unexpectedNull if the value is JSON null, so a present key can never leave its local
        // null.
        0 -> {
          sId = stringAdapter.fromJson(reader)
              ?: throw unexpectedNull("sId", "sId", reader)
        }
        1 -> {
          isLocked = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("isLocked", "isLocked", reader)
        }
        2 -> {
          text = stringAdapter.fromJson(reader)
              ?: throw unexpectedNull("text", "text", reader)
        }
        3 -> {
          wmType = intAdapter.fromJson(reader)
              ?: throw unexpectedNull("wmType", "wmType", reader)
        }
        4 -> {
          textSize = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("textSize", "textSize", reader)
        }
        5 -> {
          textColorRGB = intAdapter.fromJson(reader)
              ?: throw unexpectedNull("textColorRGB", "textColorRGB", reader)
        }
        6 -> {
          backgroundColor = intAdapter.fromJson(reader)
              ?: throw unexpectedNull("backgroundColor", "backgroundColor", reader)
        }
        7 -> {
          alpha = intAdapter.fromJson(reader)
              ?: throw unexpectedNull("alpha", "alpha", reader)
        }
        8 -> {
          hasUnderLine = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("hasUnderLine", "hasUnderLine", reader)
        }
        9 -> {
          textStyle = paintStyleAdapter.fromJson(reader)
              ?: throw unexpectedNull("textStyle", "textStyle", reader)
        }
        10 -> {
          textStrokeWidth = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("textStrokeWidth", "textStrokeWidth", reader)
        }
        11 -> {
          textStrokeColor = intAdapter.fromJson(reader)
              ?: throw unexpectedNull("textStrokeColor", "textStrokeColor", reader)
        }
        12 -> {
          maxWidth = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("maxWidth", "maxWidth", reader)
        }
        13 -> {
          imageScale = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("imageScale", "imageScale", reader)
        }
        14 -> {
          textWScale = doubleAdapter.fromJson(reader)
              ?: throw unexpectedNull("textWScale", "textWScale", reader)
        }
        15 -> {
          nMode = intAdapter.fromJson(reader)
              ?: throw unexpectedNull("nMode", "nMode", reader)
        }
        16 -> {
          horizonGapPercent = intAdapter.fromJson(reader)
              ?: throw unexpectedNull("horizonGapPercent", "horizonGapPercent", reader)
        }
        17 -> {
          verticalGapPercent = intAdapter.fromJson(reader)
              ?: throw unexpectedNull("verticalGapPercent", "verticalGapPercent", reader)
        }
        18 -> {
          fontName = stringAdapter.fromJson(reader)
              ?: throw unexpectedNull("fontName", "fontName", reader)
        }
        19 -> {
          lineWidth = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("lineWidth", "lineWidth", reader)
        }
        20 -> {
          lineHeight = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("lineHeight", "lineHeight", reader)
        }
        21 -> {
          lineStyle = intAdapter.fromJson(reader)
              ?: throw unexpectedNull("lineStyle", "lineStyle", reader)
        }
        22 -> {
          nBackgroundStyle = intAdapter.fromJson(reader)
              ?: throw unexpectedNull("nBackgroundStyle", "nBackgroundStyle", reader)
        }
        23 -> {
          backgroundCorner = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("backgroundCorner", "backgroundCorner", reader)
        }
        24 -> {
          angle = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("angle", "angle", reader)
        }
        25 -> {
          isBold = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("isBold", "isBold", reader)
        }
        26 -> {
          isItalic = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("isItalic", "isItalic", reader)
        }
        27 -> {
          textPadding = intAdapter.fromJson(reader)
              ?: throw unexpectedNull("textPadding", "textPadding", reader)
        }
        28 -> {
          isNewAdd = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("isNewAdd", "isNewAdd", reader)
        }
        29 -> {
          align = intAdapter.fromJson(reader)
              ?: throw unexpectedNull("align", "align", reader)
        }
        30 -> {
          xStartPercent = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("xStartPercent", "xStartPercent", reader)
        }
        31 -> {
          yStartPercent = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("yStartPercent", "yStartPercent", reader)
        }
        32 -> {
          wmLeft = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("wmLeft", "wmLeft", reader)
        }
        33 -> {
          wmTop = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("wmTop", "wmTop", reader)
        }
        34 -> {
          wmRight = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("wmRight", "wmRight", reader)
        }
        35 -> {
          wmBottom = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("wmBottom", "wmBottom", reader)
        }
        36 -> {
          bgLeft = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("bgLeft", "bgLeft", reader)
        }
        37 -> {
          bgTop = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("bgTop", "bgTop", reader)
        }
        38 -> {
          bgRight = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("bgRight", "bgRight", reader)
        }
        39 -> {
          bgBottom = floatAdapter.fromJson(reader)
              ?: throw unexpectedNull("bgBottom", "bgBottom", reader)
        }
        // Index 40 is the last name in options. A new property needs the next index here, a new
        // entry at the end of options, a local, an apply line and a matching write in toJson.
        40 -> {
          points = floatArrayAdapter.fromJson(reader)
              ?: throw unexpectedNull("points", "points", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped too, or the next loop turn would try to read it as a name.
          reader.skipValue()
        }
      }
    }
    // sId is checked only after the object is closed, so its position among the keys does not
    // matter.
    reader.endObject()
    // The watermark is built from sId alone. For example, {"sId":"a","align":4} selects indices 0
    // and 29, builds the object with sId a and sets align to 4. Every other property is left as
    // construction set it, such as wmType 9 from the class's init block.
    return SingleLineWatermark(
        sId = sId ?: throw missingProperty("sId", "sId", reader)
    ).apply {
      // Each line keeps the current value when the key was absent, so defaults from the
      // constructor and init survive a partial JSON object.
      this.isLocked = isLocked ?: this.isLocked
      this.text = text ?: this.text
      // A stored wmType, nMode or align replaces the value the init block set, since these
      // assignments run after construction.
      this.wmType = wmType ?: this.wmType
      this.textSize = textSize ?: this.textSize
      this.textColorRGB = textColorRGB ?: this.textColorRGB
      this.backgroundColor = backgroundColor ?: this.backgroundColor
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
      this.lineWidth = lineWidth ?: this.lineWidth
      this.lineHeight = lineHeight ?: this.lineHeight
      this.lineStyle = lineStyle ?: this.lineStyle
      this.nBackgroundStyle = nBackgroundStyle ?: this.nBackgroundStyle
      this.backgroundCorner = backgroundCorner ?: this.backgroundCorner
      this.angle = angle ?: this.angle
      this.isBold = isBold ?: this.isBold
      this.isItalic = isItalic ?: this.isItalic
      this.textPadding = textPadding ?: this.textPadding
      this.isNewAdd = isNewAdd ?: this.isNewAdd
      this.align = align ?: this.align
      // Stored percentages and wm* bounds bring back the placement draw last saved. When the wm*
      // bounds are non-empty, draw uses them instead of recomputing from the percentages.
      this.xStartPercent = xStartPercent ?: this.xStartPercent
      this.yStartPercent = yStartPercent ?: this.yStartPercent
      this.wmLeft  = wmLeft ?: this.wmLeft
      this.wmTop = wmTop ?: this.wmTop
      this.wmRight = wmRight ?: this.wmRight
      this.wmBottom = wmBottom ?: this.wmBottom
      this.bgLeft  = bgLeft ?: this.bgLeft
      this.bgTop= bgTop ?: this.bgTop
      this.bgRight = bgRight ?: this.bgRight
      this.bgBottom = bgBottom ?: this.bgBottom
      this.points = points ?: this.points
    }
  }

  /**
   * Writes every property in the order of options, whether or not it differs from the defaults, so
   * the output always carries all 41 keys.
   */
  override fun toJson(writer: JsonWriter, value: SingleLineWatermark?) {
    // A null watermark is refused outright, since this adapter cannot write JSON null by itself.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // beginObject and endObject frame the output. Each name call must be followed by exactly one
    // value, which every adapter call below provides.
    writer.beginObject()
    writer.name("sId")
    // sId must be written, because a missing sId is the one property that makes fromJson fail.
    stringAdapter.toJson(writer, value.sId)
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
    writer.name("backgroundColor")
    intAdapter.toJson(writer, value.backgroundColor)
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
    // Written with the double adapter, matching how fromJson reads it.
    doubleAdapter.toJson(writer, value.textWScale)
    writer.name("nMode")
    intAdapter.toJson(writer, value.nMode)
    writer.name("horizonGapPercent")
    intAdapter.toJson(writer, value.horizonGapPercent)
    writer.name("verticalGapPercent")
    intAdapter.toJson(writer, value.verticalGapPercent)
    writer.name("fontName")
    stringAdapter.toJson(writer, value.fontName)
    writer.name("lineWidth")
    floatAdapter.toJson(writer, value.lineWidth)
    writer.name("lineHeight")
    floatAdapter.toJson(writer, value.lineHeight)
    writer.name("lineStyle")
    intAdapter.toJson(writer, value.lineStyle)
    writer.name("nBackgroundStyle")
    intAdapter.toJson(writer, value.nBackgroundStyle)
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
    // points goes through the array adapter last, matching its last place in options.
    floatArrayAdapter.toJson(writer, value.points)

    writer.endObject()
  }
}
