/*
 * Converts SignatureWatermark to and from a flat JSON object with Moshi, one key per property. The
 * options table fixes each key's index, fromJson dispatches on that index to one of seven shared
 * value adapters, and toJson writes the keys in the same order. Reading builds the object first,
 * through the primary constructor when sId is present or a cached reflective default-argument
 * constructor when it is not, then copies every other key that was present onto it, leaving
 * constructor values for absent keys. An explicit JSON null for any known key throws.
 */
package cn.calmebex.notecamera.model.wm

import android.graphics.Paint

import java.lang.reflect.Constructor
import java.util.Objects

import unnamed.JsonAdapter
import unnamed.JsonReader
import unnamed.JsonWriter
import unnamed.Moshi
import unnamed.Options
import unnamed.Util

/**
 * Adapters are looked up once, when this instance is built, and shared by every read and write
 * through it.
 */
class SignatureWatermarkJsonAdapter(moshi: Moshi) : JsonAdapter<SignatureWatermark>() {

    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * must follow this order; inserting a key shifts every later branch. The key alpha is read
     * into the local textAlpha.
     */
    private val options: Options = Options.of("sId", "sigTextSize", "isLocked", "text", "wmType", "textSize", "textColorRGB", "backgroundColor", "alpha", "hasUnderLine", "textStyle", "textStrokeWidth", "textStrokeColor", "maxWidth", "imageScale", "textWScale", "nMode", "horizonGapPercent", "verticalGapPercent", "fontName", "lineWidth", "lineHeight", "lineStyle", "nBackgroundStyle", "backgroundCorner", "angle", "isBold", "isItalic", "textPadding", "isNewAdd", "align", "xStartPercent", "yStartPercent", "wmLeft", "wmTop", "wmRight", "wmBottom", "bgLeft", "bgTop", "bgRight", "bgBottom", "points")

    /**
     * One adapter per value type is shared by every property of that type; the property name given
     * here is only the first one that uses it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "sId"
    )

    /**
     * Primitive float, matching the non-null Float properties; values it returns are still
     * null-checked in fromJson.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType!!,
        emptySet(), "sigTextSize"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(), "isLocked"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(), "wmType"
    )

    /**
     * Only textStyle uses this adapter.
     */
    private val styleAdapter: JsonAdapter<Paint.Style> = moshi.adapter(
        Paint.Style::class.java,
        emptySet(), "textStyle"
    )

    /**
     * Only textWScale is a Double; every other decimal goes through floatAdapter.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.javaPrimitiveType!!,
        emptySet(),
        "textWScale"
    )

    /**
     * Used only for points.
     */
    private val floatArrayAdapter: JsonAdapter<FloatArray> = moshi.adapter(
        FloatArray::class.java,
        emptySet(), "points"
    )

