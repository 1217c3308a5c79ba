/*
 * Reads and writes one option of an occupancies question as a JSON object with four required keys:
 * id, name and icon as strings, and defaultRooms as a list of rooms. One shared string adapter
 * handles the three text fields, and the room list goes to the adapter Moshi supplies for
 * List<Room>. Parsing accepts the keys in any order and builds the Option only after the object
 * closes. It throws on a null or missing field.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OccupanciesQuestion_Content_OptionJsonAdapter(moshi: Moshi) :
    JsonAdapter<OccupanciesQuestion.Content.Option>() {

    /**
     * selectName returns indexes in this order: 0 id, 1 name, 2 icon, 3 defaultRooms. Unlisted
     * keys give -1 and are skipped along with their values.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "icon", "defaultRooms")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val listOfRoomAdapter: JsonAdapter<List<OccupanciesQuestion.Content.Option.Room>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                OccupanciesQuestion.Content.Option.Room::class.java
            ),
            emptySet(),
            "defaultRooms"
        )

    /**
     * 56 is the exact length: 21 for "GeneratedJsonAdapter(", 34 for
     * "OccupanciesQuestion.Content.Option" and 1 for ")".
     */
    override fun toString(): String {
        val s =
            StringBuilder(56).append("GeneratedJsonAdapter(").append("OccupanciesQuestion.Content.Option")
                .append(')')
                .toString()
        return s
    }

    override fun fromJson(reader: JsonReader): OccupanciesQuestion.Content.Option {
        reader.beginObject()
        // roomId holds the option's "id" value, which becomes Option.id, not the id of any room.
        var roomId: String? = null
        var name: String? = null
        var icon: String? = null
        var defaultRooms: List<OccupanciesQuestion.Content.Option.Room>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 ->
                    roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )

                1 ->
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader
                    )

                2 ->
                    icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "icon",
                        "icon",
                        reader
                    )

                // An empty array gives an option with no default rooms. A JSON null throws here,
                // before the object is finished.
                3 ->
                    defaultRooms = listOfRoomAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "defaultRooms",
                        "defaultRooms",
                        reader
                    )

            }
        }
        reader.endObject()

        // Missing-key checks run in constructor argument order, so when several keys are absent
        // the error names id first, then name, icon and defaultRooms.
        return OccupanciesQuestion.Content.Option(
            id = roomId ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
            defaultRooms = defaultRooms ?: throw Util.missingProperty(
                "defaultRooms",
                "defaultRooms",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: OccupanciesQuestion.Content.Option?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output key order is fixed as id, name, icon, defaultRooms, whatever order they were read
        // in.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("icon")
        stringAdapter.toJson(writer, value_.icon)
        writer.name("defaultRooms")
        listOfRoomAdapter.toJson(writer, value_.defaultRooms)
        writer.endObject()
    }

}
