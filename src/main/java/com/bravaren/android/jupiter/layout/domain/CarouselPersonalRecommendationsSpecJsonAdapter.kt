/*
 * Reads and writes CarouselPersonalRecommendationsSpec as a JSON object with Moshi. fromJson
 * collects each recognized key into a local and skips unknown keys. It then checks that style and
 * category were present before calling the constructor directly; no default-parameter handling is
 * needed since no property has a default. toJson writes the five properties in declaration order
 * through the same delegate adapters.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CarouselPersonalRecommendationsSpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CarouselPersonalRecommendationsSpec>() {

    /**
     * selectName returns these positions, which the when branches 0 to 4 in fromJson rely on.
     */
    private val options = JsonReader.Options.of(
        "slug",
        "token",
        "cards",
        "style",
        "category",
    )

    /**
     * Shared by slug and token, since both are nullable strings.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "slug")

    /**
     * Elements are decoded by the Moshi adapter registered for UiElementSpec, so nested cards
     * follow that adapter's rules.
     */
    private val nullableListOfUiElementSpecAdapter = moshi.adapter<List<UiElementSpec>?>(
        Types.newParameterizedType(List::class.java, UiElementSpec::class.java),
        emptySet<Annotation>(),
        "cards"
    )

    private val carouselStyleAdapter = moshi.adapter<CarouselStyle>(CarouselStyle::class.java, emptySet<Annotation>(), "style")

    private val carouselCategoryAdapter = moshi.adapter<CarouselCategory>(CarouselCategory::class.java, emptySet<Annotation>(), "category")

    override fun toString(): String = "GeneratedJsonAdapter(CarouselPersonalRecommendationsSpec)"

    override fun fromJson(reader: JsonReader): CarouselPersonalRecommendationsSpec {
        reader.beginObject()

        var slug: String? = null
        var token: String? = null
        var cards: List<UiElementSpec>? = null
        var style: CarouselStyle? = null
        var category: CarouselCategory? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> slug = nullableStringAdapter.fromJson(reader)
                1 -> token = nullableStringAdapter.fromJson(reader)
                2 -> cards = nullableListOfUiElementSpecAdapter.fromJson(reader)
                // An explicit null for style or category throws at once; an absent key is caught
                // after the loop instead.
                3 -> style = carouselStyleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("style", "style", reader)
                4 -> category = carouselCategoryAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("category", "category", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Smart casts after these checks let style and category be passed as non-null.
        if (style == null) throw Util.missingProperty("style", "style", reader)
        if (category == null) throw Util.missingProperty("category", "category", reader)

        return CarouselPersonalRecommendationsSpec(
            slug = slug,
            token = token,
            cards = cards,
            style = style,
            category = category
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CarouselPersonalRecommendationsSpec?
    ) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()

        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)

        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)

        writer.name("cards")
        nullableListOfUiElementSpecAdapter.toJson(writer, value_.cards)

        writer.name("style")
        carouselStyleAdapter.toJson(writer, value_.style)

        writer.name("category")
        carouselCategoryAdapter.toJson(writer, value_.category)

        writer.endObject()
    }
}
