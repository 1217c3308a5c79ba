/*
 * Converts RoomUpgrade to and from JSON with Moshi. All three fields are required when reading.
 * Each value goes to a delegate adapter: one for the title string, one for the nested room option
 * and one for the list of differences. A missing key and an explicit null are reported through
 * different errors. Writing emits the keys in the same order as the options table.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RoomUpgradeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomUpgrade>() {
    /**
     * The index order must match the when branches in fromJson: title is 0, roomOption 1 and
     * differences 2.
     */
    private val options = JsonReader.Options.of("title", "roomOption", "differences")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")

    private val roomOptionAdapter =
        moshi.adapter<RoomUpgrade.UpgradeRoomOption>(
            RoomUpgrade.UpgradeRoomOption::class.java, emptySet(), "roomOption"
        )

    /**
     * A plain class cannot carry the element type of the list, so newParameterizedType builds
     * List<Difference> for Moshi to resolve the element adapter.
     */
    private val listOfDifferenceAdapter =
        moshi.adapter<List<RoomUpgrade.Difference>>(
            Types.newParameterizedType(
                List::class.java, RoomUpgrade.Difference::class.java
            ), emptySet(), "differences"
        )

    override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(").append("RoomUpgrade").append(')') }
    override fun fromJson(reader: JsonReader) = reader.run {
        // The nullable locals record whether each required key was seen during the loop.
        var title: String? = null
        var roomOption: RoomUpgrade.UpgradeRoomOption? = null
        var differences: List<RoomUpgrade.Difference>? = null
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "title", reader
                )

                1 -> roomOption =
                    roomOptionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomOption",
                        "roomOption", reader
                    )

                // An empty array is accepted as an empty list. Only a null value or a missing key
                // is rejected.
                2 -> differences =
                    listOfDifferenceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "differences", "differences", reader
                    )

                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    // Unknown keys and their values are skipped, so extra fields are tolerated.
                    skipValue()
                }
            }
        }
        endObject()
        // The arguments are positional, so their order must follow the constructor: title,
        // roomOption, differences.
        RoomUpgrade(title ?: throw Util.missingProperty("title", "title", reader),
            roomOption ?: throw Util.missingProperty("roomOption", "roomOption", reader),
            differences ?: throw Util.missingProperty("differences", "differences", reader))
    }

    override fun toJson(writer: JsonWriter, value_: RoomUpgrade?): Unit = writer.run {
        // A null RoomUpgrade throws instead of producing JSON null.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        beginObject()
        // Keys are written in the same order as the options list.
        name("title")
        stringAdapter.toJson(writer, value_.title)
        name("roomOption")
        roomOptionAdapter.toJson(writer, value_.roomOption)
        name("differences")
        listOfDifferenceAdapter.toJson(writer, value_.differences)
        endObject()
    }
}
