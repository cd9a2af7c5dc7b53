/*
 * Reads and writes an ImageWatermark as a flat JSON object of 40 named fields, storing the
 * imagePath property under the key tpImageFileName and leaving out bitmap. fromJson collects each
 * recognised key into a nullable local, then builds the watermark from sId and copies every
 * collected value onto it. Wherever a key was absent, the instance keeps its own value. toJson
 * writes all 40 keys in the order of options. Per-type adapters are resolved once from the Moshi
 * instance and shared by every field of that type.
 */
package cn.calmebex.notecamera.dt.wm

import android.graphics.Paint
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * 图片水印JSON适配器
 */
class ImageWatermarkJsonAdapter(moshi: Moshi) : JsonAdapter<ImageWatermark>() {
    /**
     * The index order here is what the when branches in fromJson match on: 0 is sId and 39 is
     * points. Inserting or reordering a name shifts every later branch, so both lists must change
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "sId", "imageUri", "tpImageFileName", "isInit", "enableTouch", "text", "wmType", "textSize",
        "textColor", "alpha", "hasUnderLine", "textStyle", "textStrokeWidth", "textStrokeColor",
        "maxWidth", "imageScale", "textWScale", "nMode", "horizonGapPercent", "verticalGapPercent",
        "fontName", "backgroundColor", "backgroundCorner", "angle", "isBold", "isItalic", "textPadding",
        "isNewAdd", "align", "xStartPercent", "yStartPercent", "wmLeft", "wmTop", "wmRight", "wmBottom",
        "bgLeft", "bgTop", "bgRight", "bgBottom", "points"
    )

    /**
     * The string adapter serves sId, imageUri, tpImageFileName, text and fontName.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sId")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isInit")
    /**
     * Colours, alpha, align, nMode, textPadding and both gap percentages are all plain ints read
     * through this one adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "wmType")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "textSize")
    private val paintStyleAdapter: JsonAdapter<Paint.Style> = moshi.adapter(Paint.Style::class.java, emptySet(), "textStyle")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "textWScale")
    /**
     * points is the only array field; it is written and read as a JSON array of numbers.
     */
    private val floatArrayAdapter: JsonAdapter<FloatArray> = moshi.adapter(FloatArray::class.java, emptySet(), "points")

