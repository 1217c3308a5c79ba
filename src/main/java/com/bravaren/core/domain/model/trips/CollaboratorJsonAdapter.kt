/*
 * Reads and writes Collaborator as a JSON object through Moshi. fromJson stores each known key in
 * a local, chosen by the key's index in options. It fails on a JSON null for id, role or email,
 * skips unknown keys, and after the object ends fails on any required key that never appeared.
 * toJson writes all five keys in a fixed order, writing givenName and surname even when they are
 * null. Both delegate String adapters come from the Moshi instance passed to the constructor.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CollaboratorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Collaborator>() {
    /**
     * Indices 0 to 4 match the branches in fromJson, so reordering these names means renumbering
     * those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "role", "email", "givenName", "surname")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Used for givenName and surname, where a JSON null is kept as null instead of raising
     * unexpectedNull.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "givenName")

    override fun fromJson(reader: JsonReader): Collaborator {
        var id: String? = null
        var role: String? = null
        var email: String? = null
        var givenName: String? = null
        var surname: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)

                1 -> role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role",
                    "role", reader)

                2 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
                    "email", reader)

                3 -> givenName = nullableStringAdapter.fromJson(reader)

                4 -> surname = nullableStringAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that appears twice keeps its last value, and absent names stay null.
        return Collaborator(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            role = role ?: throw Util.missingProperty("role", "role", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader),
            givenName = givenName,
            surname = surname
        )
    }

    override fun toJson(writer: JsonWriter, value: Collaborator?) {
        if (value == null) {
            // Writing a null Collaborator is refused here; callers wrap the adapter with
            // nullSafe() for that.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("role")
        stringAdapter.toJson(writer, value.role)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("givenName")
        nullableStringAdapter.toJson(writer, value.givenName)
        writer.name("surname")
        nullableStringAdapter.toJson(writer, value.surname)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Collaborator)"
}
