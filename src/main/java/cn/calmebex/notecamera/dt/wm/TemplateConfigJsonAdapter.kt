/*
 * Converts TemplateConfig to and from JSON objects with Moshi, using one JsonReader.Options table
 * whose name order fixes the index each key is matched by. fromJson reads each known key through a
 * shared per-type adapter into a local and clears that key's bit in a mask. It then calls the
 * primary constructor when all thirteen keys were present, or else a cached reflective
 * default-arguments constructor that receives the mask. toJson writes every field in the same
 * fixed order. The adapters and the cached constructor are built once and reused across calls.
 */
package cn.calmebex.notecamera.dt.wm

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TemplateConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TemplateConfig>() {
    /**
     * Each name's position here is its branch number in fromJson's when and its mask bit, so
     * reordering or inserting names means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("generatedAppVersion", "bShowAddress", "bShowDate", "bShowTime", "listTexts", "listImages", "addressStyle", "timeStyle", "dateStyle", "tpWidth", "tpHeight", "nFileCount", "jsonSHA")

    /**
     * One Int adapter serves all four Int fields: generatedAppVersion, tpWidth, tpHeight and
     * nFileCount.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "generatedAppVersion")

    /**
     * Shared by the three show flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "bShowAddress")


    /**
     * The lists are requested as MutableList of their element type, and the result is stored in
     * List-typed fields.
     */
    private val listTextsAdapter: JsonAdapter<List<Watermark>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java,Watermark::class.java), emptySet(), "listTexts")
    private val listImagesAdapter: JsonAdapter<List<ImageWatermark>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java,ImageWatermark::class.java), emptySet(), "listImages")

    private val addressStyleAdapter: JsonAdapter<AddressWatermark?> = moshi.adapter(AddressWatermark::class.java, emptySet(), "addressStyle")
    /**
     * Serves both timeStyle and dateStyle, since both have the DateTimeWatermark type.
     */
    private val dateTimeAdapter:JsonAdapter<DateTimeWatermark?> = moshi.adapter(DateTimeWatermark::class.java, emptySet(), "timeStyle")

    /**
     * Names the adapter by its target class; 36 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TemplateConfig").append(')')
    }
    private val stringAdapter:JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "jsonSHA")

    @Volatile
    private var constructorRef: Constructor<TemplateConfig>? = null

    /**
     * A JSON null for any Int, Boolean or String field throws. An explicit null for a list or
     * style is accepted and counts as present, so it replaces the class default with null.
     */
    override fun fromJson(reader: JsonReader): TemplateConfig {
        // Starting values are placeholders: an absent field keeps its mask bit set, so the
        // constructor ignores this value and uses the class default, which makes
        // generatedAppVersion -1, not 0.
        var _tmp0_generatedAppVersion: Int? = 0
        var _tmp1_bShowAddress: Boolean? = false
        var _tmp2_bShowDate: Boolean? = _tmp1_bShowAddress
        var _tmp3_bShowTime: Boolean? = _tmp2_bShowDate
        var _tmp6_listTexts: List<Watermark>? = null
        var _tmp7_listImages: List<ImageWatermark>? = null
        var _tmp8_addressStyle: AddressWatermark? = null
        var _tmp9_timeStyle: DateTimeWatermark? = null
        var _tmp9_dateStyle: DateTimeWatermark? = null
        var _tmp10_tpWidth: Int? = 0
        var _tmp11_tpHeight: Int? = 0
        var _tmp12_nFileCount: Int? = 0
        var _tmp13_jsonST: String? = null
        // Starts with every bit set; bit i (0..12) is cleared when the key at options index i is
        // read. A bit still set tells the default-arguments constructor to use that parameter's
        // default.
        var _mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching options index, or -1 for any other name. A repeated
            // key is read again, and its last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // generatedAppVersion
                    _tmp0_generatedAppVersion = intAdapter.fromJson(reader)
                    if (_tmp0_generatedAppVersion == null) {
                        // unexpectedNull builds an exception naming the property and the JSON
                        // path; it is thrown here, so a null never reaches the constructor.
                        throw Util.unexpectedNull("generatedAppVersion", "generatedAppVersion", reader)
                    }
                    // 0x0001.inv() is all ones except bit 0, so the and clears only this field's
                    // bit.
                    _mask0 = _mask0 and 0x0001.inv()
                }
                1 -> {
                    // bShowAddress
                    _tmp1_bShowAddress = booleanAdapter.fromJson(reader)
                    if (_tmp1_bShowAddress == null) {
                        throw Util.unexpectedNull("bShowAddress", "bShowAddress", reader)
                    }
                    _mask0 = _mask0 and 0x0002.inv()
                }
                2 -> {
                    // bShowDate
                    _tmp2_bShowDate = booleanAdapter.fromJson(reader)
                    if (_tmp2_bShowDate == null) {
                        throw Util.unexpectedNull("bShowDate", "bShowDate", reader)
                    }
                    _mask0 = _mask0 and 0x0004.inv()
                }
                3 -> {
                    // bShowTime
                    _tmp3_bShowTime = booleanAdapter.fromJson(reader)
                    if (_tmp3_bShowTime == null) {
                        throw Util.unexpectedNull("bShowTime", "bShowTime", reader)
                    }
                    _mask0 = _mask0 and 0x0008.inv()
                }
                4 -> {
                    // texts
                    _tmp6_listTexts = listTextsAdapter.fromJson(reader)
                    // No null check: a JSON null leaves listTexts null but still marks it present.
                    _mask0 = _mask0 and 0x0010.inv()
                }
                5 -> {
                    // images
                    _tmp7_listImages = listImagesAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x0020.inv()
                }

                6 -> {
                    // styles
                    _tmp8_addressStyle = addressStyleAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x0040.inv()
                }
                7 -> {
                    // timeStyle and dateStyle share one adapter; only the target local and the
                    // mask bit differ.
                    _tmp9_timeStyle = dateTimeAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x0080.inv()
                }
                8 -> {
                    _tmp9_dateStyle = dateTimeAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x0100.inv()
                }

                9 -> {
                    // width
                    _tmp10_tpWidth = intAdapter.fromJson(reader)
                    if (_tmp10_tpWidth == null) {
                        throw Util.unexpectedNull("tpWidth", "tpWidth", reader)
                    }
                    _mask0 = _mask0 and 0x0200.inv()
                }
                10 -> {
                    // height
                    _tmp11_tpHeight = intAdapter.fromJson(reader)
                    if (_tmp11_tpHeight == null) {
                        throw Util.unexpectedNull("tpHeight", "tpHeight", reader)
                    }
                    _mask0 = _mask0 and 0x0400.inv()
                }
                11 -> {
                    // count
                    _tmp12_nFileCount = intAdapter.fromJson(reader)
                    if (_tmp12_nFileCount == null) {
                        throw Util.unexpectedNull("nFileCount", "nFileCount", reader)
                    }
                    _mask0 = _mask0 and 0x0800.inv()
                }

                12 -> {
                    // sha
                    _tmp13_jsonST = stringAdapter.fromJson(reader)
                    // Unlike the lists and styles, a JSON null is rejected here because jsonSHA is
                    // a non-null String.
                    if (_tmp13_jsonST == null) {
                        throw Util.unexpectedNull("jsonSHA", "jsonSHA", reader)
                    }
                    _mask0 = _mask0 and 0x1000.inv()
                }
            }
        }
        reader.endObject()
        // With all thirteen bits cleared, -1 keeps only its high bits: 0xFFFFE000, which is -8192.
        // For example, if only jsonSHA is missing, bit 12 stays set, the mask is -4096, and the
        // reflective branch runs.
        if (_mask0 == -8192) {
            // Every non-null-typed local was null-checked when it was read, so these casts cannot
            // fail here.
            return TemplateConfig(
                generatedAppVersion = _tmp0_generatedAppVersion as Int,
                bShowAddress = _tmp1_bShowAddress as Boolean,
                bShowDate = _tmp2_bShowDate as Boolean,
                bShowTime = _tmp3_bShowTime as Boolean,
                listTexts= _tmp6_listTexts,
                listImages= _tmp7_listImages,
                addressStyle = _tmp8_addressStyle,
                timeStyle = _tmp9_timeStyle,
                dateStyle =_tmp9_dateStyle,
                tpWidth = _tmp10_tpWidth as Int,
                tpHeight = _tmp11_tpHeight as Int,
                nFileCount = _tmp12_nFileCount as Int,
                jsonSHA = _tmp13_jsonST as String
            )        } else {
            // Some fields were absent: the synthetic default-arguments constructor fills them in.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TemplateConfig> = this.constructorRef
                ?: TemplateConfig::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    List::class.java,
                    AddressWatermark::class.java,
                    DateTimeWatermark::class.java,
                    DateTimeWatermark::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments follow the declared parameter order, then the mask, then null for the
            // marker slot. Each set bit makes the constructor replace that placeholder with the
            // declared default, so a null jsonSHA placeholder never ends up in the object.
            return localConstructor.newInstance(
                _tmp0_generatedAppVersion,
                _tmp1_bShowAddress,
                _tmp2_bShowDate,
                _tmp3_bShowTime,
                _tmp6_listTexts,
                _tmp7_listImages,
                _tmp8_addressStyle,
                _tmp9_timeStyle,
                _tmp9_dateStyle,
                _tmp10_tpWidth,
                _tmp11_tpHeight,
                _tmp12_nFileCount,
                _tmp13_jsonST,
                _mask0,
                null
            )
        }
    }

    /**
     * Writes all thirteen keys on every call, in options order, whatever their values; null lists
     * and styles are passed to their adapters as null.
     */
    override fun toJson(writer: JsonWriter, value_: TemplateConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("generatedAppVersion")
        intAdapter.toJson(writer, value_.generatedAppVersion)
        writer.name("bShowAddress")
        booleanAdapter.toJson(writer, value_.bShowAddress)
        writer.name("bShowDate")
        booleanAdapter.toJson(writer, value_.bShowDate)
        writer.name("bShowTime")
        booleanAdapter.toJson(writer, value_.bShowTime)
        writer.name("listTexts")
        listTextsAdapter.toJson(writer, value_.listTexts)
        writer.name("listImages")
        listImagesAdapter.toJson(writer, value_.listImages)

        writer.name("addressStyle")
        addressStyleAdapter.toJson(writer, value_.addressStyle)
        writer.name("timeStyle")
        dateTimeAdapter.toJson(writer, value_.timeStyle)
        writer.name("dateStyle")
        dateTimeAdapter.toJson(writer, value_.dateStyle)

        writer.name("tpWidth")
        intAdapter.toJson(writer, value_.tpWidth)
        writer.name("tpHeight")
        intAdapter.toJson(writer, value_.tpHeight)
        writer.name("nFileCount")
        intAdapter.toJson(writer, value_.nFileCount)

        writer.name("jsonSHA")
        // jsonSHA is non-null in the class, so it is always written as a string.
        stringAdapter.toJson(writer, value_.jsonSHA)
        writer.endObject()
    }
}
