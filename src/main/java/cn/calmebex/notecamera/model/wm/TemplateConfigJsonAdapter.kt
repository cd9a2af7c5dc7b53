/*
 * Converts TemplateConfig to and from a JSON object with one key per property, handing each value
 * to a Moshi adapter fetched once when the adapter is built. fromJson reads keys in any order into
 * locals and records in a bit mask which keys appeared. If all fifteen appeared it calls the
 * primary constructor; otherwise it calls Kotlin's default-argument constructor, found by
 * reflection and cached, so absent keys get the class defaults. toJson writes the properties in
 * declared order.
 */
package cn.calmebex.notecamera.model.wm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TemplateConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TemplateConfig>() {
    /**
     * The position of each name is the index selectName returns, and that index picks both the
     * branch and the mask bit (index n clears bit 1 shl n); reorder this list only together with
     * both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("generatedAppVersion",
            "bShowAddress",
            "bShowDate", "bShowTime", "bShowLatLon", "listTexts", "listImages", "addressStyle",
            "timeStyle", "dateStyle", "sInvisibleWMText", "tpWidth", "tpHeight", "nFileCount",
            "jsonSHA")

    /**
     * Shared by the four Int properties, while the Boolean adapter below serves the four show
     * flags; for all of these fromJson rejects a JSON null instead of storing it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "generatedAppVersion")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "bShowAddress")

    /**
     * The list, address and style adapters are typed nullable, so a JSON null for those properties
     * is kept as null rather than raising an error.
     */
    private val listTextsAdapter: JsonAdapter<List<Watermark>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Watermark::class.java), emptySet(), "listTexts")

    private val listImagesAdapter: JsonAdapter<List<ImageWatermark>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ImageWatermark::class.java),
            emptySet(), "listImages")

    private val addressStyleAdapter: JsonAdapter<AddressWatermark?> =
            moshi.adapter(AddressWatermark::class.java, emptySet(), "addressStyle")

    /**
     * One adapter serves both timeStyle and dateStyle because they share the DateTimeWatermark
     * type.
     */
    private val dateTimeAdapter: JsonAdapter<DateTimeWatermark?> =
            moshi.adapter(DateTimeWatermark::class.java, emptySet(), "timeStyle")

    /**
     * Shared by sInvisibleWMText and jsonSHA, which are non-null in the class, so fromJson throws
     * on a null for either.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "sInvisibleWMText")

    @Volatile
    private var constructorCache: Constructor<TemplateConfig>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TemplateConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): TemplateConfig {
        // A local reaches the object only if its key was read; an absent key leaves its mask bit
        // set, so the constructor uses the class default, e.g. generatedAppVersion becomes -1, not
        // this 0.
        var generatedAppVersion = 0
        var bShowAddress = false
        var bShowDate = false
        var bShowTime = false
        var bShowLatLon = false
        var listTexts: List<Watermark>? = null
        var listImages: List<ImageWatermark>? = null
        var addressStyle: AddressWatermark? = null
        var timeStyle: DateTimeWatermark? = null
        var dateStyle: DateTimeWatermark? = null
        var sInvisibleWMText: String? = null
        var tpWidth = 0
        var tpHeight = 0
        var nFileCount = 0
        var jsonSHA: String? = null
        reader.beginObject()
        // -1 has all 32 bits set, meaning every property is still absent; each branch clears its
        // own bit after reading.
        var mask = -1
        // A repeated key runs its branch again and the later value wins, and the mask is unchanged
        // because the bit is already clear.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws the JsonDataException from Util.unexpectedNull, which
                    // names the property and the reader path.
                    generatedAppVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("generatedAppVersion",
                            "generatedAppVersion", reader)
                    mask = mask and (0x00000001.inv())
                }
                1 -> {
                    bShowAddress = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bShowAddress", "bShowAddress", reader)
                    mask = mask and (0x00000002.inv())
                }
                2 -> {
                    bShowDate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bShowDate", "bShowDate", reader)
                    mask = mask and (0x00000004.inv())
                }
                3 -> {
                    bShowTime = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bShowTime", "bShowTime", reader)
                    mask = mask and (0x00000008.inv())
                }
                4 -> {
                    bShowLatLon = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bShowLatLon", "bShowLatLon", reader)
                    mask = mask and (0x00000010.inv())
                }
                5 -> {
                    // No null check: a JSON null stores null and still clears bit 5, counting the
                    // key as present.
                    listTexts = listTextsAdapter.fromJson(reader)
                    mask = mask and (0x00000020.inv())
                }
                6 -> {
                    listImages = listImagesAdapter.fromJson(reader)
                    mask = mask and (0x00000040.inv())
                }
                7 -> {
                    addressStyle = addressStyleAdapter.fromJson(reader)
                    mask = mask and (0x00000080.inv())
                }
                8 -> {
                    timeStyle = dateTimeAdapter.fromJson(reader)
                    mask = mask and (0x00000100.inv())
                }
                9 -> {
                    dateStyle = dateTimeAdapter.fromJson(reader)
                    mask = mask and (0x00000200.inv())
                }
                10 -> {
                    sInvisibleWMText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sInvisibleWMText", "sInvisibleWMText", reader)
                    mask = mask and (0x00000400.inv())
                }
                11 -> {
                    tpWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tpWidth", "tpWidth", reader)
                    mask = mask and (0x00000800.inv())
                }
                12 -> {
                    tpHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tpHeight", "tpHeight", reader)
                    mask = mask and (0x00001000.inv())
                }
                13 -> {
                    nFileCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nFileCount", "nFileCount", reader)
                    mask = mask and (0x00002000.inv())
                }
                14 -> {
                    jsonSHA = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("jsonSHA", "jsonSHA", reader)
                    mask = mask and (0x00004000.inv())
                }
                -1 -> {
                    // An unknown key is passed over together with its whole value, nested objects
                    // included, so extra fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All 15 properties present: call the primary constructor directly
        if (mask == 0xffff8000.toInt()) {
            // Bits 10 and 14 are cleared only after a non-null string was assigned, so the !! on
            // sInvisibleWMText and jsonSHA cannot fail on this path.
            @Suppress("UNCHECKED_CAST")
            return TemplateConfig(generatedAppVersion,
                    bShowAddress,
                    bShowDate, bShowTime, bShowLatLon, listTexts, listImages, addressStyle,
                    timeStyle, dateStyle, sInvisibleWMText!!, tpWidth, tpHeight, nFileCount,
                    jsonSHA!!)
        } else {
            // Reached when a key was missing; e.g. JSON holding only bShowDate gives -1 and
            // 0x4.inv() = 0xfffffffb, so every other property takes its default.
            var localConstructor: Constructor<TemplateConfig>? = constructorCache
            if (localConstructor == null) {
                // The default-argument constructor takes the fifteen properties in order, then an
                // Int whose set bits mark defaulted arguments, then the marker type; this list
                // must match the property order exactly.
                localConstructor =
                        TemplateConfig::class.java.getDeclaredConstructor(Int::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java, List::class.java, List::class.java, AddressWatermark::class.java, DateTimeWatermark::class.java, DateTimeWatermark::class.java, String::class.java, Int::class.java, Int::class.java, Int::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .apply { constructorCache = this }
            }
            // The marker argument is null; it only distinguishes this constructor's signature.
            return localConstructor.newInstance(generatedAppVersion,
                    bShowAddress,
                    bShowDate, bShowTime, bShowLatLon, listTexts, listImages, addressStyle,
                    timeStyle, dateStyle, sInvisibleWMText, tpWidth, tpHeight, nFileCount, jsonSHA,
                    mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TemplateConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written whether or not it equals its default, in the same order as the
        // options names.
        writer.beginObject()
        writer.name("generatedAppVersion")
        intAdapter.toJson(writer, value_.generatedAppVersion)
        writer.name("bShowAddress")
        booleanAdapter.toJson(writer, value_.bShowAddress)
        writer.name("bShowDate")
        booleanAdapter.toJson(writer, value_.bShowDate)
        writer.name("bShowTime")
        booleanAdapter.toJson(writer, value_.bShowTime)
        writer.name("bShowLatLon")
        booleanAdapter.toJson(writer, value_.bShowLatLon)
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
        writer.name("sInvisibleWMText")
        stringAdapter.toJson(writer, value_.sInvisibleWMText)
        writer.name("tpWidth")
        intAdapter.toJson(writer, value_.tpWidth)
        writer.name("tpHeight")
        intAdapter.toJson(writer, value_.tpHeight)
        writer.name("nFileCount")
        intAdapter.toJson(writer, value_.nFileCount)
        writer.name("jsonSHA")
        stringAdapter.toJson(writer, value_.jsonSHA)
        writer.endObject()
    }
}