    /**
     * Keys may arrive in any order. A repeated key overwrites the earlier value, and an unknown
     * key is skipped together with its value.
     */
    override fun fromJson(reader: JsonReader): ImageWatermark {
        reader.beginObject()
        // Each local starts null to mean the key was not seen, which the apply block below
        // distinguishes from a value that was read.
        var sId: String? = null
        var imageUri: String? = null
        var tpImageFileName: String? = null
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

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key whose value the adapter reads as null fails here through
                // Util.unexpectedNull. An absent key, by contrast, simply leaves the local null.
                0 -> sId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sId", "sId", reader)
                1 -> imageUri = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("imageUri", "imageUri", reader)
                // The JSON key tpImageFileName is assigned to imagePath below, not to a property
                // of that name.
                2 -> tpImageFileName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tpImageFileName", "tpImageFileName", reader)
                // A value of the wrong JSON type makes the adapter throw, with no fallback to a
                // default.
                3 -> isInit = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isInit", "isInit", reader)
                4 -> enableTouch = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("enableTouch", "enableTouch", reader)
                5 -> text = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("text", "text", reader)
                6 -> wmType = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("wmType", "wmType", reader)
                7 -> textSize = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("textSize", "textSize", reader)
                8 -> textColor = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("textColor", "textColor", reader)
                9 -> alpha = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("alpha", "alpha", reader)
                10 -> hasUnderLine = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hasUnderLine", "hasUnderLine", reader)
                11 -> textStyle = paintStyleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("textStyle", "textStyle", reader)
                12 -> textStrokeWidth = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("textStrokeWidth", "textStrokeWidth", reader)
                13 -> textStrokeColor = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("textStrokeColor", "textStrokeColor", reader)
                14 -> maxWidth = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("maxWidth", "maxWidth", reader)
                15 -> imageScale = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("imageScale", "imageScale", reader)
                // textWScale is the only Double field; every other fractional value is read as
                // Float.
                16 -> textWScale = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("textWScale", "textWScale", reader)
                17 -> nMode = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("nMode", "nMode", reader)
                18 -> horizonGapPercent = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("horizonGapPercent", "horizonGapPercent", reader)
                19 -> verticalGapPercent = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("verticalGapPercent", "verticalGapPercent", reader)
                20 -> fontName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fontName", "fontName", reader)
                21 -> backgroundColor = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("backgroundColor", "backgroundColor", reader)
                22 -> backgroundCorner = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("backgroundCorner", "backgroundCorner", reader)
                23 -> angle = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("angle", "angle", reader)
                24 -> isBold = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isBold", "isBold", reader)
                25 -> isItalic = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isItalic", "isItalic", reader)
                26 -> textPadding = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("textPadding", "textPadding", reader)
                27 -> isNewAdd = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isNewAdd", "isNewAdd", reader)
                28 -> align = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("align", "align", reader)
                29 -> xStartPercent = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("xStartPercent", "xStartPercent", reader)
                30 -> yStartPercent = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("yStartPercent", "yStartPercent", reader)
                // The eight rectangle edges are restored as stored. ImageWatermark.drawScaled
                // treats all four wm edges at 0 as having no on-screen bounds and falls back to
                // the percentages.
                31 -> wmLeft = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("wmLeft", "wmLeft", reader)
                32 -> wmTop = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("wmTop", "wmTop", reader)
                33 -> wmRight = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("wmRight", "wmRight", reader)
                34 -> wmBottom = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("wmBottom", "wmBottom", reader)
                35 -> bgLeft = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bgLeft", "bgLeft", reader)
                36 -> bgTop = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bgTop", "bgTop", reader)
                37 -> bgRight = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bgRight", "bgRight", reader)
                38 -> bgBottom = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bgBottom", "bgBottom", reader)
                // A present points array is taken as is, with no check on its length.
                39 -> points = floatArrayAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("points", "points", reader)
            }
        }
        // endObject runs before construction, so the whole object is consumed even when sId turns
        // out to be missing and missingProperty is thrown.
        reader.endObject()
        // Construction runs ImageWatermark's init, which loads preferences. Each fallback on the
        // right of ?: is therefore the value just loaded from preferences or the base default,
        // never a JSON value.
        return ImageWatermark(
            sId ?: throw Util.missingProperty("sId", "sId", reader)
        ).apply {
            // This line and the next go through setters that call saveConfig. So every fromJson
            // calls saveConfig for imageUri and imagePath, even when those keys were absent and
            // the current value is simply reassigned.
            this.imageUri = imageUri ?: this.imageUri
            this.imagePath = tpImageFileName ?: this.imagePath
            this.isInit = isInit ?: this.isInit
            this.enableTouch = enableTouch ?: this.enableTouch
            this.text = text ?: this.text
            // Applied after the constructor, so a stored wmType replaces the 4 set in init.
            this.wmType = wmType ?: this.wmType
            this.textSize = textSize ?: this.textSize
            this.textColor = textColor ?: this.textColor
            this.alpha = alpha ?: this.alpha
            this.hasUnderLine = hasUnderLine ?: this.hasUnderLine
            this.textStyle = textStyle ?: this.textStyle
            this.textStrokeWidth = textStrokeWidth ?: this.textStrokeWidth
            this.textStrokeColor = textStrokeColor ?: this.textStrokeColor
            this.maxWidth = maxWidth ?: this.maxWidth
            // A JSON imageScale overrides both the 0.2 literal and the preference value loaded in
            // init.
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
            // Example: JSON without xStartPercent keeps the value init read from preferences,
            // which defaults to 0.2.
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
            this.points = points ?: this.points
        }
    }

    /**
     * Every field is written, including empty strings, so the output carries all 40 keys and
     * reading it back through fromJson assigns each property explicitly.
     */
    override fun toJson(writer: JsonWriter, value_: ImageWatermark?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // sId is written first, though fromJson does not depend on key order.
        writer.name("sId")
        stringAdapter.toJson(writer, value_.sId)
        writer.name("imageUri")
        stringAdapter.toJson(writer, value_.imageUri)
        // imagePath is written under tpImageFileName so that option index 2 in fromJson finds it
        // again.
        writer.name("tpImageFileName")
        stringAdapter.toJson(writer, value_.imagePath)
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
        paintStyleAdapter.toJson(writer, value_.textStyle)
        writer.name("textStrokeWidth")
        floatAdapter.toJson(writer, value_.textStrokeWidth)
        writer.name("textStrokeColor")
        intAdapter.toJson(writer, value_.textStrokeColor)
        writer.name("maxWidth")
        floatAdapter.toJson(writer, value_.maxWidth)
        // imageScale holds whatever the last draw call computed, since draw overwrites it with the
        // on-screen width fraction.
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
        intAdapter.toJson(writer, value_.textPadding)
        writer.name("isNewAdd")
        booleanAdapter.toJson(writer, value_.isNewAdd)
        writer.name("align")
        intAdapter.toJson(writer, value_.align)
        // xStartPercent and yStartPercent likewise hold what draw last derived from the wm and bg
        // edges, so writing after a draw captures the current on-screen placement.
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
        // bitmap is never written, so a watermark read back has a null bitmap and both draw
        // methods return early until one is assigned.
        writer.name("points")
        floatArrayAdapter.toJson(writer, value_.points)
        writer.endObject()
    }

    /**
     * Fixed label for debugging output; 36 is only the StringBuilder's initial capacity.
     */
    override fun toString(): String {
        return StringBuilder(36)
            .append("GeneratedJsonAdapter(")
            .append("ImageWatermark")
            .append(')')
            .toString()
    }
}
