/*
 * Converts ReviewListBlockSpec to and from JSON with a required string title and an optional
 * reviews list, whose elements go through the UiElementSpec adapter supplied by the given Moshi
 * instance. Because the data class gives reviews a default, fromJson records in mask0 whether
 * reviews appeared. If it did, the public constructor is called; otherwise the defaults
 * constructor is looked up by reflection and cached in constructorRef. toJson always writes both
 * keys in a fixed order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReviewListBlockSpecJsonAdapter(moshi: Moshi) : JsonAdapter<ReviewListBlockSpec>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "reviews")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val nullableListOfUiElementSpecAdapter: JsonAdapter<List<UiElementSpec>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, UiElementSpec::class.java),
            emptySet(), "reviews")

    @Volatile
    private var constructorRef: Constructor<ReviewListBlockSpec>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ReviewListBlockSpec").append(')')
    }

    override fun fromJson(reader: JsonReader): ReviewListBlockSpec {
        var title: String? = null
        var reviews: List<UiElementSpec>? = null
        // Each set bit means the matching constructor parameter takes its default. Starting at -1
        // marks every parameter as defaulted until it is seen.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    // An explicit null still clears the bit, so {"reviews":null} takes the direct
                    // constructor with null instead of the default.
                    reviews = nullableListOfUiElementSpecAdapter.fromJson(reader)
                    // Mark "reviews" (bit 1) as explicitly set
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"title":"T"} leaves mask0 at -1, fails this check and takes the reflective
        // branch, where the defaults constructor fills reviews with its declared default.
        if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            if (title == null) {
                throw Util.missingProperty("title", "title", reader)
            }
            return ReviewListBlockSpec(
                title = title,
                reviews = reviews
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ReviewListBlockSpec> = this.constructorRef ?:
                    ReviewListBlockSpec::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The trailing null is the marker argument the defaults constructor's signature
            // requires. A missing title still raises the same error here as on the direct path.
            return localConstructor.newInstance(title ?: throw Util.missingProperty("title", "title", reader),
                reviews,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ReviewListBlockSpec?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("reviews")
        nullableListOfUiElementSpecAdapter.toJson(writer, value.reviews)
        writer.endObject()
    }
}
