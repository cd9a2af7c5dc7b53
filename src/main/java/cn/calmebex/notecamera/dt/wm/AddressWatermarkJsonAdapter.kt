/*
 * Converts AddressWatermark objects to and from JSON objects through Moshi. At construction it
 * gets one Moshi adapter per value type (double, String, boolean, int, float, Paint.Style and
 * float array) and reuses each one for every field of that type. fromJson reads the object once,
 * matches each key against a prebuilt name table and holds the matches in nullable locals. Only
 * after the closing brace does it copy them onto a freshly constructed AddressWatermark. toJson
 * writes the same 49 keys in the same order, so the serialized key set is fixed by the options
 * table and toJson together, and several keys differ from the Kotlin property they map to.
 */
package cn.calmebex.notecamera.dt.wm

import android.graphics.Paint
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * AddressWatermark 的 Moshi JSON 适配器。
 * 读取时缺失的字段保留 AddressWatermark 的默认值，显式的 null 会抛出异常。
 */
class AddressWatermarkJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AddressWatermark>() {
    /**
     * Prebuilt table of the 49 accepted JSON keys. selectName returns a key's position in this
     * table, and each position must match the numbered branch in fromJson, so inserting or
     * reordering a name shifts every later branch. These are the serialized keys, not the property
     * names: for example "poi" fills secondaryText and "bShowProvince" fills isAddressAdmin.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "latitude",
            "longitude",
            "poi",
            "addressContent",
            "text",
            "bShowAll",
            "bShowCountry",
            "bShowProvince",
            "bShowCity",
            "bShowDistrict",
            "bShowRoad",
            "bShowPOI",
            "bShowAddressIcon",
            "isInit",
            "enableTouch",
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
            "points",
        )

    /**
     * Serves latitude, longitude and textWScale. The last argument only names a field for Moshi's
     * error messages, so one adapter can serve every field of its type.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "latitude")
    /**
     * Shared by poi, addressContent, text and fontName. A JSON null read through the String
     * adapter comes back as Kotlin null, which fromJson then rejects.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "poi")
    /**
     * Shared by all 14 boolean keys, from bShowAll through isNewAdd.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "bShowAll")
    /**
     * Shared by the ten integer keys, colours among them. An Int whose top bit is set, such as
     * 0xFFFF0000, is written and read as the signed decimal -65536.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "wmType")
    /**
     * Shared by the 16 float keys. Moshi's float adapter reads a double and narrows it, so a
     * number too large for Float makes reading fail unless the reader is lenient.
     */
    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "textSize")
    /**
     * Moshi's built-in enum handling maps Paint.Style to and from the constant's name, such as
     * FILL or STROKE. An unrecognised name makes reading fail.
     */
    private val paintStyleAdapter: JsonAdapter<Paint.Style> =
        moshi.adapter(Paint.Style::class.java, emptySet(), "textStyle")
    /**
     * Moshi builds an array adapter for FloatArray that reads and writes a JSON array of numbers.
     * Only "points" uses it.
     */
    private val floatArrayAdapter: JsonAdapter<FloatArray> =
        moshi.adapter(FloatArray::class.java, emptySet(), "points")

    /**
     * Capacity 38 is exact: "GeneratedJsonAdapter(" is 21 characters, "AddressWatermark" is 16 and
     * ")" is 1, so the builder never has to grow.
     */
    override fun toString(): String =
        buildString(38) {
            append("GeneratedJsonAdapter(")
            append("AddressWatermark")
            append(')')
        }

    /**
     * Reads one JSON object into a new AddressWatermark. The reader must be positioned at the
     * object's opening brace, and on success it is left just after the closing brace. An exception
     * leaves the reader partway through the object.
     */
    override fun fromJson(reader: JsonReader): AddressWatermark {
        // Each local starts as null so that an absent key can be told apart from any real value
        // after the loop. For example, with {"latitude": 30.5} only latitudeValue is set, and
        // every other field later keeps the constructor's value.
        var latitudeValue: Double? = null
        var longitudeValue: Double? = null
        var poiValue: String? = null
        var addressContentValue: String? = null
        var textValue: String? = null
        var bShowAllValue: Boolean? = null
        var bShowCountryValue: Boolean? = null
        var bShowProvinceValue: Boolean? = null
        var bShowCityValue: Boolean? = null
        var bShowDistrictValue: Boolean? = null
        var bShowRoadValue: Boolean? = null
        var bShowPOIValue: Boolean? = null
        var bShowAddressIconValue: Boolean? = null
        var isInitValue: Boolean? = null
        var enableTouchValue: Boolean? = null
        var wmTypeValue: Int? = null
        var textSizeValue: Float? = null
        var textColorValue: Int? = null
        var alphaValue: Int? = null
        var hasUnderLineValue: Boolean? = null
        var textStyleValue: Paint.Style? = null
        var textStrokeWidthValue: Float? = null
        var textStrokeColorValue: Int? = null
        var maxWidthValue: Float? = null
        var imageScaleValue: Float? = null
        var textWScaleValue: Double? = null
        var nModeValue: Int? = null
        var horizonGapPercentValue: Int? = null
        var verticalGapPercentValue: Int? = null
        var fontNameValue: String? = null
        var backgroundColorValue: Int? = null
        var backgroundCornerValue: Float? = null
        var angleValue: Float? = null
        var isBoldValue: Boolean? = null
        var isItalicValue: Boolean? = null
        var textPaddingValue: Int? = null
        var isNewAddValue: Boolean? = null
        var alignValue: Int? = null
        var xStartPercentValue: Float? = null
        var yStartPercentValue: Float? = null
        var wmLeftValue: Float? = null
        var wmTopValue: Float? = null
        var wmRightValue: Float? = null
        var wmBottomValue: Float? = null
        var bgLeftValue: Float? = null
        var bgTopValue: Float? = null
        var bgRightValue: Float? = null
        var bgBottomValue: Float? = null
        var pointsValue: FloatArray? = null

        reader.beginObject()
        // Keys may arrive in any order. A key that appears twice is read twice, and the later
        // value replaces the earlier one.
        while (reader.hasNext()) {
            // selectName compares the next key with the options table and returns its index. For a
            // key not in the table it returns -1 and leaves the name unconsumed.
            when (reader.selectName(options)) {
                // Each branch reads the value with the shared adapter for its type. A null result
                // is turned into an exception by Util.unexpectedNull, which names both the
                // property and the JSON key (the same string here), so parsing stops at the first
                // null.
                0 -> latitudeValue = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "latitude",
                    "latitude",
                    reader,
                )
                1 -> longitudeValue = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "longitude",
                    "longitude",
                    reader,
                )
                // For string keys a JSON null does reach this check, because the shared String
                // adapter returns null for it. In that case the object is never built.
                2 -> poiValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "poi",
                    "poi",
                    reader,
                )
                3 -> addressContentValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "addressContent",
                    "addressContent",
                    reader,
                )
                4 -> textValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "text",
                    "text",
                    reader,
                )
                5 -> bShowAllValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bShowAll",
                    "bShowAll",
                    reader,
                )
                6 -> bShowCountryValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bShowCountry",
                    "bShowCountry",
                    reader,
                )
                7 -> bShowProvinceValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bShowProvince",
                    "bShowProvince",
                    reader,
                )
                8 -> bShowCityValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bShowCity",
                    "bShowCity",
                    reader,
                )
                9 -> bShowDistrictValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bShowDistrict",
                    "bShowDistrict",
                    reader,
                )
                10 -> bShowRoadValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bShowRoad",
                    "bShowRoad",
                    reader,
                )
                11 -> bShowPOIValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bShowPOI",
                    "bShowPOI",
                    reader,
                )
                12 -> bShowAddressIconValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bShowAddressIcon",
                    "bShowAddressIcon",
                    reader,
                )
                13 -> isInitValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isInit",
                    "isInit",
                    reader,
                )
                14 -> enableTouchValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "enableTouch",
                    "enableTouch",
                    reader,
                )
                // wmType is one of the ten keys read as Int. A fractional or out-of-range number
                // fails inside the Int adapter before it reaches the null check.
                15 -> wmTypeValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "wmType",
                    "wmType",
                    reader,
                )
                16 -> textSizeValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textSize",
                    "textSize",
                    reader,
                )
                17 -> textColorValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textColor",
                    "textColor",
                    reader,
                )
                18 -> alphaValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "alpha",
                    "alpha",
                    reader,
                )
                19 -> hasUnderLineValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "hasUnderLine",
                    "hasUnderLine",
                    reader,
                )
                // Read by constant name; see paintStyleAdapter.
                20 -> textStyleValue = paintStyleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textStyle",
                    "textStyle",
                    reader,
                )
                21 -> textStrokeWidthValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textStrokeWidth",
                    "textStrokeWidth",
                    reader,
                )
                22 -> textStrokeColorValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textStrokeColor",
                    "textStrokeColor",
                    reader,
                )
                23 -> maxWidthValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "maxWidth",
                    "maxWidth",
                    reader,
                )
                24 -> imageScaleValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "imageScale",
                    "imageScale",
                    reader,
                )
                // textWScale is the only scale or size value read as Double rather than Float, so
                // it keeps full double precision through a round trip.
                25 -> textWScaleValue = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textWScale",
                    "textWScale",
                    reader,
                )
                26 -> nModeValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "nMode",
                    "nMode",
                    reader,
                )
                27 -> horizonGapPercentValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "horizonGapPercent",
                    "horizonGapPercent",
                    reader,
                )
                28 -> verticalGapPercentValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "verticalGapPercent",
                    "verticalGapPercent",
                    reader,
                )
                29 -> fontNameValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "fontName",
                    "fontName",
                    reader,
                )
                30 -> backgroundColorValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "backgroundColor",
                    "backgroundColor",
                    reader,
                )
                31 -> backgroundCornerValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "backgroundCorner",
                    "backgroundCorner",
                    reader,
                )
                32 -> angleValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "angle",
                    "angle",
                    reader,
                )
                33 -> isBoldValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isBold",
                    "isBold",
                    reader,
                )
                34 -> isItalicValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isItalic",
                    "isItalic",
                    reader,
                )
                35 -> textPaddingValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textPadding",
                    "textPadding",
                    reader,
                )
                36 -> isNewAddValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isNewAdd",
                    "isNewAdd",
                    reader,
                )
                37 -> alignValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "align",
                    "align",
                    reader,
                )
                38 -> xStartPercentValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "xStartPercent",
                    "xStartPercent",
                    reader,
                )
                39 -> yStartPercentValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "yStartPercent",
                    "yStartPercent",
                    reader,
                )
                40 -> wmLeftValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "wmLeft",
                    "wmLeft",
                    reader,
                )
                41 -> wmTopValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "wmTop",
                    "wmTop",
                    reader,
                )
                42 -> wmRightValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "wmRight",
                    "wmRight",
                    reader,
                )
                43 -> wmBottomValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "wmBottom",
                    "wmBottom",
                    reader,
                )
                44 -> bgLeftValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bgLeft",
                    "bgLeft",
                    reader,
                )
                45 -> bgTopValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bgTop",
                    "bgTop",
                    reader,
                )
                46 -> bgRightValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bgRight",
                    "bgRight",
                    reader,
                )
                47 -> bgBottomValue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bgBottom",
                    "bgBottom",
                    reader,
                )
                // The whole parsed array replaces the default points. An empty JSON array yields
                // an empty FloatArray rather than keeping the default.
                48 -> pointsValue = floatArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "points",
                    "points",
                    reader,
                )
                -1 -> {
                    // Unknown keys are discarded. skipName drops the name that selectName left
                    // unconsumed, then skipValue drops its value, including any nested object or
                    // array, so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. Without it the reader would stay inside this object and the
        // enclosing parse would misread what follows.
        reader.endObject()

        // The no-argument constructor supplies every default first, and the assignments below
        // overwrite only the fields whose key was present. Because this happens after the loop, no
        // AddressWatermark is created when reading fails.
        val placeholder = AddressWatermark()
        return placeholder.also {
            // When the key was absent, the Elvis operator keeps the current default value.
            it.latitude = latitudeValue ?: it.latitude
            it.longitude = longitudeValue ?: it.longitude
            // From here key names and property names diverge: poi maps to secondaryText,
            // addressContent to primaryText and text to customText. toJson uses the same pairing,
            // so a round trip returns each value to the same property.
            it.secondaryText = poiValue ?: it.secondaryText
            it.primaryText = addressContentValue ?: it.primaryText
            it.customText = textValue ?: it.customText
            it.isAddressAll = bShowAllValue ?: it.isAddressAll
            it.isAddressCountry = bShowCountryValue ?: it.isAddressCountry
            // bShowProvince fills isAddressAdmin, and bShowCity fills isAddressLocal.
            it.isAddressAdmin = bShowProvinceValue ?: it.isAddressAdmin
            it.isAddressLocal = bShowCityValue ?: it.isAddressLocal
            it.isAddressDistrict = bShowDistrictValue ?: it.isAddressDistrict
            it.isAddressRoad = bShowRoadValue ?: it.isAddressRoad
            // bShowPOI fills isAddressFeature.
            it.isAddressFeature = bShowPOIValue ?: it.isAddressFeature
            // bShowAddressIcon fills isConfigured, the same pairing that toJson writes back.
            it.isConfigured = bShowAddressIconValue ?: it.isConfigured
            it.isInit = isInitValue ?: it.isInit
            it.enableTouch = enableTouchValue ?: it.enableTouch
            it.wmType = wmTypeValue ?: it.wmType
            it.textSize = textSizeValue ?: it.textSize
            it.textColor = textColorValue ?: it.textColor
            it.alpha = alphaValue ?: it.alpha
            it.hasUnderLine = hasUnderLineValue ?: it.hasUnderLine
            it.textStyle = textStyleValue ?: it.textStyle
            it.textStrokeWidth = textStrokeWidthValue ?: it.textStrokeWidth
            it.textStrokeColor = textStrokeColorValue ?: it.textStrokeColor
            it.maxWidth = maxWidthValue ?: it.maxWidth
            it.imageScale = imageScaleValue ?: it.imageScale
            it.textWScale = textWScaleValue ?: it.textWScale
            it.nMode = nModeValue ?: it.nMode
            it.horizonGapPercent = horizonGapPercentValue ?: it.horizonGapPercent
            it.verticalGapPercent = verticalGapPercentValue ?: it.verticalGapPercent
            it.fontName = fontNameValue ?: it.fontName
            it.backgroundColor = backgroundColorValue ?: it.backgroundColor
            it.backgroundCorner = backgroundCornerValue ?: it.backgroundCorner
            it.angle = angleValue ?: it.angle
            it.isBold = isBoldValue ?: it.isBold
            it.isItalic = isItalicValue ?: it.isItalic
            it.textPadding = textPaddingValue ?: it.textPadding
            it.isNewAdd = isNewAddValue ?: it.isNewAdd
            it.align = alignValue ?: it.align
            it.xStartPercent = xStartPercentValue ?: it.xStartPercent
            it.yStartPercent = yStartPercentValue ?: it.yStartPercent
            it.wmLeft = wmLeftValue ?: it.wmLeft
            it.wmTop = wmTopValue ?: it.wmTop
            it.wmRight = wmRightValue ?: it.wmRight
            it.wmBottom = wmBottomValue ?: it.wmBottom
            it.bgLeft = bgLeftValue ?: it.bgLeft
            it.bgTop = bgTopValue ?: it.bgTop
            it.bgRight = bgRightValue ?: it.bgRight
            it.bgBottom = bgBottomValue ?: it.bgBottom
            // The parsed array is assigned as the same reference, not copied.
            it.points = pointsValue ?: it.points
        }
    }

    /**
     * Writes the value as one JSON object containing all 49 keys, even those equal to their
     * defaults. The key order follows the options table, although fromJson does not depend on
     * order.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: AddressWatermark?,
    ) {
        // A null value is refused rather than written as JSON null. As the message says, callers
        // who need null output wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name call must be followed by exactly one value write, because JsonWriter rejects a
        // name followed directly by another name.
        writer.beginObject()
        writer.name("latitude")
        doubleAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value_.longitude)
        writer.name("poi")
        // secondaryText is written under the poi key so that fromJson reads it back into the same
        // property.
        stringAdapter.toJson(writer, value_.secondaryText)
        writer.name("addressContent")
        stringAdapter.toJson(writer, value_.primaryText)
        writer.name("text")
        stringAdapter.toJson(writer, value_.customText)
        writer.name("bShowAll")
        booleanAdapter.toJson(writer, value_.isAddressAll)
        writer.name("bShowCountry")
        booleanAdapter.toJson(writer, value_.isAddressCountry)
        writer.name("bShowProvince")
        booleanAdapter.toJson(writer, value_.isAddressAdmin)
        writer.name("bShowCity")
        booleanAdapter.toJson(writer, value_.isAddressLocal)
        writer.name("bShowDistrict")
        booleanAdapter.toJson(writer, value_.isAddressDistrict)
        writer.name("bShowRoad")
        booleanAdapter.toJson(writer, value_.isAddressRoad)
        writer.name("bShowPOI")
        booleanAdapter.toJson(writer, value_.isAddressFeature)
        writer.name("bShowAddressIcon")
        booleanAdapter.toJson(writer, value_.isConfigured)
        writer.name("isInit")
        booleanAdapter.toJson(writer, value_.isInit)
        writer.name("enableTouch")
        booleanAdapter.toJson(writer, value_.enableTouch)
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
        // Written as the enum constant's name, which paintStyleAdapter accepts when reading.
        paintStyleAdapter.toJson(writer, value_.textStyle)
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
        // Written through the array adapter as a JSON array of numbers, one element per float.
        floatArrayAdapter.toJson(writer, value_.points)
        // Closes the object, balancing the beginObject above so the writer's nesting stays
        // consistent for any enclosing output.
        writer.endObject()
    }
}
