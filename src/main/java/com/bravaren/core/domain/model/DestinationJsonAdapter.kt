/*
 * Converts Destination to and from JSON while honouring the Kotlin default for imageUrl. During
 * fromJson an int mask records which default-valued parameters appeared. If all of them appeared,
 * the normal constructor is called; otherwise the synthetic default-arguments constructor is found
 * by reflection, cached and used. toJson writes the four keys in declaration order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DestinationJsonAdapter(moshi: Moshi) : JsonAdapter<Destination>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "availableOffers",
        "imageUrl", "tag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "availableOffers")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "imageUrl")

    /**
     * Caches the synthetic constructor and is volatile so other threads see it once it is set. Two
     * threads may both look it up, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Destination>? = null

    override fun toString(): String {
        // Capacity 33 is the exact length: 21 for "GeneratedJsonAdapter(", 11 for "Destination"
        // and 1 for ")".
        return StringBuilder(33).apply {
            append("GeneratedJsonAdapter(").append("Destination").append(")")
        }.toString()
    }

    override fun fromJson(reader: JsonReader): Destination {
        reader.beginObject()
        var title: String? = null
        var availableOffers: Int? = null
        var imageUrl: String? = null
        var tag: String? = null
        // A set bit i means parameter i takes its default. The value -1 starts with every bit set.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("title", "title", reader)
                }
                1 -> {
                    availableOffers = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("availableOffers", "availableOffers",
                                reader)
                }
                // -5 equals ~4, which clears bit 2, the position of imageUrl. The bit clears even
                // when the JSON value is null, so an explicit null is passed through instead of
                // the default.
                2 -> imageUrl = nullableStringAdapter.fromJson(reader).also { mask0 = mask0 and -5 }
                // tag has no default and needs no mask bit; if it is absent, null is simply
                // passed.
                3 -> tag = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffb is -1 with bit 2 cleared, meaning imageUrl was read. In that case every
        // argument is known and the plain constructor is called.
        if (mask0 == 0xfffffffb.toInt()) {
            return Destination(title ?: throw Util.missingProperty("title", "title", reader),
                    availableOffers ?: throw Util.missingProperty("availableOffers",
                        "availableOffers", reader), imageUrl, tag)
        } else {
            // Reached when imageUrl was absent, so mask0 is still -1. The lookup lists the four
            // properties, then the mask int and the marker type of the synthetic constructor.
            val localConstructor = constructorRef ?:
                    Destination::class.java.getDeclaredConstructor(String::class.java,
                            Int::class.javaPrimitiveType, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it
                    }
            // The final null fills the marker parameter. With bit 2 set, the constructor
            // substitutes imageUrl's default in place of the null passed for it.
            return localConstructor.newInstance(
                    title ?: throw Util.missingProperty("title", "title", reader),
                    availableOffers ?: throw Util.missingProperty("availableOffers",
                        "availableOffers", reader),
                    imageUrl,
                    tag,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Destination?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("availableOffers")
        intAdapter.toJson(writer, value_.availableOffers)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("tag")
        nullableStringAdapter.toJson(writer, value_.tag)
        writer.endObject()
    }
}
