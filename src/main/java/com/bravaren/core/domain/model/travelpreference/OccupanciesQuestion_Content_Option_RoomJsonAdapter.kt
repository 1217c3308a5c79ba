/*
 * Converts OccupanciesQuestion.Content.Option.Room to and from a JSON object with the keys
 * numberOfAdults and childrenAges. Reading walks the object's names once and hands each value to
 * an int or list-of-int adapter taken from the supplied Moshi. The room is built only after
 * endObject. Writing emits both keys in a fixed order.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OccupanciesQuestion_Content_Option_RoomJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OccupanciesQuestion.Content.Option.Room>() {

    /**
     * Order in this list matters: selectName returns 0 for numberOfAdults and 1 for childrenAges,
     * which must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("numberOfAdults", "childrenAges")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "numberOfAdults")

    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, java.lang.Integer::class.java), emptySet(), "childrenAges")

    override fun toString(): String = "GeneratedJsonAdapter(OccupanciesQuestion.Content.Option.Room)"

    override fun fromJson(reader: JsonReader): OccupanciesQuestion.Content.Option.Room {
        var numberOfAdults: Int? = null
        var childrenAges: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    numberOfAdults = this.intAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here at once, so the missing-property
                    // check below fires only when the key never appeared.
                    numberOfAdults ?: throw Util.unexpectedNull("numberOfAdults", "numberOfAdults", reader)
                }

                1 -> {
                    childrenAges = this.listOfIntAdapter.fromJson(reader)
                    childrenAges ?: throw Util.unexpectedNull("childrenAges", "childrenAges", reader)
                }

                -1 -> {
                    // Unrecognised keys are dropped together with their values, so extra fields in
                    // the input do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required: for input such as {"numberOfAdults":2}, construction throws
        // missingProperty for childrenAges.
        return OccupanciesQuestion.Content.Option.Room(
            numberOfAdults = numberOfAdults ?: throw Util.missingProperty("numberOfAdults", "numberOfAdults", reader),
            childrenAges = childrenAges ?: throw Util.missingProperty("childrenAges", "childrenAges", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OccupanciesQuestion.Content.Option.Room?) {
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
