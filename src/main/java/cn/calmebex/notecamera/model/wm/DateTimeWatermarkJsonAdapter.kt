/*
 * Converts DateTimeWatermark objects to and from flat JSON objects, using per-type adapters looked
 * up once from a Moshi instance. One shared list of forty JSON names drives reading. fromJson
 * matches each name to its index, decodes the value into a nullable local, then builds the object
 * from the required sId and copies over only the fields that appeared. toJson writes every field
 * back under the same names in the same order, so its output reads back through fromJson. Several
 * JSON names differ from the property they fill (for example "wmType" fills orientation and
 * "horizonGapPercent" fills blurRadius), and both directions must keep these pairs in step.
 */
package cn.calmebex.notecamera.model.wm

import android.graphics.Paint
import unnamed.JsonAdapter
import unnamed.JsonReader
import unnamed.JsonWriter
import unnamed.Moshi
import unnamed.Util

/**
 * The Moshi instance is used only while constructing, to look up the adapters below. All per-read
 * state lives in locals of fromJson, so the fields never change after construction.
 */
class DateTimeWatermarkJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DateTimeWatermark>() {
    /**
     * Index order here is the contract with fromJson. selectName returns the position of the
     * matched name, and each branch of the when there is keyed by that position (sId is 0, points
     * is 39). Inserting or reordering a name shifts every later index and sends values to the
     * wrong variable or through the wrong type adapter. New names go at the end, together with a
     * new branch and a new write in toJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "sId",
            "nDateSource",
            "isDefaultAttri",
            "isInit",
            "isLocked",
            "text",
            "wmType",
            "textSize",
            "textColorRGB",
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
            "points",
        )

    /**
     * One adapter per value type, shared by every property of that type. The name argument is just
     * the first property that uses it, so stringAdapter also decodes text and fontName.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "sId",
        )

    /**
     * Looked up for the primitive int and shared by every Int property, from nDateSource through
     * align.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "nDateSource",
        )

    /**
     * Serves all seven Boolean keys, not only isDefaultAttri: isInit, isLocked, hasUnderLine,
     * isBold, isItalic and isNewAdd as well.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "isDefaultAttri",
        )

    /**
     * The Float adapter covers most fields, including text size, stroke width, ratios, angle,
     * start percentages and both sets of box edges.
     */
    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(
            Float::class.javaPrimitiveType,
            emptySet(),
            "textSize",
        )

    /**
     * Used for textStyle alone, decoding the Paint.Style enum. As with the other adapters, a null
     * result is rejected in fromJson.
     */
    private val styleAdapter: JsonAdapter<Paint.Style?> =
        moshi.adapter(
            Paint.Style::class.java,
            emptySet(),
            "textStyle",
        )

    /**
     * textWScale is the only Double field. Switching it to the float adapter would no longer match
     * the Double type of the local read into textWidthRatio.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(
            Double::class.javaPrimitiveType,
            emptySet(),
            "textWScale",
        )

    /**
     * Used only for points, which decodes a whole JSON array in one call.
     */
    private val floatArrayAdapter: JsonAdapter<FloatArray> =
        moshi.adapter(
            FloatArray::class.java,
            emptySet(),
            "points",
        )

    /**
     * Reads one JSON object and builds the result afterwards, because the constructor needs sId,
     * which may appear anywhere among the keys. An absent key keeps the property's default. An
     * explicit JSON null for a known key throws through Util.unexpectedNull. A missing sId throws
     * through Util.missingProperty. Unknown keys are ignored.
     */
    override fun fromJson(reader: JsonReader): DateTimeWatermark {
        reader.beginObject()
        // A null local means the key was not seen. No branch ever stores null, since each one
        // throws instead, so this marker is unambiguous.
        var sId: String? = null
        var nDateSource: Int? = null
        var isDefaultAttri: Boolean? = null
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
        // A key that appears twice is decoded twice and the later value wins, because each branch
        // just reassigns its local.
        while (reader.hasNext()) {
            // selectName compares the next name against options and returns its index, or -1 when
            // it matches none.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name: skip it and its value.
                    reader.skipName()
                    // Both skips are needed. skipName consumes only the name, so without skipValue
                    // the next loop pass would land on the value instead of a name.
                    reader.skipValue()
                }

                // Both name arguments to unexpectedNull are the JSON key, here and in every
                // branch. An error therefore names the key as written, e.g. "horizonGapPercent"
                // rather than blurRadius.
                0 -> {
                    sId =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "sId",
                            "sId",
                            reader,
                        )
                }

