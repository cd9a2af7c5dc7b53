/*
 * Converts DateTimeWatermark to and from a flat JSON object of 39 keys with Moshi. The init block
 * builds a JsonReader.Options table whose index order matches the cases in fromJson, and looks up
 * one shared adapter per value type. fromJson gathers each recognized key into a nullable local,
 * rejects explicit JSON nulls, skips unknown keys, requires sId, then builds the watermark through
 * its constructor and copies over only the values that were present. toJson writes every key in
 * the same fixed order, taking sId from watermarkId and nDateSource from dataSource.
 */
package cn.calmebex.notecamera.dt.wm

import android.graphics.Paint
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DateTimeWatermarkJsonAdapter(moshi: Moshi) :
    JsonAdapter<DateTimeWatermark>() {
    /**
     * Name table shared by all parses; position i in it is case i in fromJson, so inserting or
     * reordering a name without moving the matching case sends values to the wrong property.
     */
    private val options: JsonReader.Options
    /**
     * Each typed adapter serves every property of its type; for example stringAdapter handles sId,
     * text and fontName alike.
     */
    private val stringAdapter: JsonAdapter<String>
    private val intAdapter: JsonAdapter<Int>
    private val booleanAdapter: JsonAdapter<Boolean>
    private val floatAdapter: JsonAdapter<Float>
    private val styleAdapter: JsonAdapter<Paint.Style>
    /**
     * textWScale is the only Double property; every other decimal goes through floatAdapter.
     */
    private val doubleAdapter: JsonAdapter<Double>
    /**
     * Reads and writes points as a JSON array of numbers, one float element per number.
     */
    private val pointsAdapter: JsonAdapter<FloatArray>
    /**
     * The capacity hint 39 equals the exact length of GeneratedJsonAdapter(DateTimeWatermark), so
     * the builder never has to grow.
     */
    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("DateTimeWatermark").append(')')
        }
    }

    /**
     * Reads one JSON object and returns a new watermark. Present keys override what the
     * constructor loaded, and absent keys keep it. Throws when sId is missing, when a known key
     * holds JSON null, or when a value has the wrong JSON type for its adapter.
     */
    override fun fromJson(reader: JsonReader): DateTimeWatermark {
        // Null in these locals means the key has not been seen yet; if a key appears twice in the
        // object, the later value wins.
        var sId: String? = null
        var nDateSource: Int? = null
        var isInit: Boolean? = null
        var enableTouch: Boolean? = null
        var text: String? = null
        var wmType: Int? = null
        var textSize: Float? = null
        var textColor: Int? = null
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
        // beginObject throws if the next token is not an object start, so a top-level array or
        // scalar is rejected.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the name in options, or -1 for a name outside the
            // table; the index picks which adapter reads the value.
            when (reader.selectName(options)) {
                0 -> {
                    sId = stringAdapter.fromJson(reader)
                    // A JSON null is rejected right away; a missing sId is only caught after the
                    // loop, when the constructor argument is built.
                    if (sId == null) {
                        throw Util.unexpectedNull("sId", "sId", reader)
                    }
                }
                1 -> {
                    // The JSON key is nDateSource, but the value ends up in the dataSource
                    // property and its saving setter.
                    nDateSource = intAdapter.fromJson(reader)
                    if (nDateSource == null) {
                        throw Util.unexpectedNull(
                            "nDateSource", "nDateSource",
                            reader
                        )
                    }
                }
                2 -> {
                    isInit = booleanAdapter.fromJson(reader)
                    if (isInit == null) {
                        throw Util.unexpectedNull("isInit", "isInit", reader)
                    }
                }
                3 -> {
                    enableTouch = booleanAdapter.fromJson(reader)
                    if (enableTouch == null) {
                        throw Util.unexpectedNull("enableTouch", "enableTouch", reader)
                    }
                }
                4 -> {
                    // An empty string is accepted; both drawing hooks of the watermark then return
                    // before drawing the badge.
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
                5 -> {
                    wmType = intAdapter.fromJson(reader)
                    if (wmType == null) {
                        throw Util.unexpectedNull("wmType", "wmType", reader)
                    }
                }
                6 -> {
                    textSize = floatAdapter.fromJson(reader)
                    if (textSize == null) {
                        throw Util.unexpectedNull("textSize", "textSize", reader)
                    }
                }
                7 -> {
                    textColor = intAdapter.fromJson(reader)
                    if (textColor == null) {
                        throw Util.unexpectedNull("textColor", "textColor", reader)
                    }
                }
                8 -> {
                    alpha = intAdapter.fromJson(reader)
                    if (alpha == null) {
                        throw Util.unexpectedNull("alpha", "alpha", reader)
                    }
                }
                9 -> {
                    hasUnderLine = booleanAdapter.fromJson(reader)
                    if (hasUnderLine == null) {
                        throw Util.unexpectedNull("hasUnderLine", "hasUnderLine", reader)
                    }
                }
                10 -> {
                    // The value must be the name of a Paint.Style constant; an unknown name fails
                    // inside the enum adapter.
                    textStyle = styleAdapter.fromJson(reader)
                    if (textStyle == null) {
                        throw Util.unexpectedNull("textStyle", "textStyle", reader)
                    }
                }
                11 -> {
                    textStrokeWidth = floatAdapter.fromJson(reader)
                    if (textStrokeWidth == null) {
                        throw Util.unexpectedNull(
                            "textStrokeWidth",
                            "textStrokeWidth", reader
                        )
                    }
                }
                12 -> {
                    textStrokeColor = intAdapter.fromJson(reader)
                    if (textStrokeColor == null) {
                        throw Util.unexpectedNull(
                            "textStrokeColor",
                            "textStrokeColor", reader
                        )
                    }
                }
                13 -> {
                    // Fraction of the bitmap width that drawTextOnBitmap uses to cap the layout
                    // width on preview.
                    maxWidth = floatAdapter.fromJson(reader)
                    if (maxWidth == null) {
                        throw Util.unexpectedNull("maxWidth", "maxWidth", reader)
                    }
                }
                14 -> {
                    // Multiplier that drawTextOnBitmap applies to textPadding when drawing on the
                    // preview.
                    imageScale = floatAdapter.fromJson(reader)
                    if (imageScale == null) {
                        throw Util.unexpectedNull("imageScale", "imageScale", reader)
                    }
                }
                15 -> {
                    // Read as a Double, matching doubleAdapter and the property type.
                    textWScale = doubleAdapter.fromJson(reader)
                    if (textWScale == null) {
                        throw Util.unexpectedNull("textWScale", "textWScale", reader)
                    }
                }
                16 -> {
                    nMode = intAdapter.fromJson(reader)
                    if (nMode == null) {
                        throw Util.unexpectedNull("nMode", "nMode", reader)
                    }
                }
                17 -> {
                    horizonGapPercent = intAdapter.fromJson(reader)
                    if (horizonGapPercent == null) {
                        throw Util.unexpectedNull(
                            "horizonGapPercent",
                            "horizonGapPercent", reader
                        )
                    }
                }
                18 -> {
                    verticalGapPercent = intAdapter.fromJson(reader)
                    if (verticalGapPercent == null) {
                        throw Util.unexpectedNull(
                            "verticalGapPercent",
                            "verticalGapPercent", reader
                        )
                    }
                }
                19 -> {
                    fontName = stringAdapter.fromJson(reader)
                    if (fontName == null) {
                        throw Util.unexpectedNull("fontName", "fontName", reader)
                    }
                }
                20 -> {
                    backgroundColor = intAdapter.fromJson(reader)
                    if (backgroundColor == null) {
                        throw Util.unexpectedNull(
                            "backgroundColor",
                            "backgroundColor", reader
                        )
                    }
                }
                21 -> {
                    backgroundCorner = floatAdapter.fromJson(reader)
                    if (backgroundCorner == null) {
                        throw Util.unexpectedNull(
                            "backgroundCorner",
                            "backgroundCorner", reader
                        )
                    }
                }
                22 -> {
                    angle = floatAdapter.fromJson(reader)
                    if (angle == null) {
                        throw Util.unexpectedNull("angle", "angle", reader)
                    }
                }
                23 -> {
                    isBold = booleanAdapter.fromJson(reader)
                    if (isBold == null) {
                        throw Util.unexpectedNull("isBold", "isBold", reader)
                    }
                }
                24 -> {
                    isItalic = booleanAdapter.fromJson(reader)
                    if (isItalic == null) {
                        throw Util.unexpectedNull("isItalic", "isItalic", reader)
                    }
                }
                25 -> {
                    // Whole units here; drawTextOnBitmap turns it into a Float and multiplies by
                    // imageScale when drawing on the preview.
                    textPadding = intAdapter.fromJson(reader)
                    if (textPadding == null) {
                        throw Util.unexpectedNull("textPadding", "textPadding", reader)
                    }
                }
                26 -> {
                    isNewAdd = booleanAdapter.fromJson(reader)
                    if (isNewAdd == null) {
                        throw Util.unexpectedNull("isNewAdd", "isNewAdd", reader)
                    }
                }
                27 -> {
                    // drawTextOnBitmap treats 4 as anchored to the right edge, 5 as centered on
                    // the start point and any other value as anchored to the left edge.
                    align = intAdapter.fromJson(reader)
                    if (align == null) {
                        throw Util.unexpectedNull("align", "align", reader)
                    }
                }
                28 -> {
                    // Fraction of the bitmap width; together with yStartPercent it fixes the
                    // anchor point in drawTextOnBitmap.
                    xStartPercent = floatAdapter.fromJson(reader)
                    if (xStartPercent == null) {
                        throw Util.unexpectedNull(
                            "xStartPercent",
                            "xStartPercent", reader
                        )
                    }
                }
                29 -> {
                    yStartPercent = floatAdapter.fromJson(reader)
                    if (yStartPercent == null) {
                        throw Util.unexpectedNull(
                            "yStartPercent",
                            "yStartPercent", reader
                        )
                    }
                }
                30 -> {
                    // Stored box edges; drawIcon places its badge from wmTop, wmRight and
                    // wmBottom, while drawTextOnBitmap computes its own box.
                    wmLeft = floatAdapter.fromJson(reader)
                    if (wmLeft == null) {
                        throw Util.unexpectedNull("wmLeft", "wmLeft", reader)
                    }
                }
                31 -> {
                    wmTop = floatAdapter.fromJson(reader)
                    if (wmTop == null) {
                        throw Util.unexpectedNull("wmTop", "wmTop", reader)
                    }
                }
                32 -> {
                    wmRight = floatAdapter.fromJson(reader)
                    if (wmRight == null) {
                        throw Util.unexpectedNull("wmRight", "wmRight", reader)
                    }
                }
                33 -> {
                    wmBottom = floatAdapter.fromJson(reader)
                    if (wmBottom == null) {
                        throw Util.unexpectedNull("wmBottom", "wmBottom", reader)
                    }
                }
                34 -> {
                    bgLeft = floatAdapter.fromJson(reader)
                    if (bgLeft == null) {
                        throw Util.unexpectedNull("bgLeft", "bgLeft", reader)
                    }
                }
                35 -> {
                    bgTop = floatAdapter.fromJson(reader)
                    if (bgTop == null) {
                        throw Util.unexpectedNull("bgTop", "bgTop", reader)
                    }
                }
                36 -> {
                    bgRight = floatAdapter.fromJson(reader)
                    if (bgRight == null) {
                        throw Util.unexpectedNull("bgRight", "bgRight", reader)
                    }
                }
                37 -> {
                    bgBottom = floatAdapter.fromJson(reader)
                    if (bgBottom == null) {
                        throw Util.unexpectedNull("bgBottom", "bgBottom", reader)
                    }
                }
                38 -> {
                    // Parsed as a whole array; an empty JSON array gives an empty FloatArray
                    // rather than null.
                    points = pointsAdapter.fromJson(reader)
                    if (points == null) {
                        throw Util.unexpectedNull("points", "points", reader)
                    }
                }
                -1 -> {
                    // Unknown names are consumed with their whole value, nested objects included,
                    // so extra keys are ignored instead of breaking the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Properties missing from the JSON keep the values set up by the constructor
        return DateTimeWatermark(
            sId = sId ?: throw Util.missingProperty("sId", "sId", reader)
        ).also {
            // The watermark's init has already loaded dataSource from SharedPreferences. This
            // assignment always runs, so the setter saves on every parse: the JSON value when
            // nDateSource was present, otherwise the value just loaded. Example: stored 0 and JSON
            // nDateSource 1 leave the preference at 1 after parsing.
            it.dataSource = nDateSource ?: it.dataSource
            it.isInit = isInit ?: it.isInit
            it.enableTouch = enableTouch ?: it.enableTouch
            it.text = text ?: it.text
            it.wmType = wmType ?: it.wmType
            it.textSize = textSize ?: it.textSize
            it.textColor = textColor ?: it.textColor
            it.alpha = alpha ?: it.alpha
            it.hasUnderLine = hasUnderLine ?: it.hasUnderLine
            it.textStyle = textStyle ?: it.textStyle
            it.textStrokeWidth = textStrokeWidth ?: it.textStrokeWidth
            it.textStrokeColor = textStrokeColor ?: it.textStrokeColor
            it.maxWidth = maxWidth ?: it.maxWidth
            it.imageScale = imageScale ?: it.imageScale
            it.textWScale = textWScale ?: it.textWScale
            it.nMode = nMode ?: it.nMode
            it.horizonGapPercent = horizonGapPercent ?: it.horizonGapPercent
            it.verticalGapPercent = verticalGapPercent ?: it.verticalGapPercent
            it.fontName = fontName ?: it.fontName
            it.backgroundColor = backgroundColor ?: it.backgroundColor
            it.backgroundCorner = backgroundCorner ?: it.backgroundCorner
            it.angle = angle ?: it.angle
            it.isBold = isBold ?: it.isBold
            it.isItalic = isItalic ?: it.isItalic
            it.textPadding = textPadding ?: it.textPadding
            it.isNewAdd = isNewAdd ?: it.isNewAdd
            it.align = align ?: it.align
            it.xStartPercent = xStartPercent ?: it.xStartPercent
            it.yStartPercent = yStartPercent ?: it.yStartPercent
            it.wmLeft = wmLeft ?: it.wmLeft
            it.wmTop = wmTop ?: it.wmTop
            it.wmRight = wmRight ?: it.wmRight
            it.wmBottom = wmBottom ?: it.wmBottom
            it.bgLeft = bgLeft ?: it.bgLeft
            it.bgTop = bgTop ?: it.bgTop
            it.bgRight = bgRight ?: it.bgRight
            it.bgBottom = bgBottom ?: it.bgBottom
            // padding, timeMillis and isLegal have no key and keep the values set at construction:
            // 0, -1 and false.
            it.points = points ?: it.points
        }
    }

    /**
     * Writes all 39 keys every time, in the options order; this adapter refuses a null watermark,
     * and wrapping it with nullSafe() makes it write a JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value_: DateTimeWatermark?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sId")
        // sId comes from watermarkId, the value passed to the constructor, so reading this JSON
        // back builds a watermark with the same id.
        stringAdapter.toJson(writer, value_.watermarkId)

        writer.name("nDateSource")
        // Written under nDateSource to match the key that fromJson reads into dataSource.
        intAdapter.toJson(writer, value_.dataSource)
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
        // Written as the constant name, the form fromJson expects back.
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
        // Written unscaled, as stored, whatever scaling the preview applies when drawing.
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
        pointsAdapter.toJson(writer, value_.points)
        writer.endObject()
    }

    init {
        // Names listed in index order 0 to 38; Options prepares them once so selectName can match
        // incoming keys against the table on every parse.
        val options: JsonReader.Options = JsonReader.Options
            .of(
                "sId",
                "nDateSource",
                "isInit",
                "enableTouch",
                "text",
                "wmType",
                "textSize",
                "textColor",
                "alpha",
                "hasUnderLine",
                "textStyle",
                "textStrokeWidth",
                "textStrokeColor",
                "maxWidth",
                "imageScale",
                "textWScale",
                "nMode",
                "horizonGapPercent",
                "verticalGapPercent",
                "fontName",
                "backgroundColor",
                "backgroundCorner",
                "angle",
                "isBold",
                "isItalic",
                "textPadding",
                "isNewAdd",
                "align",
                "xStartPercent",
                "yStartPercent",
                "wmLeft",
                "wmTop",
                "wmRight",
                "wmBottom",
                "bgLeft",
                "bgTop",
                "bgRight",
                "bgBottom",
                "points"
            )
        this.options = options
        // The third argument is the property name Moshi uses in errors from this lookup; the
        // adapter itself is shared by every String property.
        val stringAdapter: JsonAdapter<String> =
            moshi.adapter(
                String::class.java, emptySet(), "sId"
            )
        this.stringAdapter = stringAdapter
        // Int::class.java is the primitive int class, so Moshi supplies its adapter for primitive
        // ints; the Boolean, Float and Double lookups below work the same way.
        val intAdapter: JsonAdapter<Int> =
            moshi.adapter(
                Int::class.java, emptySet(), "nDateSource"
            )
        this.intAdapter = intAdapter
        val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(
                Boolean::class.java, emptySet(), "isInit"
            )
        this.booleanAdapter = booleanAdapter
        val floatAdapter: JsonAdapter<Float> =
            moshi.adapter(
                Float::class.java, emptySet(), "textSize"
            )
        this.floatAdapter = floatAdapter
        // Paint.Style is a Java enum, so Moshi supplies its built-in enum adapter keyed by
        // constant name.
        val styleAdapter: JsonAdapter<Paint.Style> =
            moshi.adapter(Paint.Style::class.java, emptySet(), "textStyle")
        this.styleAdapter = styleAdapter
        val doubleAdapter: JsonAdapter<Double> =
            moshi.adapter(
                Double::class.java, emptySet(), "textWScale"
            )
        this.doubleAdapter = doubleAdapter
        // Moshi's array adapter for FloatArray reads a JSON array element by element and writes it
        // back the same way.
        val pointsAdapter: JsonAdapter<FloatArray> =
            moshi.adapter(
                FloatArray::class.java, emptySet(), "points"
            )
        this.pointsAdapter = pointsAdapter
    }
}
