/*
 * Reads and writes RoomSoldOutError as a JSON object with the keys message and allowRetry, both
 * optional. fromJson skips unknown keys and keeps null for any key that is absent or null, so a
 * missing field never throws. toJson writes both keys and throws when handed a null error.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("SyntheticAccessor")
class RoomSoldOutErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomSoldOutError>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message", "allowRetry")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")
    /**
     * Uses the boxed Boolean class so that a JSON null for allowRetry comes back as null instead
     * of failing as a primitive.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "allowRetry")

    override fun toString(): String {
        val sb = kotlin.text.StringBuilder(38)
        sb.append("GeneratedJsonAdapter(RoomSoldOutError)")
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): RoomSoldOutError {
        var message: String? = null
        var allowRetry: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    allowRetry = nullableBooleanAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // The constructor supplies room_not_available itself, so neither fromJson nor toJson
        // handles that value; an empty {} yields an error with both fields null.
        return RoomSoldOutError(
                message = message,
                allowRetry = allowRetry
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoomSoldOutError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("allowRetry")
        nullableBooleanAdapter.toJson(writer, value_.allowRetry)
        writer.endObject()
    }
}
