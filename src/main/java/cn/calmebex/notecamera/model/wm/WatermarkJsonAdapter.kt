/*
 * Converts Watermark objects to and from JSON objects with Moshi, handing each property's value to
 * one of a small set of shared type adapters. fromJson reads keys in any order, matches them by
 * position against a fixed name list, and skips unknown keys. It then builds the object from id
 * alone, through a plain or a cached reflective constructor, and assigns every other property that
 * was present. toJson writes all properties in the same fixed order, so its output reads back
 * through fromJson.
 */
package cn.calmebex.notecamera.model.wm

import android.graphics.Paint
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * Takes the Moshi instance only to look up the delegate adapters once, when the adapter is built;
 * after that the instance is not kept.
 */
class WatermarkJsonAdapter(moshi: Moshi) : JsonAdapter<Watermark>() {
    /**
     * selectName returns the position of a key in this list, and each when branch in fromJson is
     * keyed by that position. A new property must be appended here and given a branch with the
     * matching index; inserting it in the middle shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "isInit", "isLocked",
            "text", "wmType", "textSize", "textColorRGB", "alpha", "hasUnderLine", "textStyle",
            "textStrokeWidth", "textStrokeColor", "maxWidth", "imageScale", "textWScale", "nMode",
            "horizonGapPercent", "verticalGapPercent", "fontName", "backgroundColor",
            "backgroundCorner", "angle", "isBold", "isItalic", "textPadding", "isNewAdd", "align",
            "xStartPercent", "yStartPercent", "wmLeft", "wmTop", "wmRight", "wmBottom", "bgLeft",
            "bgTop", "bgRight", "bgBottom", "points")

    /**
     * One String adapter serves id, text and fontName; the trailing name only labels the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Shared by the six Boolean properties: isInit, isLocked, hasUnderLine, isBold, isItalic and
     * isNewAdd.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType
            , emptySet(), "isInit")

    /**
     * Shared by all ten Int properties, from wmType through align, including both colour values
     * and both gap percentages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "wmType")

    /**
     * Shared by every Float property, including textSize, angle, the start percentages and both
     * the wm and bg edge values.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            emptySet(), "textSize")

    /**
     * Paint.Style is an enum, so Moshi's enum adapter maps it by constant name, for example "FILL"
     * or "STROKE".
     */
    private val styleAdapter: JsonAdapter<Paint.Style> = moshi.adapter(Paint.Style::class.java,
            emptySet(), "textStyle")

    /**
     * textWScale is the only Double property, which is why it gets its own adapter.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "textWScale")

    /**
     * Moshi builds an array adapter for FloatArray, so points is read and written as a JSON array
     * of numbers.
     */
    private val floatArrayAdapter: JsonAdapter<FloatArray> = moshi.adapter(FloatArray::class.java,
        emptySet(), "points")