    /**
     * 40 is the initial builder capacity, not a limit.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SignatureWatermark").append(')')
    }

    @Volatile
    private var cachedConstructor: Constructor<SignatureWatermark>? = null

    /**
     * Expects the reader at a JSON object and consumes it through the closing brace. Keys may come
     * in any order, and a repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): SignatureWatermark {
        // Bit mask of constructor parameters still to be defaulted; -1 sets all bits, and only bit
        // 0, for sId, is ever cleared.
        var mask0 = -1

        reader.beginObject()

        // Each local stays null until its key is seen, which is how the apply block below tells
        // absent keys from present ones.
        var sId: String? = null
        var sigTextSize: Float? = null
        var isLocked: Boolean? = null
        var text: String? = null
        var wmType: Int? = null
        var textSize: Float? = null
        var textColorRGB: Int? = null
        var backgroundColor: Int? = null
        var textAlpha: Int? = null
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
        // selectName matches the next name against options and returns its index, or -1 when the
        // name is not listed.
        while (reader.hasNext()) when (reader.selectName(options)) {
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                // An unknown key and its whole value, nested or not, are skipped, so extra fields
                // do not fail the read.
                reader.skipValue()
            }

            0 -> {
                sId = stringAdapter.fromJson(reader)
                // A JSON null here throws with the property and JSON names; an absent key does not
                // throw.
                if (sId == null) throw Util.unexpectedNull("sId", "sId", reader)
                // Clears bit 0: -1 becomes 0xfffffffe, that is -2, marking sId as supplied.
                mask0 = mask0 and 0xfffffffe.toInt()
            }

            1 -> {
                // Held for the apply block rather than passed to the constructor, which only takes
                // sId.
                sigTextSize = floatAdapter.fromJson(reader)
                if (sigTextSize == null) throw Util.unexpectedNull("sigTextSize", "sigTextSize", reader)
            }

            2 -> {
                isLocked = booleanAdapter.fromJson(reader)
                if (isLocked == null) throw Util.unexpectedNull("isLocked", "isLocked", reader)
            }

            3 -> {
                text = stringAdapter.fromJson(reader)
                if (text == null) throw Util.unexpectedNull("text", "text", reader)
            }

            4 -> {
                // When present, this overrides the 10 that init assigns.
                wmType = intAdapter.fromJson(reader)
                if (wmType == null) throw Util.unexpectedNull("wmType", "wmType", reader)
            }

            5 -> {
                textSize = floatAdapter.fromJson(reader)
                if (textSize == null) throw Util.unexpectedNull("textSize", "textSize", reader)
            }

            6 -> {
                textColorRGB = intAdapter.fromJson(reader)
                if (textColorRGB == null) throw Util.unexpectedNull("textColorRGB", "textColorRGB", reader)
            }

            7 -> {
                backgroundColor = intAdapter.fromJson(reader)
                if (backgroundColor == null) throw Util.unexpectedNull(
                    "backgroundColor",
                    "backgroundColor",
                    reader
                )
            }

            8 -> {
                // The JSON key alpha is held in textAlpha and later assigned to the alpha
                // property.
                textAlpha = intAdapter.fromJson(reader)
                if (textAlpha == null) throw Util.unexpectedNull("alpha", "alpha", reader)
            }

            9 -> {
                hasUnderLine = booleanAdapter.fromJson(reader)
                if (hasUnderLine == null) throw Util.unexpectedNull("hasUnderLine", "hasUnderLine", reader)
            }

            10 -> {
                // Decoded by styleAdapter; apart from points, this is the only value that is
                // neither a primitive nor a String.
                textStyle = styleAdapter.fromJson(reader)
                if (textStyle == null) throw Util.unexpectedNull("textStyle", "textStyle", reader)
            }

            11 -> {
                textStrokeWidth = floatAdapter.fromJson(reader)
                if (textStrokeWidth == null) throw Util.unexpectedNull(
                    "textStrokeWidth",
                    "textStrokeWidth",
                    reader
                )
            }

            12 -> {
                textStrokeColor = intAdapter.fromJson(reader)
                if (textStrokeColor == null) throw Util.unexpectedNull(
                    "textStrokeColor",
                    "textStrokeColor",
                    reader
                )
            }

            13 -> {
                maxWidth = floatAdapter.fromJson(reader)
                if (maxWidth == null) throw Util.unexpectedNull("maxWidth", "maxWidth", reader)
            }

            14 -> {
                imageScale = floatAdapter.fromJson(reader)
                if (imageScale == null) throw Util.unexpectedNull("imageScale", "imageScale", reader)
            }

            15 -> {
                // Read as a double, unlike the other decimal values.
                textWScale = doubleAdapter.fromJson(reader)
                if (textWScale == null) throw Util.unexpectedNull("textWScale", "textWScale", reader)
            }

            16 -> {
                nMode = intAdapter.fromJson(reader)
                if (nMode == null) throw Util.unexpectedNull("nMode", "nMode", reader)
            }

            17 -> {
                horizonGapPercent = intAdapter.fromJson(reader)
                if (horizonGapPercent == null) throw Util.unexpectedNull(
                    "horizonGapPercent",
                    "horizonGapPercent",
                    reader
                )
            }

            18 -> {
                verticalGapPercent = intAdapter.fromJson(reader)
                if (verticalGapPercent == null) throw Util.unexpectedNull(
                    "verticalGapPercent",
                    "verticalGapPercent",
                    reader
                )
            }

            19 -> {
                fontName = stringAdapter.fromJson(reader)
                if (fontName == null) throw Util.unexpectedNull("fontName", "fontName", reader)
            }

            20 -> {
                lineWidth = floatAdapter.fromJson(reader)
                if (lineWidth == null) throw Util.unexpectedNull("lineWidth", "lineWidth", reader)
            }

            21 -> {
                lineHeight = floatAdapter.fromJson(reader)
                if (lineHeight == null) throw Util.unexpectedNull("lineHeight", "lineHeight", reader)
            }

            22 -> {
                lineStyle = intAdapter.fromJson(reader)
                if (lineStyle == null) throw Util.unexpectedNull("lineStyle", "lineStyle", reader)
            }

            23 -> {
                nBackgroundStyle = intAdapter.fromJson(reader)
                if (nBackgroundStyle == null) throw Util.unexpectedNull(
                    "nBackgroundStyle",
                    "nBackgroundStyle",
                    reader
                )
            }

            24 -> {
                backgroundCorner = floatAdapter.fromJson(reader)
                if (backgroundCorner == null) throw Util.unexpectedNull(
                    "backgroundCorner",
                    "backgroundCorner",
                    reader
                )
            }

            25 -> {
                angle = floatAdapter.fromJson(reader)
                if (angle == null) throw Util.unexpectedNull("angle", "angle", reader)
            }

            26 -> {
                isBold = booleanAdapter.fromJson(reader)
                if (isBold == null) throw Util.unexpectedNull("isBold", "isBold", reader)
            }

            27 -> {
                isItalic = booleanAdapter.fromJson(reader)
                if (isItalic == null) throw Util.unexpectedNull("isItalic", "isItalic", reader)
            }

            28 -> {
                // textPadding is an integer; draw multiplies it by imageScale, while drawHandle
                // uses it as is.
                textPadding = intAdapter.fromJson(reader)
                if (textPadding == null) throw Util.unexpectedNull("textPadding", "textPadding", reader)
            }

            29 -> {
                isNewAdd = booleanAdapter.fromJson(reader)
                if (isNewAdd == null) throw Util.unexpectedNull("isNewAdd", "isNewAdd", reader)
            }

            30 -> {
                align = intAdapter.fromJson(reader)
                if (align == null) throw Util.unexpectedNull("align", "align", reader)
            }

            31 -> {
                xStartPercent = floatAdapter.fromJson(reader)
                if (xStartPercent == null) throw Util.unexpectedNull("xStartPercent", "xStartPercent", reader)
            }

            32 -> {
                yStartPercent = floatAdapter.fromJson(reader)
                if (yStartPercent == null) throw Util.unexpectedNull("yStartPercent", "yStartPercent", reader)
            }

            33 -> {
                wmLeft = floatAdapter.fromJson(reader)
                if (wmLeft == null) throw Util.unexpectedNull("wmLeft", "wmLeft", reader)
            }

            34 -> {
                wmTop = floatAdapter.fromJson(reader)
                if (wmTop == null) throw Util.unexpectedNull("wmTop", "wmTop", reader)
            }

            35 -> {
                wmRight = floatAdapter.fromJson(reader)
                if (wmRight == null) throw Util.unexpectedNull("wmRight", "wmRight", reader)
            }

            36 -> {
                wmBottom = floatAdapter.fromJson(reader)
                if (wmBottom == null) throw Util.unexpectedNull("wmBottom", "wmBottom", reader)
            }

            37 -> {
                bgLeft = floatAdapter.fromJson(reader)
                if (bgLeft == null) throw Util.unexpectedNull("bgLeft", "bgLeft", reader)
            }

            38 -> {
                bgTop = floatAdapter.fromJson(reader)
                if (bgTop == null) throw Util.unexpectedNull("bgTop", "bgTop", reader)
            }

            39 -> {
                bgRight = floatAdapter.fromJson(reader)
                if (bgRight == null) throw Util.unexpectedNull("bgRight", "bgRight", reader)
            }

            40 -> {
                bgBottom = floatAdapter.fromJson(reader)
                if (bgBottom == null) throw Util.unexpectedNull("bgBottom", "bgBottom", reader)
            }

            41 -> {
                // The array read here replaces the points value as a whole.
                points = floatArrayAdapter.fromJson(reader)
                if (points == null) throw Util.unexpectedNull("points", "points", reader)
            }
        }
        // Consumes the closing brace of the object.
        reader.endObject()
        val result: SignatureWatermark
        // Equal only when sId was read; a document without sId leaves mask0 at -1 and takes the
        // reflective path.
        if (mask0 == 0xfffffffe.toInt()) {
            // sId was read, so the primary constructor is used
            result = SignatureWatermark(
                sId = Objects.requireNonNull<String>(sId)
            )
        } else {
            // Copied to a local so the volatile field is read once per call.
            var localConstructor: Constructor<SignatureWatermark>? = cachedConstructor

            if (localConstructor == null) {
                // Kotlin's synthetic default-argument constructor takes the sId value, the mask
                // and a marker; bit 0 set makes it use the declared default for sId.
                localConstructor =
                    SignatureWatermark::class.java.getDeclaredConstructor(
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                // Cached so the reflective lookup runs once per adapter instance rather than on
                // every read.
                this.cachedConstructor = localConstructor
            }

            // Call the synthetic constructor with positional arguments.
            result = localConstructor.newInstance(sId, mask0, null)
        }

        // Runs after construction, so init has already reloaded the stored text size and set
        // initialized; each present key then replaces the constructor's value, and each absent key
        // keeps it.
        result.apply {
            // Goes through the setter, so a restored size is also written back through SpUtils for
            // this wmId, with initialized already true.
            this.sigTextSize = sigTextSize ?: this.sigTextSize
            this.isLocked = isLocked ?: this.isLocked
            this.text = text ?: this.text
            // Keeps the 10 from init unless the document held wmType.
            this.wmType = wmType ?: this.wmType
            this.textSize = textSize ?: this.textSize
            this.textColorRGB = textColorRGB ?: this.textColorRGB
            this.backgroundColor = backgroundColor ?: this.backgroundColor
            // The alpha property is filled from the local textAlpha, which was read from the JSON
            // key alpha.
            this.alpha = textAlpha ?: this.alpha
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
            // points is the last property; a new key needs an options entry at the matching index,
            // a branch above, a line here and a write in toJson.
            this.points = points ?: this.points
        }
        return result
    }

    /**
     * Writes every property, default or not, so a saved object carries all 42 keys; initialized is
     * not among them.
     */
    override fun toJson(writer: JsonWriter, value_: SignatureWatermark?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Key order matches the options table, so reading this output back visits the branches in
        // index order.
        writer.beginObject()
        writer.name("sId")
        // sId is always written, so reading this output back always takes the primary-constructor
        // path.
        stringAdapter.toJson(writer, value_.sId)
        writer.name("sigTextSize")
        floatAdapter.toJson(writer, value_.sigTextSize)
        writer.name("isLocked")
        booleanAdapter.toJson(writer, value_.isLocked)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("wmType")
        intAdapter.toJson(writer, value_.wmType)
        writer.name("textSize")
        floatAdapter.toJson(writer, value_.textSize)
        writer.name("textColorRGB")
        intAdapter.toJson(writer, value_.textColorRGB)
        writer.name("backgroundColor")
        intAdapter.toJson(writer, value_.backgroundColor)
        writer.name("alpha")
        // Written under the same key alpha that fromJson reads into textAlpha.
        intAdapter.toJson(writer, value_.alpha)
        writer.name("hasUnderLine")
        booleanAdapter.toJson(writer, value_.hasUnderLine)
        writer.name("textStyle")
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
        // Written through doubleAdapter to match how fromJson reads it.
        doubleAdapter.toJson(writer, value_.textWScale)
        writer.name("nMode")
        intAdapter.toJson(writer, value_.nMode)
        writer.name("horizonGapPercent")
        intAdapter.toJson(writer, value_.horizonGapPercent)
        writer.name("verticalGapPercent")
        intAdapter.toJson(writer, value_.verticalGapPercent)
        writer.name("fontName")
        stringAdapter.toJson(writer, value_.fontName)
        writer.name("lineWidth")
        floatAdapter.toJson(writer, value_.lineWidth)
        writer.name("lineHeight")
        floatAdapter.toJson(writer, value_.lineHeight)
        writer.name("lineStyle")
        intAdapter.toJson(writer, value_.lineStyle)
        writer.name("nBackgroundStyle")
        intAdapter.toJson(writer, value_.nBackgroundStyle)
        writer.name("backgroundCorner")
        floatAdapter.toJson(writer, value_.backgroundCorner)
        writer.name("angle")
        floatAdapter.toJson(writer, value_.angle)
        writer.name("isBold")
        booleanAdapter.toJson(writer, value_.isBold)
        writer.name("isItalic")
        booleanAdapter.toJson(writer, value_.isItalic)
        writer.name("textPadding")
        // Written as the unscaled integer.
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
        floatArrayAdapter.toJson(writer, value_.points)
        // Closes the object after the points key, the last one written.
        writer.endObject()
    }
}
