/*
 * Converts Region objects to and from JSON, requiring code, name, flag and hasFlight while letting
 * the three currency strings fall back to their Kotlin defaults. fromJson collects fields into
 * nullable locals and a bitmask that records which defaulted fields were seen. When all of them
 * were seen it calls the constructor directly; otherwise it makes a cached reflective call to
 * Kotlin's default-arguments constructor. toJson writes all seven fields in a fixed order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Region>() {
    /**
     * Positions 0 to 6 match the when branches in fromJson, and positions 4 to 6 also match the
     * mask bits cleared there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "name", "flag", "hasFlight",
        "currencyCode", "currencyPrefix", "currencySymbol")

    /**
     * One String adapter is shared by code, name and the three currency fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

    private val flagAdapter: JsonAdapter<Flag> = moshi.adapter(Flag::class.java, emptySet(), "flag")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "hasFlight")

    /**
     * Holds the default-arguments constructor after its first reflective lookup; it is volatile so
     * other threads see it once stored, and a race between lookups just stores the same
     * constructor twice.
     */
    @Volatile
    private var constructorRef: Constructor<Region>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Region").append(')')
    }

    override fun fromJson(reader: JsonReader): Region {
        var code: String? = null
        var name: String? = null
        var flag: Flag? = null
        var hasFlight: Boolean? = null
        var currencyCode: String? = null
        var currencyPrefix: String? = null
        var currencySymbol: String? = null
        // Starts with every bit set, meaning each parameter takes its default; reading
        // currencyCode, currencyPrefix or currencySymbol clears bit 4, 5 or 6, which are those
        // fields' parameter positions.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                    reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                    reader)
                2 -> flag = flagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flag", "flag",
                    reader)
                3 -> hasFlight = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasFlight",
                    "hasFlight", reader)
                4 -> {
                    currencyCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currencyCode",
                        "currencyCode", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    currencyPrefix = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currencyPrefix",
                        "currencyPrefix", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    currencySymbol = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currencySymbol",
                        "currencySymbol", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be used directly
        if (mask0 == 0xffffff8f.toInt()) {
            return Region(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                flag = flag ?: throw Util.missingProperty("flag", "flag", reader),
                hasFlight = hasFlight ?: throw Util.missingProperty("hasFlight", "hasFlight", reader),
                currencyCode = currencyCode as String,
                currencyPrefix = currencyPrefix as String,
                currencySymbol = currencySymbol as String
            )
        } else {
            // Example: if only currencyCode is present, mask0 is 0xffffffef rather than
            // 0xffffff8f, so this path runs with bits 5 and 6 still set and the constructor fills
            // currencyPrefix and currencySymbol from their defaults.
            val localConstructor: Constructor<Region> = this.constructorRef ?: Region::class.java.getDeclaredConstructor(String::class.java, String::class.java, Flag::class.java, Boolean::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Missing required fields still throw before the call. The constructor ignores a null
            // currency local wherever its mask bit is set, and the final null fills the marker
            // parameter.
            return localConstructor.newInstance(
                code ?: throw Util.missingProperty("code", "code", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                flag ?: throw Util.missingProperty("flag", "flag", reader),
                hasFlight ?: throw Util.missingProperty("hasFlight", "hasFlight", reader),
                currencyCode,
                currencyPrefix,
                currencySymbol,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Region?) {
        if (value_ == null) {
            // A null Region is rejected rather than written as a JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("flag")
        flagAdapter.toJson(writer, value_.flag)
        writer.name("hasFlight")
        booleanAdapter.toJson(writer, value_.hasFlight)
        writer.name("currencyCode")
        stringAdapter.toJson(writer, value_.currencyCode)
        writer.name("currencyPrefix")
        stringAdapter.toJson(writer, value_.currencyPrefix)
        writer.name("currencySymbol")
        stringAdapter.toJson(writer, value_.currencySymbol)
        writer.endObject()
    }
}
