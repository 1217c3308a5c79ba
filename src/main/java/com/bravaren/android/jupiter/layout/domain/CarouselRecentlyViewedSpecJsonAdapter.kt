/*
 * Converts CarouselRecentlyViewedSpec to and from JSON by handing each property to a Moshi adapter
 * resolved once at construction. fromJson reads keys in any order into locals. It rejects an
 * explicit null for a required property as soon as it is read, and a missing required property
 * only after the whole object is consumed. toJson writes all five names in a fixed order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CarouselRecentlyViewedSpecJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CarouselRecentlyViewedSpec>() {
    /**
     * The position of each name is the branch number matched in fromJson, so reordering these
     * names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("slug", "title", "style",
        "cards", "actions")

    private val carouselTypeAdapter: JsonAdapter<CarouselType> = moshi.adapter(CarouselType::class.java,
        emptySet(), "slug")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val carouselStyleAdapter: JsonAdapter<CarouselStyle> =
        moshi.adapter(CarouselStyle::class.java, emptySet(), "style")

    private val listOfCardLazySpecAdapter: JsonAdapter<List<CardLazySpec>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CardLazySpec::class.java),
        emptySet(), "cards")

    /**
     * Unlike the other four adapters, this one's result may be null, matching the optional actions
     * property.
     */
    private val nullableListOfUiElementSpecAdapter: JsonAdapter<List<UiElementSpec>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UiElementSpec::class.java), emptySet(),
        "actions")

    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("CarouselRecentlyViewedSpec").append(')')
        }

    override fun fromJson(reader: JsonReader): CarouselRecentlyViewedSpec {
        var slug: CarouselType? = null
        var title: String? = null
        var style: CarouselStyle? = null
        var cards: List<CardLazySpec>? = null
        var actions: List<UiElementSpec>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a matching name, or -1 for any other name; a
            // repeated key is read again, and its later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    slug = carouselTypeAdapter.fromJson(reader)
                    // An explicit JSON null for slug fails here, whereas a missing slug is only
                    // detected after endObject.
                    if (slug == null) {
                        throw Util.unexpectedNull("slug", "slug", reader)
                    }
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                2 -> {
                    style = carouselStyleAdapter.fromJson(reader)
                    if (style == null) {
                        throw Util.unexpectedNull("style", "style", reader)
                    }
                }
                3 -> {
                    cards = listOfCardLazySpecAdapter.fromJson(reader)
                    if (cards == null) {
                        throw Util.unexpectedNull("cards", "cards", reader)
                    }
                }
                // There is no null check here, so an explicit null and an absent key both leave
                // actions as null.
                4 -> actions = nullableListOfUiElementSpecAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name keeps the reader positioned at the
                    // next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required local is still null only when its key never appeared; for example,
        // {"title":"x"} fails here on slug, which is checked first.
        return CarouselRecentlyViewedSpec(
            slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            style = style ?: throw Util.missingProperty("style", "style", reader),
            cards = cards ?: throw Util.missingProperty("cards", "cards", reader),
            actions = actions
        )
    }

    override fun toJson(writer: JsonWriter, value_: CarouselRecentlyViewedSpec?) {
        // Null values must be handled by a wrapper such as nullSafe(), because this adapter always
        // writes an object.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("slug")
        carouselTypeAdapter.toJson(writer, value_.slug)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("style")
        carouselStyleAdapter.toJson(writer, value_.style)
        writer.name("cards")
        listOfCardLazySpecAdapter.toJson(writer, value_.cards)
        // The actions name is written even when its value is null.
        writer.name("actions")
        nullableListOfUiElementSpecAdapter.toJson(writer, value_.actions)
        writer.endObject()
    }
}
