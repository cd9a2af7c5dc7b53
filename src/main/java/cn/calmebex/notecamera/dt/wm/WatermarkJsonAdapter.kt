/*
 * Converts between JSON objects and Watermark instances for Moshi, reading and writing 38 named
 * properties. fromJson streams the object once. It matches each key against a fixed name table,
 * decodes the value with one of seven shared typed adapters and holds it in a nullable local. Once
 * the object closes, it builds the instance through the one-argument constructor when id was read.
 * Otherwise it uses a defaults constructor found by reflection and cached for later calls. It then
 * overwrites each mutable property only where the JSON supplied it. toJson writes every property
 * with the same adapters, in the same order as the name table.
 */
package cn.calmebex.notecamera.dt.wm

import android.graphics.Paint
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The only per-call state is the cached constructor. The typed adapters are resolved once from the
 * given Moshi when this adapter is created, so failures to find an adapter for any of the seven
 * types appear at creation time, not while parsing.
 */
class WatermarkJsonAdapter(moshi: Moshi) : JsonAdapter<Watermark>() {
    /**
     * The position of each name is the index selectName returns, so entry 0 is id and entry 37 is
     * points. The when branches in fromJson depend on this order, so adding or moving a name means
     * renumbering those branches as well.
     */
    val options: JsonReader.Options = JsonReader.Options.of("id", "isInit", "enableTouch", "text",
    "wmType", "textSize", "textColor", "alpha", "hasUnderLine", "textStyle", "textStrokeWidth",
    "textStrokeColor", "maxWidth", "imageScale", "textWScale", "nMode", "horizonGapPercent",
    "verticalGapPercent", "fontName", "backgroundColor", "backgroundCorner", "angle", "isBold",
    "isItalic", "textPadding", "isNewAdd", "align", "xStartPercent", "yStartPercent", "wmLeft",
    "wmTop", "wmRight", "wmBottom", "bgLeft", "bgTop", "bgRight", "bgBottom", "points")
    /**
     * Shared by id, text and fontName; the last argument only names the first property that uses
     * it, for Moshi's lookup messages, and does not tie the adapter to that property.
     */
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Resolved for the primitive boolean type and shared by isInit, enableTouch, hasUnderLine,
     * isBold, isItalic and isNewAdd.
     */
    val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isInit")
    /**
     * Shared by ten properties: wmType, textColor, alpha, textStrokeColor, nMode,
     * horizonGapPercent, verticalGapPercent, backgroundColor, textPadding and align.
     */
    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "wmType")
    /**
     * Shared by sixteen properties: textSize, textStrokeWidth, maxWidth, imageScale,
     * backgroundCorner, angle, the two start percents and the eight wm and bg edges.
     */
    val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType, emptySet(),
            "textSize")
    /**
     * Used only for textStyle; whatever adapter this Moshi instance supplies for Paint.Style
     * decides how the enum constant is spelled in JSON.
     */
    val paintStyleAdapter: JsonAdapter<Paint.Style> = moshi.adapter(Paint.Style::class.java,
            emptySet(), "textStyle")
    /**
     * Used only for textWScale, the one property handled as Double rather than Float.
     */
    val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
            emptySet(), "textWScale")
    /**
     * Used only for points, which is read and written as a whole JSON array in a single adapter
     * call.
     */
    val floatArrayAdapter: JsonAdapter<FloatArray> = moshi.adapter(FloatArray::class.java,
            emptySet(), "points")

    /**
     * The capacity 31 equals the length of the result: "GeneratedJsonAdapter(" is 21 characters,
     * "Watermark" is 9 and the closing parenthesis is 1.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Watermark").append(')')
    }

    /**
     * Filled on the first fromJson call whose JSON lacks id, then reused. Volatile makes a stored
     * constructor visible to other threads. If two threads race, both look it up and store an
     * equivalent Constructor.
     */
    @Volatile
    var cachedConstructor: Constructor<Watermark>? = null

    /**
     * Expects the reader at the start of a JSON object and leaves it just past the end. A key
     * present with a null value throws via Util.unexpectedNull. An absent key keeps whatever value
     * construction gave. A key seen twice keeps its later value.
     */
    override fun fromJson(reader: JsonReader): Watermark {
        // Each local stays null until its key is read. Null here therefore means absent from the
        // JSON, never a JSON null, because those throw before assignment.
        var `ID`: String? = null
        var `IsInit`: Boolean? = null
        var `EnableTouch`: Boolean? = null
        var `Text`: String? = null
        var `WmType`: Int? = null
        var `TextSize`: Float? = null
        var `TextColor`: Int? = null
        var `Alpha`: Int? = null
        var `HasUnderLine`: Boolean? = null
        var `TextStyle`: Paint.Style? = null
        var `TextStrokeWidth`: Float? = null
        var `TextStrokeColor`: Int? = null
        var `MaxWidth`: Float? = null
        var `ImageScale`: Float? = null
        var `TextWScale`: Double? = null
        var `NMode`: Int? = null
        var `HorizonGapPercent`: Int? = null
        var `VerticalGapPercent`: Int? = null
        var `FontName`: String? = null
        var `BackgroundColor`: Int? = null
        var `BackgroundCorner`: Float? = null
        var `Angle`: Float? = null
        var `IsBold`: Boolean? = null
        var `IsItalic`: Boolean? = null
        var `TextPadding`: Int? = null
        var `IsNewAdd`: Boolean? = null
        var `Align`: Int? = null
        var `XStartPercent`: Float? = null
        var `YStartPercent`: Float? = null
        var `WmLeft`: Float? = null
        var `WmTop`: Float? = null
        var `WmRight`: Float? = null
        var `WmBottom`: Float? = null
        var `BgLeft`: Float? = null
        var `BgTop`: Float? = null
        var `BgRight`: Float? = null
        var `BgBottom`: Float? = null
        var `Points`: FloatArray? = null

        // Bit mask for the defaults constructor, where a set bit means use that parameter's
        // default. Starting at -1 sets every bit. Reading id clears bit 0, giving -2 (all ones but
        // the lowest), which is also the test for the direct constructor path.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName compares the next key against the prepared options and returns its table
            // index, or -1 when the key is not in the table.
            when (reader.selectName(options)) {
                // The mask is changed only after the null check has passed, so a mask of -2
                // guarantees ID holds a non-null string.
                0 -> {
                    // `ID` is a not-null/non-primitive type, wrap it into check
                    `ID` = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                            "id", reader)
                    // This property is constructor parameter, reset mask
                    mask0 = -2
                }
                // From here on, each case only stores its value; id is the sole property that
                // feeds the constructor mask, and all others are applied after construction.
                1 -> {
                    // `IsInit` is a not-null/non-primitive type, wrap it into check
                    `IsInit` = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isInit", "isInit", reader)
                }
                2 -> {
                    // `EnableTouch` is a not-null/non-primitive type, wrap it into check
                    `EnableTouch` = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "enableTouch", "enableTouch", reader)
                }
                3 -> {
                    // `Text` is a not-null/non-primitive type, wrap it into check
                    `Text` = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                            "text", reader)
                }
                4 -> {
                    // `WmType` is a not-null/non-primitive type, wrap it into check
                    `WmType` = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmType",
                            "wmType", reader)
                }
                5 -> {
                    // `TextSize` is a not-null/non-primitive type, wrap it into check
                    `TextSize` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "textSize", "textSize", reader)
                }
                6 -> {
                    // `TextColor` is a not-null/non-primitive type, wrap it into check
                    `TextColor` = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "textColor", "textColor", reader)
                }
                7 -> {
                    // `Alpha` is a not-null/non-primitive type, wrap it into check
                    `Alpha` = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alpha",
                            "alpha", reader)
                }
                8 -> {
                    // `HasUnderLine` is a not-null/non-primitive type, wrap it into check
                    `HasUnderLine` = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "hasUnderLine", "hasUnderLine", reader)
                }
                // Any error paintStyleAdapter raises for an unrecognised value propagates from
                // here, rather than the key being skipped.
                9 -> {
                    // `TextStyle` is a not-null/non-primitive type, wrap it into check
                    `TextStyle` = paintStyleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "textStyle", "textStyle", reader)
                }
                10 -> {
                    // `TextStrokeWidth` is a not-null/non-primitive type, wrap it into check
                    `TextStrokeWidth` = floatAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("textStrokeWidth", "textStrokeWidth", reader)
                }
                11 -> {
                    // `TextStrokeColor` is a not-null/non-primitive type, wrap it into check
                    `TextStrokeColor` = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "textStrokeColor", "textStrokeColor", reader)
                }
                12 -> {
                    // `MaxWidth` is a not-null/non-primitive type, wrap it into check
                    `MaxWidth` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "maxWidth", "maxWidth", reader)
                }
                13 -> {
                    // `ImageScale` is a not-null/non-primitive type, wrap it into check
                    `ImageScale` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "imageScale", "imageScale", reader)
                }
                14 -> {
                    // `TextWScale` is a not-null/non-primitive type, wrap it into check
                    `TextWScale` = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "textWScale", "textWScale", reader)
                }
                15 -> {
                    // `NMode` is a not-null/non-primitive type, wrap it into check
                    `NMode` = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nMode",
                            "nMode", reader)
                }
                16 -> {
                    // `HorizonGapPercent` is a not-null/non-primitive type, wrap it into check
                    `HorizonGapPercent` = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("horizonGapPercent", "horizonGapPercent",
                                    reader)
                }
                17 -> {
                    // `VerticalGapPercent` is a not-null/non-primitive type, wrap it into check
                    `VerticalGapPercent` = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("verticalGapPercent", "verticalGapPercent",
                                    reader)
                }
                18 -> {
                    // `FontName` is a not-null/non-primitive type, wrap it into check
                    `FontName` = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "fontName", "fontName", reader)
                }
                19 -> {
                    // `BackgroundColor` is a not-null/non-primitive type, wrap it into check
                    `BackgroundColor` = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "backgroundColor", "backgroundColor", reader)
                }
                20 -> {
                    // `BackgroundCorner` is a not-null/non-primitive type, wrap it into check
                    `BackgroundCorner` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "backgroundCorner", "backgroundCorner", reader)
                }
                21 -> {
                    // `Angle` is a not-null/non-primitive type, wrap it into check
                    `Angle` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("angle",
                            "angle", reader)
                }
                22 -> {
                    // `IsBold` is a not-null/non-primitive type, wrap it into check
                    `IsBold` = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isBold", "isBold", reader)
                }
                23 -> {
                    // `IsItalic` is a not-null/non-primitive type, wrap it into check
                    `IsItalic` = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isItalic", "isItalic", reader)
                }
                24 -> {
                    // `TextPadding` is a not-null/non-primitive type, wrap it into check
                    `TextPadding` = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "textPadding", "textPadding", reader)
                }
                25 -> {
                    // `IsNewAdd` is a not-null/non-primitive type, wrap it into check
                    `IsNewAdd` = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isNewAdd", "isNewAdd", reader)
                }
                26 -> {
                    // `Align` is a not-null/non-primitive type, wrap it into check
                    `Align` = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("align",
                            "align", reader)
                }
                27 -> {
                    // `XStartPercent` is a not-null/non-primitive type, wrap it into check
                    `XStartPercent` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "xStartPercent", "xStartPercent", reader)
                }
                28 -> {
                    // `YStartPercent` is a not-null/non-primitive type, wrap it into check
                    `YStartPercent` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "yStartPercent", "yStartPercent", reader)
                }
                29 -> {
                    // `WmLeft` is a not-null/non-primitive type, wrap it into check
                    `WmLeft` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "wmLeft", "wmLeft", reader)
                }
                30 -> {
                    // `WmTop` is a not-null/non-primitive type, wrap it into check
                    `WmTop` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmTop",
                            "wmTop", reader)
                }
                31 -> {
                    // `WmRight` is a not-null/non-primitive type, wrap it into check
                    `WmRight` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "wmRight", "wmRight", reader)
                }
                32 -> {
                    // `WmBottom` is a not-null/non-primitive type, wrap it into check
                    `WmBottom` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "wmBottom", "wmBottom", reader)
                }
                33 -> {
                    // `BgLeft` is a not-null/non-primitive type, wrap it into check
                    `BgLeft` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "bgLeft", "bgLeft", reader)
                }
                34 -> {
                    // `BgTop` is a not-null/non-primitive type, wrap it into check
                    `BgTop` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgTop",
                            "bgTop", reader)
                }
                35 -> {
                    // `BgRight` is a not-null/non-primitive type, wrap it into check
                    `BgRight` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "bgRight", "bgRight", reader)
                }
                36 -> {
                    // `BgBottom` is a not-null/non-primitive type, wrap it into check
                    `BgBottom` = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "bgBottom", "bgBottom", reader)
                }
                // The whole array is consumed by this one call before the loop moves on to the
                // next key.
                37 -> {
                    // `Points` is a not-null/non-primitive type, wrap it into check
                    `Points` = floatArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "points", "points", reader)
                }
                -1 -> {
                    // Unknown keys are consumed together with their values, including nested
                    // objects or arrays, so extra fields are ignored and the loop stays aligned on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Throws if the object is not properly closed; afterwards the reader sits on whatever
        // follows the object.
        reader.endObject()

        // For example, {"id":"a"} leaves mask0 at -2 and takes the direct call, while {"text":"b"}
        // leaves it at -1 and takes the reflective path, so Watermark supplies its own id.
        return if (mask0 == -2) {
            // The cast cannot fail, because -2 is only assigned after id was read as non-null.
            Watermark(`ID` as String)
        } else {
            // The synthetic defaults constructor fills in the id when it was absent
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Watermark> = this.cachedConstructor.let {
                // Looks up the constructor taking (String, int mask, DefaultConstructorMarker)
                // only when nothing is cached yet. It throws NoSuchMethodException if Watermark
                // declares no constructor of that shape.
                it ?: Watermark::class.java.getDeclaredConstructor(String::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        ctor ->
                    this.cachedConstructor = ctor
                    ctor
                }
            }
            // Passes the possibly null id and the mask -1, so the default is used for id. The
            // marker argument is null because that parameter exists only to give the defaults
            // constructor a distinct signature.
            localConstructor.newInstance(`ID`, mask0, null)
        }.apply {
            // Runs after both construction paths. A property whose key was absent keeps the value
            // set during construction, and one read from JSON replaces it. These are plain
            // property assignments made in table order, with id already fixed by the constructor.
            this.isInit = `IsInit` ?: this.isInit
            this.enableTouch = `EnableTouch` ?: this.enableTouch
            this.text = `Text` ?: this.text
            this.wmType = `WmType` ?: this.wmType
            this.textSize = `TextSize` ?: this.textSize
            this.textColor = `TextColor` ?: this.textColor
            this.alpha = `Alpha` ?: this.alpha
            this.hasUnderLine = `HasUnderLine` ?: this.hasUnderLine
            this.textStyle = `TextStyle` ?: this.textStyle
            this.textStrokeWidth = `TextStrokeWidth` ?: this.textStrokeWidth
            this.textStrokeColor = `TextStrokeColor` ?: this.textStrokeColor
            this.maxWidth = `MaxWidth` ?: this.maxWidth
            this.imageScale = `ImageScale` ?: this.imageScale
            this.textWScale = `TextWScale` ?: this.textWScale
            this.nMode = `NMode` ?: this.nMode
            this.horizonGapPercent = `HorizonGapPercent` ?: this.horizonGapPercent
            this.verticalGapPercent = `VerticalGapPercent` ?: this.verticalGapPercent
            this.fontName = `FontName` ?: this.fontName
            this.backgroundColor = `BackgroundColor` ?: this.backgroundColor
            this.backgroundCorner = `BackgroundCorner` ?: this.backgroundCorner
            this.angle = `Angle` ?: this.angle
            this.isBold = `IsBold` ?: this.isBold
            this.isItalic = `IsItalic` ?: this.isItalic
            this.textPadding = `TextPadding` ?: this.textPadding
            this.isNewAdd = `IsNewAdd` ?: this.isNewAdd
            this.align = `Align` ?: this.align
            this.xStartPercent = `XStartPercent` ?: this.xStartPercent
            this.yStartPercent = `YStartPercent` ?: this.yStartPercent
            this.wmLeft = `WmLeft` ?: this.wmLeft
            this.wmTop = `WmTop` ?: this.wmTop
            this.wmRight = `WmRight` ?: this.wmRight
            this.wmBottom = `WmBottom` ?: this.wmBottom
            this.bgLeft = `BgLeft` ?: this.bgLeft
            this.bgTop = `BgTop` ?: this.bgTop
            this.bgRight = `BgRight` ?: this.bgRight
            this.bgBottom = `BgBottom` ?: this.bgBottom
            this.points = `Points` ?: this.points
        }
    }

    /**
     * Always emits all 38 keys, including id, so JSON written here takes the direct-constructor
     * path when fromJson reads it back.
     */
    override fun toJson(writer: JsonWriter, value: Watermark?) {
        // A null root value is refused rather than written as JSON null; the message names
        // nullSafe as the wrapper for that case.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same order as the options table, so the output layout is fixed
        // and mirrors the read side key for key.
        writer.beginObject()
        // Every property is written even when it still holds its default value; nothing is
        // omitted.
        writer.name("id")
        stringAdapter.toJson(writer, value.id)

        writer.name("isInit")
        booleanAdapter.toJson(writer, value.isInit)

        writer.name("enableTouch")
        booleanAdapter.toJson(writer, value.enableTouch)

        writer.name("text")
        stringAdapter.toJson(writer, value.text)

        writer.name("wmType")
        intAdapter.toJson(writer, value.wmType)

        writer.name("textSize")
        floatAdapter.toJson(writer, value.textSize)

        writer.name("textColor")
        intAdapter.toJson(writer, value.textColor)

        writer.name("alpha")
        intAdapter.toJson(writer, value.alpha)

        writer.name("hasUnderLine")
        booleanAdapter.toJson(writer, value.hasUnderLine)

        writer.name("textStyle")
        // Written with the same Paint.Style adapter that fromJson reads with, so the enum spelling
        // matches on the way back in.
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
        // Written with the double adapter, matching how fromJson decodes textWScale.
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
        // Written as one JSON array through the same adapter used to read points.
        floatArrayAdapter.toJson(writer, value.points)

        // Closes the object opened above; each name call before it is paired with exactly one
        // value written by an adapter, which the writer requires before the object can close.
        writer.endObject()
    }
}
