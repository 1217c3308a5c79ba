/*
 * Reads and writes CarouselLazyLoadSpec as a JSON object with Moshi, matching keys by index
 * through options and delegating each value to adapters fetched once in the constructor. fromJson
 * records in bitMask whether koinScopeId was present. If it was, fromJson calls the data class
 * constructor directly; otherwise it calls a cached reflective constructor that lets Kotlin
 * generate the default. toJson writes all five properties, so a generated scope id survives a
 * round trip.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CarouselLazyLoadSpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CarouselLazyLoadSpec>() {

    /**
     * Positions here are what selectName returns, matching the when branches 0 to 4 in fromJson.
     */
    private val options = JsonReader.Options.of(
        "slug",
        "category",
        "style",
        "token",
        "koinScopeId",
    )

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "slug")

    private val nullableCarouselCategoryAdapter = moshi.adapter<CarouselCategory?>(
        CarouselCategory::class.java,
        emptySet<Annotation>(),
        "category"
    )

    private val carouselStyleAdapter = moshi.adapter<CarouselStyle>(CarouselStyle::class.java, emptySet<Annotation>(), "style")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "token")

    /**
     * Cached across calls; concurrent first lookups may each resolve it, which only repeats the
     * same reflection.
     */
    @Volatile
    private var constructorRef: Constructor<CarouselLazyLoadSpec>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CarouselLazyLoadSpec)"

    override fun fromJson(reader: JsonReader): CarouselLazyLoadSpec {
        reader.beginObject()

        var slug: String? = null
        var category: CarouselCategory? = null

        var style: CarouselStyle? = null
        var token: String? = null
        var koinScopeId: String? = null

        // All bits set means every parameter takes its default; bit 4 (0x10) stands for
        // koinScopeId, the fifth parameter and the only defaulted one.
        var bitMask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    slug = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("slug", "slug", reader)
                }

                1 -> category = nullableCarouselCategoryAdapter.fromJson(reader)

                2 -> style = carouselStyleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("style", "style", reader)

                3 -> token = nullableStringAdapter.fromJson(reader)

                4 -> {
                    koinScopeId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("koinScopeId", "koinScopeId", reader)

                    // Clearing bit 4 marks koinScopeId as supplied: -1 and not 0x10 gives -17, the
                    // value tested after the loop.
                    bitMask = bitMask and 0x10.inv()

                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        val localSlug = slug
        val localStyle = style
        // Every defaulted parameter was read, so the primary constructor can be used directly
        if (bitMask == -17) {
            // Absent required properties are rejected only here, after the whole object has been
            // consumed.
            if (localSlug == null) throw Util.missingProperty("slug", "slug", reader)
            if (localStyle == null) throw Util.missingProperty("style", "style", reader)
            return CarouselLazyLoadSpec(
                slug = localSlug,
                category = category,
                style = localStyle,
                token = token,
                koinScopeId = koinScopeId as String
            )
        }

        // Reached when koinScopeId was absent; for example, a JSON object with only slug and style
        // leaves bitMask at -1. The synthetic constructor takes the five properties, the mask and
        // a marker.
        val localConstructor = constructorRef ?: CarouselLazyLoadSpec::class.java.getDeclaredConstructor(
            String::class.java,
            CarouselCategory::class.java,
            CarouselStyle::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        if (localSlug == null) throw Util.missingProperty("slug", "slug", reader)
        if (localStyle == null) throw Util.missingProperty("style", "style", reader)

        // koinScopeId is null here and ignored because its mask bit is set, so the constructor
        // generates a random UUID; the trailing null fills the marker.
        return localConstructor.newInstance(
            localSlug,
            category,
            localStyle,
            token,
            koinScopeId,
            bitMask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CarouselLazyLoadSpec?
    ) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()

        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)

        writer.name("category")
        nullableCarouselCategoryAdapter.toJson(writer, value_.category)

        writer.name("style")
        carouselStyleAdapter.toJson(writer, value_.style)

        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)

        writer.name("koinScopeId")
        stringAdapter.toJson(writer, value_.koinScopeId)

        writer.endObject()
    }
}
