/*
 * Converts OccupancyPreference.Room to and from a JSON object with numberOfAdults and childrenAges
 * keys. fromJson collects each field into a nullable local while scanning the object and then
 * constructs the room, so key order in the input does not matter. toJson writes numberOfAdults
 * first, then childrenAges.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OccupancyPreference_RoomJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OccupancyPreference.Room>() {

    /**
     * A name's position in this list is the value selectName returns, so reordering the names
     * requires reordering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("numberOfAdults", "childrenAges")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "numberOfAdults")

    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, java.lang.Integer::class.java), emptySet(), "childrenAges")

    override fun toString(): String = "GeneratedJsonAdapter(OccupancyPreference.Room)"

    override fun fromJson(reader: JsonReader): OccupancyPreference.Room {
        var numberOfAdults: Int? = null
        var childrenAges: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    numberOfAdults = this.intAdapter.fromJson(reader)
                    // A present but null value fails immediately with unexpectedNull, rather than
                    // later as a missing property.
                    numberOfAdults ?: throw Util.unexpectedNull("numberOfAdults", "numberOfAdults", reader)
                }

                1 -> {
                    childrenAges = this.listOfIntAdapter.fromJson(reader)
                    childrenAges ?: throw Util.unexpectedNull("childrenAges", "childrenAges", reader)
                }

                -1 -> {
                    // Any other key is skipped along with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If either key was absent, missingProperty is thrown; an empty childrenAges list [] is
        // still valid.
        return OccupancyPreference.Room(
            numberOfAdults = numberOfAdults ?: throw Util.missingProperty("numberOfAdults", "numberOfAdults", reader),
            childrenAges = childrenAges ?: throw Util.missingProperty("childrenAges", "childrenAges", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OccupancyPreference.Room?) {
        // This adapter cannot write a null room itself; callers need a nullSafe wrapper for that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("numberOfAdults")
        this.intAdapter.toJson(writer, value_.numberOfAdults)
        writer.name("childrenAges")
        this.listOfIntAdapter.toJson(writer, value_.childrenAges)
        writer.endObject()
    }
}
