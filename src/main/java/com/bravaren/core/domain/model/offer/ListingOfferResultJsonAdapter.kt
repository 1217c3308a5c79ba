/*
 * Converts ListingOfferResult to and from a JSON object with the keys offers, hero, perspective
 * and destination, using adapters created from the Moshi instance at construction. fromJson
 * accepts keys in any order and skips unknown ones. offers is the only required value, while the
 * other three stay null when they are absent or set to null. toJson writes all four keys in a
 * fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ListingOfferResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ListingOfferResult>() {

    /**
     * The order of these names fixes the indices that the when in fromJson matches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("offers", "hero", "perspective", "destination")

    private val listOfOfferAdapter: JsonAdapter<List<Offer>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Offer::class.java), emptySet(), "offers")

    private val nullableHeroAdapter: JsonAdapter<Hero?> =
        moshi.adapter(Hero::class.java, emptySet(), "hero")

    private val nullablePerspectiveAdapter: JsonAdapter<Perspective?> =
        moshi.adapter(Perspective::class.java, emptySet(), "perspective")

    private val nullableTypeAheadSuggestionAdapter: JsonAdapter<TypeAheadSuggestion?> = moshi.adapter(
        TypeAheadSuggestion::class.java,
        emptySet(), "destination")
    override fun fromJson(reader: JsonReader): ListingOfferResult {
        var offers: List<Offer>? = null
        var hero: Hero? = null
        var perspective: Perspective? = null
        var destination: TypeAheadSuggestion? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not listed there, in
            // which case both the name and its value are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for offers throws unexpectedNull here, while a missing offers key
                // throws missingProperty when the object is built.
                0 -> offers = listOfOfferAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offers",
                        "offers", reader)
                1 -> hero = nullableHeroAdapter.fromJson(reader)
                2 -> perspective = nullablePerspectiveAdapter.fromJson(reader)
                3 -> destination = nullableTypeAheadSuggestionAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ListingOfferResult(
            offers = offers ?: throw Util.missingProperty("offers", "offers", reader),
            hero = hero,
            perspective = perspective,
            destination = destination
        )
    }

    override fun toJson(writer: JsonWriter, value: ListingOfferResult?) {
        // Null is rejected, so writing a null result needs this adapter wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offers")
        listOfOfferAdapter.toJson(writer, value.offers)
        writer.name("hero")
        nullableHeroAdapter.toJson(writer, value.hero)
        writer.name("perspective")
        nullablePerspectiveAdapter.toJson(writer, value.perspective)
        writer.name("destination")
        nullableTypeAheadSuggestionAdapter.toJson(writer, value.destination)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ListingOfferResult)"
}
