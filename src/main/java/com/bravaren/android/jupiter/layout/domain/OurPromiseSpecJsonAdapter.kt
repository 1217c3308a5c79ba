/*
 * Reads and writes OurPromiseSpec as a JSON object holding only the optional unused string.
 * Because that parameter has a default, fromJson records in a bit mask whether the key was seen.
 * When it was, fromJson calls the plain constructor. When it was not, fromJson calls a reflective
 * default-applying constructor that is looked up once and then cached.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OurPromiseSpecJsonAdapter(moshi: Moshi) : JsonAdapter<OurPromiseSpec>() {
    private val options: JsonReader.Options = JsonReader.Options.of("unused")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "unused")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("OurPromiseSpec").append(')') }

    override fun fromJson(reader: JsonReader): OurPromiseSpec {
        reader.beginObject()
        var unused: String? = null
        // Starts with every bit set; a set bit tells the default-applying constructor to use that
        // parameter's default, so clearing bit 0 marks unused as supplied.
        var readerCount = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    unused = nullableStringAdapter.fromJson(reader)
                    // Clear the bit of parameter 0 to mark it as present
                    readerCount =
                        readerCount and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Call the primary constructor if every parameter was read.
        if (readerCount == 0xfffffffeL.toInt()) {
            // For {"unused":null} the mask is -2 and this path runs, so an explicit null counts as
            // supplied.
            return OurPromiseSpec(
                unused = unused
            )
        }
        // Otherwise use the synthetic constructor that applies the defaults for missing parameters
        val localConstructor: Constructor<OurPromiseSpec> = this.constructorRef ?:
                OurPromiseSpec::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        // For {} the mask stays -1 and bit 0 is set, so the constructor replaces the passed null
        // with the declared default; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            unused,
            readerCount,
            null)
    }

    override fun toJson(writer: JsonWriter, value_: OurPromiseSpec?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("unused")
        nullableStringAdapter.toJson(writer, value_.unused)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<OurPromiseSpec>? = null
}