    /**
     * Caches Kotlin's synthetic defaults constructor after its first reflective lookup. The field
     * is volatile, so a value stored by one thread is seen by others; two threads racing may both
     * look it up, and each stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Watermark>? = null

    /**
     * Labels the adapter in logs. The capacity 31 is the exact length of the result:
     * "GeneratedJsonAdapter(" is 21 characters, "Watermark" is 9 and ")" is 1.
     */
    override fun toString(): String {
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("Watermark").append(')')
        }
    }

    /**
     * Reads a single JSON object into a Watermark. A property missing from the input keeps the
     * value the constructor gave it. A property given as JSON null fails with the exception from
     * Util.unexpectedNull, which names the property.
     */
    override fun fromJson(reader: JsonReader): Watermark {
        // Every local starts as null, so that null after the loop means "key absent" and never a
        // value that was read.
        var id: String? = null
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

        // Bit 0 of the mask stands for the constructor's id parameter. A set bit asks the
        // synthetic constructor to use that parameter's default, and -1 has every bit set.
        var mask = -1
        // Throws if the next token is not the start of an object.
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key runs its branch again, so the last value read wins.
            when (reader.selectName(options)) {
                0 -> {
                    // Util.unexpectedNull builds the exception with the property name, the JSON
                    // name and the reader's path. The throw keyword raises it.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                    // Clearing bit 0 records that id was supplied: -1 and 0xfffffffe give
                    // 0xfffffffe, which is -2 as an Int.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // The same null check appears in every branch below, so an explicit null is
                    // never silently ignored.
                    isInit = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isInit",
                    "isInit", reader)
                }
                2 -> {
                    isLocked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLocked",
                    "isLocked", reader)
                }
                3 -> {
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                    "text", reader)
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
                    textColorRGB = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textColorRGB",
                    "textColorRGB", reader)
                }
                7 -> {
                    alpha = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alpha",
                    "alpha", reader)
                }
                8 -> {
                    hasUnderLine = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasUnderLine",
                    "hasUnderLine", reader)
                }
                9 -> {
                    textStyle = styleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textStyle",
                        "textStyle", reader)
                }
                10 -> {
                    textStrokeWidth = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textStrokeWidth",
                        "textStrokeWidth", reader)
                }
                11 -> {
                    textStrokeColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textStrokeColor",
                    "textStrokeColor", reader)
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
                    textWScale = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textWScale",
                    "textWScale", reader)
                }
                15 -> {
                    nMode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nMode", "nMode",
                    reader)
                }
                16 -> {
                    horizonGapPercent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("horizonGapPercent",
                        "horizonGapPercent", reader)
                }
                17 -> {
                    verticalGapPercent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verticalGapPercent",
                    "verticalGapPercent", reader)
                }
                18 -> {
                    fontName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fontName",
                    "fontName", reader)
                }
                19 -> {
                    backgroundColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundColor",
                    "backgroundColor", reader)
                }
                20 -> {
                    backgroundCorner = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundCorner",
                    "backgroundCorner", reader)
                }
                21 -> {
                    angle = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("angle",
                    "angle", reader)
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
                    align = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("align",
                    "align", reader)
                }
                27 -> {
                    xStartPercent = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xStartPercent",
                    "xStartPercent", reader)
                }
                28 -> {
                    yStartPercent = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("yStartPercent",
                    "yStartPercent", reader)
                }
                29 -> {
                    wmLeft = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmLeft",
                    "wmLeft", reader)
                }
                30 -> {
                    wmTop = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmTop",
                    "wmTop", reader)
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
                    bgTop = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgTop",
                    "bgTop", reader)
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
                    // selectName leaves an unmatched name unread, so the name and then its value
                    // must both be skipped to move on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; the loop ends only when hasNext reports no more members.
        reader.endObject()
        // The mask equals -2 only when id was read. For example, {"id":"a"} gives -2 and calls the
        // ordinary constructor, while {} leaves -1 and uses the reflective path.
        val result = if (mask == 0xfffffffe.toInt()) {
            // id cannot be null here, because bit 0 is cleared only after a non-null id has been
            // assigned.
            Watermark(id!!)
        } else {
            // Invoke the ctor manually if defaults are present
            val localConstructor: Constructor<Watermark> = this.constructorRef
                ?: Watermark::class.java.getDeclaredConstructor(String::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
                    .also { this.constructorRef = it }
            // The arguments are id (null in this branch), the mask (-1 here, so id takes its
            // declared default) and null for the marker parameter the synthetic constructor
            // requires.
            localConstructor.newInstance(id, mask, null)
        }
        // Only properties present in the input are changed. For example, {"id":"a","angle":15.0}
        // replaces angle and leaves every other property as the constructor set it.
        result.apply {
            // When a key was absent, the elvis operator assigns the current value back, so each of
            // these properties must have a setter.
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
            this.points = points ?: this.points
        }
        return result
    }

    /**
     * Writes every property, whatever its value, in the same order as the option list. The names
     * are spelled out again here, so renaming a key means changing it in both places.
     */
    override fun toJson(writer: JsonWriter, value_: Watermark?) {
        // A null Watermark is refused outright; callers that need to write null wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Opens the object; it must be balanced by the endObject call after the last property.
        writer.beginObject()
        writer.name("id")
        // id is written first, matching its position at index 0 of the option list.
        stringAdapter.toJson(writer, value_.id)
        writer.name("isInit")
        booleanAdapter.toJson(writer, value_.isInit)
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
        writer.name("alpha")
        intAdapter.toJson(writer, value_.alpha)
        writer.name("hasUnderLine")
        booleanAdapter.toJson(writer, value_.hasUnderLine)
        writer.name("textStyle")
        // Written as the enum constant's name, which is the same form the style adapter reads
        // back.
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
        // Goes through the Double adapter to match the type fromJson expects for textWScale.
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


        // The four bg edges follow the four wm edges, in the same order the option list uses.
        writer.name("bgLeft")
        floatAdapter.toJson(writer, value_.bgLeft)
        writer.name("bgTop")
        floatAdapter.toJson(writer, value_.bgTop)
        writer.name("bgRight")
        floatAdapter.toJson(writer, value_.bgRight)
        writer.name("bgBottom")
        floatAdapter.toJson(writer, value_.bgBottom)
        writer.name("points")
        // Emitted as a JSON array through the FloatArray adapter, the last member written.
        floatArrayAdapter.toJson(writer, value_.points)


        // Closes the object opened at the start of this method.
        writer.endObject()
    }
}
