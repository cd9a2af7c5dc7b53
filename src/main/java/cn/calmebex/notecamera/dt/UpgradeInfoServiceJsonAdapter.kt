/*
 * Maps UpgradeInfoService to and from a JSON object with nine keys. fromJson walks the object once
 * and decodes each known key through a shared int, boolean or string adapter. It rejects explicit
 * nulls, skips unknown keys, and clears a mask bit for each defaulted property it sees. After the
 * object closes it uses the plain constructor when every defaulted property was present, and a
 * cached reflective defaults constructor otherwise; in both cases a missing app throws. toJson
 * writes all nine keys in declaration order.
 */
package cn.calmebex.notecamera.dt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpgradeInfoServiceJsonAdapter(moshi: Moshi) : JsonAdapter<UpgradeInfoService>() {
    private val options: JsonReader.Options = JsonReader.Options.of("parse", "must", "app", "code",
        "name", "url", "md5", "title", "content")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        setOf(), "parse")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        setOf(), "must")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
        "app")

    @Volatile
    private var constructorRef: Constructor<UpgradeInfoService>? = null

    override fun fromJson(reader: JsonReader): UpgradeInfoService {
        // When a key is absent, the value passed for it is ignored, because its mask bit stays set
        // and the constructor applies the default instead.
        var parse: Int? = 0
        var must: Boolean? = false
        reader.beginObject()
        // Bits follow parameter position: parse is 0x1, must 0x2, app 0x4, code 0x8, and so on up
        // to content at 0x100.
        var mask0 = -1
        var code: Int? = 0
        var app: String? = null
        var url: String? = null
        var md5: String? = null
        var title: String? = null
        var content: String? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    parse = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parse",
                        "parse", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    must = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("must",
                        "must", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                // app clears no mask bit; whether it is present is checked only after the object
                // ends.
                2 -> app = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app",
                    "app", reader)
                3 -> {
                    code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                        reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                        reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    md5 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("md5", "md5",
                        reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
                        "content", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -508 is -1 with bits 0x1, 0x2 and 0x8 through 0x100 cleared (0x1FB = 507), which leaves
        // only app's bit 0x4 set. So this branch is taken exactly when all eight defaulted keys
        // appeared.
        if (mask0 == -508) {
            return UpgradeInfoService(
                parse = parse as Int,
                must = must as Boolean,
                app = app ?: throw Util.missingProperty("app", "app", reader),
                code = code as Int,
                name = name as String,
                url = url as String,
                md5 = md5 as String,
                title = title as String,
                content = content as String,
            )
        }
        // Missing properties fall back to the constructor defaults selected by the mask.
        val localConstructor: Constructor<UpgradeInfoService> = this.constructorRef
            ?: UpgradeInfoService::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // The arguments are the nine properties, then the mask, then null for the marker
        // parameter. For example, JSON with only app and url clears 0x20, giving a mask of -1 &
        // ~0x20 = -33, so every defaulted property except url takes its default.
        return localConstructor.newInstance(
            parse,
            must,
            app ?: throw Util.missingProperty("app", "app", reader),
            code,
            name,
            url,
            md5,
            title,
            content,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: UpgradeInfoService?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including those still equal to their defaults, so the output reads
        // back through the plain-constructor branch of fromJson.
        writer.beginObject()
        writer.name("parse")
        intAdapter.toJson(writer, value.parse)
        writer.name("must")
        booleanAdapter.toJson(writer, value.must)
        writer.name("app")
        stringAdapter.toJson(writer, value.app)
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("md5")
        stringAdapter.toJson(writer, value.md5)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.endObject()
    }

    override fun toString() =
        buildString(40) { append("GeneratedJsonAdapter(").append("UpgradeInfoService").append(')') }
}