                1 -> {
                    nDateSource =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "nDateSource",
                            "nDateSource",
                            reader,
                        )
                }

                2 -> {
                    isDefaultAttri =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isDefaultAttri",
                            "isDefaultAttri",
                            reader,
                        )
                }

                3 -> {
                    isInit =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isInit",
                            "isInit",
                            reader,
                        )
                }

                4 -> {
                    isLocked =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isLocked",
                            "isLocked",
                            reader,
                        )
                }

                5 -> {
                    text =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "text",
                            "text",
                            reader,
                        )
                }

                6 -> {
                    wmType =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "wmType",
                            "wmType",
                            reader,
                        )
                }

                7 -> {
                    textSize =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "textSize",
                            "textSize",
                            reader,
                        )
                }

                8 -> {
                    textColorRGB =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "textColorRGB",
                            "textColorRGB",
                            reader,
                        )
                }

                9 -> {
                    alpha =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "alpha",
                            "alpha",
                            reader,
                        )
                }

                10 -> {
                    hasUnderLine =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "hasUnderLine",
                            "hasUnderLine",
                            reader,
                        )
                }

                // A JSON null here throws like every other field, so textStyle may be omitted but
                // never written as null.
                11 -> {
                    textStyle =
                        styleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "textStyle",
                            "textStyle",
                            reader,
                        )
                }

                12 -> {
                    textStrokeWidth =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "textStrokeWidth",
                            "textStrokeWidth",
                            reader,
                        )
                }

                13 -> {
                    textStrokeColor =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "textStrokeColor",
                            "textStrokeColor",
                            reader,
                        )
                }

                14 -> {
                    maxWidth =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "maxWidth",
                            "maxWidth",
                            reader,
                        )
                }

                15 -> {
                    imageScale =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "imageScale",
                            "imageScale",
                            reader,
                        )
                }

                // Read as Double, so the value keeps double precision up to its assignment to
                // textWidthRatio.
                16 -> {
                    textWScale =
                        doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "textWScale",
                            "textWScale",
                            reader,
                        )
                }

                17 -> {
                    nMode =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "nMode",
                            "nMode",
                            reader,
                        )
                }

                // Slots 18 and 19 fill blurRadius and shadowAlpha in the apply block below. toJson
                // writes those two properties back under these same two names.
                18 -> {
                    horizonGapPercent =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "horizonGapPercent",
                            "horizonGapPercent",
                            reader,
                        )
                }

                19 -> {
                    verticalGapPercent =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "verticalGapPercent",
                            "verticalGapPercent",
                            reader,
                        )
                }

                20 -> {
                    fontName =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "fontName",
                            "fontName",
                            reader,
                        )
                }

                21 -> {
                    backgroundColor =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "backgroundColor",
                            "backgroundColor",
                            reader,
                        )
                }

                22 -> {
                    backgroundCorner =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "backgroundCorner",
                            "backgroundCorner",
                            reader,
                        )
                }

                23 -> {
                    angle =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "angle",
                            "angle",
                            reader,
                        )
                }

                24 -> {
                    isBold =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isBold",
                            "isBold",
                            reader,
                        )
                }

                25 -> {
                    isItalic =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isItalic",
                            "isItalic",
                            reader,
                        )
                }

                26 -> {
                    textPadding =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "textPadding",
                            "textPadding",
                            reader,
                        )
                }

                // The value read under isNewAdd ends up in sizeLocked.
                27 -> {
                    isNewAdd =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isNewAdd",
                            "isNewAdd",
                            reader,
                        )
                }

                28 -> {
                    align =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "align",
                            "align",
                            reader,
                        )
                }

                29 -> {
                    xStartPercent =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "xStartPercent",
                            "xStartPercent",
                            reader,
                        )
                }

                30 -> {
                    yStartPercent =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "yStartPercent",
                            "yStartPercent",
                            reader,
                        )
                }

                31 -> {
                    wmLeft =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "wmLeft",
                            "wmLeft",
                            reader,
                        )
                }

                32 -> {
                    wmTop =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "wmTop",
                            "wmTop",
                            reader,
                        )
                }

                33 -> {
                    wmRight =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "wmRight",
                            "wmRight",
                            reader,
                        )
                }

                34 -> {
                    wmBottom =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "wmBottom",
                            "wmBottom",
                            reader,
                        )
                }

                35 -> {
                    bgLeft =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "bgLeft",
                            "bgLeft",
                            reader,
                        )
                }

                36 -> {
                    bgTop =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "bgTop",
                            "bgTop",
                            reader,
                        )
                }

                37 -> {
                    bgRight =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "bgRight",
                            "bgRight",
                            reader,
                        )
                }

                38 -> {
                    bgBottom =
                        floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "bgBottom",
                            "bgBottom",
                            reader,
                        )
                }

                39 -> {
                    points =
                        floatArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "points",
                            "points",
                            reader,
                        )
                }
            }
        }
        // endObject runs before the sId check, so a missing sId is reported only after the whole
        // object has been consumed.
        reader.endObject()
        // sId is the only value passed to the constructor and the only required key. Every other
        // property starts at whatever DateTimeWatermark sets and is overwritten inside apply only
        // when its key was read.
        return DateTimeWatermark(
            watermarkId =
                sId ?: throw Util.missingProperty(
                    "sId",
                    "sId",
                    reader,
                ),
        ).apply {
            // Each line keeps the constructed default when its key was absent. For
            // {"sId":"a","nDateSource":2}, dataSource becomes 2, and isDefaultAttri through points
            // all fall back to their current values.
            dataSource = nDateSource ?: dataSource
            dtIsDefault = isDefaultAttri ?: dtIsDefault
            isPersistEnabled = isInit ?: isPersistEnabled
            // this. is needed wherever a local above has the same name as the property. Inside
            // apply the local shadows the member, so without it the line would assign the local
            // and the property would silently keep its default.
            this.isLocked = isLocked ?: this.isLocked
            this.text = text ?: this.text
            orientation = wmType ?: orientation
            this.textSize = textSize ?: this.textSize
            textColor = textColorRGB ?: textColor
            this.alpha = alpha ?: this.alpha
            isUnderline = hasUnderLine ?: isUnderline
            this.textStyle = textStyle ?: this.textStyle
            this.strokeWidth = textStrokeWidth ?: this.strokeWidth
            strokeColor = textStrokeColor ?: strokeColor
            maxWidthRatio = maxWidth ?: maxWidthRatio
            this.imageScale = imageScale ?: this.imageScale
            textWidthRatio = textWScale ?: textWidthRatio
            wmMode = nMode ?: wmMode
            blurRadius = horizonGapPercent ?: blurRadius
            shadowAlpha = verticalGapPercent ?: shadowAlpha
            this.fontName = fontName ?: this.fontName
            this.backgroundColor = backgroundColor ?: this.backgroundColor
            cornerRadius = backgroundCorner ?: cornerRadius
            rotation = angle ?: rotation
            this.isBold = isBold ?: this.isBold
            this.isItalic = isItalic ?: this.isItalic
            this.textPadding = textPadding ?: this.textPadding
            sizeLocked = isNewAdd ?: sizeLocked
            this.align = align ?: this.align
            startX = xStartPercent ?: startX
            startY = yStartPercent ?: startY
            boxLeft = wmLeft ?: boxLeft
            boxTop = wmTop ?: boxTop
            boxRight = wmRight ?: boxRight
            boxBottom = wmBottom ?: boxBottom
            boundsLeft = bgLeft ?: boundsLeft
            boundsTop = bgTop ?: boundsTop
            boundsRight = bgRight ?: boundsRight
            boundsBottom = bgBottom ?: boundsBottom
            // cornerPoints receives the array returned by floatArrayAdapter when points was
            // present, otherwise it keeps its own.
            cornerPoints = points ?: cornerPoints
        }
    }

    /**
     * Writes all forty keys in the same order and under the same names as options, with none
     * skipped for default values. Output therefore always carries sId and reads back through
     * fromJson with each key landing on the property it came from.
     */
    override fun toJson(
        writer: JsonWriter,
        value: DateTimeWatermark?,
    ) {
        // A null value is refused with NullPointerException before anything is written. The
        // message points callers at nullSafe() when nullable values must be written.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("sId")
        // Each name call must come right before its value, since the two form one object member.
        stringAdapter.toJson(writer, value.watermarkId)
        writer.name("nDateSource")
        intAdapter.toJson(writer, value.dataSource)
        writer.name("isDefaultAttri")
        booleanAdapter.toJson(writer, value.dtIsDefault)
        writer.name("isInit")
        booleanAdapter.toJson(writer, value.isPersistEnabled)
        writer.name("isLocked")
        booleanAdapter.toJson(writer, value.isLocked)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("wmType")
        intAdapter.toJson(writer, value.orientation)
        writer.name("textSize")
        floatAdapter.toJson(writer, value.textSize)
        writer.name("textColorRGB")
        intAdapter.toJson(writer, value.textColor)
        writer.name("alpha")
        intAdapter.toJson(writer, value.alpha)
        writer.name("hasUnderLine")
        booleanAdapter.toJson(writer, value.isUnderline)
        writer.name("textStyle")
        styleAdapter.toJson(writer, value.textStyle)
        writer.name("textStrokeWidth")
        floatAdapter.toJson(writer, value.strokeWidth)
        writer.name("textStrokeColor")
        intAdapter.toJson(writer, value.strokeColor)
        writer.name("maxWidth")
        floatAdapter.toJson(writer, value.maxWidthRatio)
        writer.name("imageScale")
        floatAdapter.toJson(writer, value.imageScale)
        writer.name("textWScale")
        // textWidthRatio goes out through the Double adapter, matching how textWScale is read.
        doubleAdapter.toJson(writer, value.textWidthRatio)
        writer.name("nMode")
        intAdapter.toJson(writer, value.wmMode)
        writer.name("horizonGapPercent")
        // blurRadius and shadowAlpha are written under the gap-percent names, the same pairing
        // fromJson uses to read them.
        intAdapter.toJson(writer, value.blurRadius)
        writer.name("verticalGapPercent")
        intAdapter.toJson(writer, value.shadowAlpha)
        writer.name("fontName")
        stringAdapter.toJson(writer, value.fontName)
        writer.name("backgroundColor")
        intAdapter.toJson(writer, value.backgroundColor)
        writer.name("backgroundCorner")
        floatAdapter.toJson(writer, value.cornerRadius)
        writer.name("angle")
        floatAdapter.toJson(writer, value.rotation)
        writer.name("isBold")
        booleanAdapter.toJson(writer, value.isBold)
        writer.name("isItalic")
        booleanAdapter.toJson(writer, value.isItalic)
        writer.name("textPadding")
        intAdapter.toJson(writer, value.textPadding)
        writer.name("isNewAdd")
        booleanAdapter.toJson(writer, value.sizeLocked)
        writer.name("align")
        intAdapter.toJson(writer, value.align)
        writer.name("xStartPercent")
        floatAdapter.toJson(writer, value.startX)
        writer.name("yStartPercent")
        floatAdapter.toJson(writer, value.startY)
        writer.name("wmLeft")
        floatAdapter.toJson(writer, value.boxLeft)
        writer.name("wmTop")
        floatAdapter.toJson(writer, value.boxTop)
        writer.name("wmRight")
        floatAdapter.toJson(writer, value.boxRight)
        writer.name("wmBottom")
        floatAdapter.toJson(writer, value.boxBottom)
        writer.name("bgLeft")
        floatAdapter.toJson(writer, value.boundsLeft)
        writer.name("bgTop")
        floatAdapter.toJson(writer, value.boundsTop)
        writer.name("bgRight")
        floatAdapter.toJson(writer, value.boundsRight)
        writer.name("bgBottom")
        floatAdapter.toJson(writer, value.boundsBottom)
        writer.name("points")
        // cornerPoints is written as a JSON array under "points", the last key, matching index 39
        // in options.
        floatArrayAdapter.toJson(writer, value.cornerPoints)
        // Closes the object opened by beginObject at the start of this method.
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the adapter and its type.
     */
    override fun toString(): String =
        buildString(39) {
            // buildString(39) sizes the builder to the label's exact length: 21 characters for the
            // prefix and its opening parenthesis, 17 for the type name and 1 for the closing ')',
            // 39 in all.
            append("GeneratedJsonAdapter(").append("DateTimeWatermark").append(')')
        }
}
