/*
 * Converts RecentSearch to and from a JSON object with five named fields, handing each value to an
 * adapter obtained from the supplied Moshi. Reading collects fields in any key order into locals
 * and rejects explicit nulls for the non-nullable fields. After the object closes, it checks that
 * the required fields are present. A bit mask records whether searchDate was read: if so, the
 * ordinary constructor is called; otherwise a Kotlin defaults constructor is looked up by
 * reflection, cached and called with the mask. Writing emits all five names in a fixed order.
 */
package com.bravaren.core.domain.model.search

import com.bravaren.core.domain.model.Occupancy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Date

class RecentSearchJsonAdapter(moshi: Moshi) : com.squareup.moshi.JsonAdapter<com.bravaren.core.domain.model.search.RecentSearch>() {
    /**
     * selectName returns the position of a name in this list, so the when branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("linkedSuggestion", "checkIn", "checkOut", "searchOccupancy",
                    "searchDate")

    private val typeAheadSuggestionAdapter: JsonAdapter<TypeAheadSuggestion?> =
            moshi.adapter(TypeAheadSuggestion::class.java, emptySet(), "linkedSuggestion")

    /**
     * Shared by checkIn and checkOut; the name argument only labels the adapter in error messages.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> =
            moshi.adapter(Date::class.java, emptySet(), "checkIn")

    private val listOfOccupancyAdapter: JsonAdapter<List<Occupancy>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    Occupancy::class.java), emptySet(), "searchOccupancy")

    private val dateAdapter: JsonAdapter<Date> =
            moshi.adapter(Date::class.java, emptySet(), "searchDate")

    @Volatile
    private var constructorRef: Constructor<RecentSearch>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RecentSearch)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): RecentSearch {
        var linkedSuggestion: TypeAheadSuggestion? = null
        var checkIn: Date? = null
        var checkOut: Date? = null
        var searchOccupancy: List<Occupancy>? = null
        var searchDate: Date? = null
        // All 32 bits start set, and a set bit tells the defaults constructor to use that
        // parameter's default. Only bit 4 (0x10, searchDate) is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    linkedSuggestion = typeAheadSuggestionAdapter.fromJson(reader)
                    // A JSON null throws here at once, whereas an absent key is caught after
                    // endObject as a missing property.
                    if (linkedSuggestion == null) {
                        throw Util.unexpectedNull("linkedSuggestion", "linkedSuggestion",
                                reader)
                    }
                }
                // For checkIn and checkOut, null and absence alike leave the local null.
                1 -> checkIn = nullableDateAdapter.fromJson(reader)
                2 -> checkOut = nullableDateAdapter.fromJson(reader)
                3 -> {
                    searchOccupancy = listOfOccupancyAdapter.fromJson(reader)
                    if (searchOccupancy == null) {
                        throw Util.unexpectedNull("searchOccupancy", "searchOccupancy",
                                reader)
                    }
                }
                4 -> {
                    searchDate = dateAdapter.fromJson(reader)
                    if (searchDate == null) {
                        throw Util.unexpectedNull("searchDate", "searchDate", reader)
                    }
                    // Clears bit 4: -1 and -0x11 gives -17 (0xFFFFFFEF), the exact value tested
                    // after the loop.
                    mask0 = mask0 and -0x11
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both name and value keeps the reader on the next key, so
                    // unrecognised keys are ignored without error.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // True only when searchDate was read. For example, JSON without searchDate leaves mask0 at
        // -1 and falls through to the reflective path.
        if (mask0 == -0x11) {
            // All parameters with defaults are set, invoke the constructor directly
            if (linkedSuggestion == null) {
                throw Util.missingProperty("linkedSuggestion", "linkedSuggestion", reader)
            }
            if (searchOccupancy == null) {
                throw Util.missingProperty("searchOccupancy", "searchOccupancy", reader)
            }
            // searchDate!! cannot fail, because its bit is cleared only after a non-null read.
            return RecentSearch(linkedSuggestion, checkIn, checkOut, searchOccupancy,
                    searchDate!!)
        }
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<RecentSearch> =
                this.constructorRef ?: RecentSearch::class.java.getDeclaredConstructor(
                        TypeAheadSuggestion::class.java, Date::class.java, Date::class.java,
                        List::class.java, Date::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // The extra Int and marker parameters match the Kotlin defaults-constructor
                    // signature; storing the result lets later calls skip getDeclaredConstructor.
                    this.constructorRef = it
                }
        if (linkedSuggestion == null) {
            throw Util.missingProperty("linkedSuggestion", "linkedSuggestion", reader)
        }
        if (searchOccupancy == null) {
            throw Util.missingProperty("searchOccupancy", "searchOccupancy", reader)
        }
        // searchDate arrives as null with its bit still set, so the constructor uses
        // RecentSearch's default; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
                linkedSuggestion,
                checkIn,
                checkOut,
                searchOccupancy,
                searchDate,
                mask0,
                null
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: com.bravaren.core.domain.model.search.RecentSearch?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // Every name is written in the same order, including checkIn and checkOut when they are
        // null.
        writer.beginObject()
        writer.name("linkedSuggestion")
        typeAheadSuggestionAdapter.toJson(writer, value_.linkedSuggestion)
        writer.name("checkIn")
        nullableDateAdapter.toJson(writer, value_.checkIn)
        writer.name("checkOut")
        nullableDateAdapter.toJson(writer, value_.checkOut)
        writer.name("searchOccupancy")
        listOfOccupancyAdapter.toJson(writer, value_.searchOccupancy)
        writer.name("searchDate")
        dateAdapter.toJson(writer, value_.searchDate)
        writer.endObject()
    }
}
