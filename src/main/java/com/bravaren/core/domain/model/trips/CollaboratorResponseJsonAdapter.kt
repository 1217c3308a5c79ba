/*
 * Converts CollaboratorResponse to and from a JSON object through Moshi. One list adapter,
 * resolved from the passed Moshi, handles both keys, so each element goes through whatever
 * Collaborator adapter that Moshi supplies. fromJson fails if either list is null or absent and
 * skips unknown keys. toJson writes collaborators first, then invitations.
 */
package com.bravaren.core.domain.model.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CollaboratorResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollaboratorResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("collaborators", "invitations")

    /**
     * Types.newParameterizedType makes Moshi resolve an adapter for a list of Collaborator rather
     * than a raw List.
     */
    private val listOfCollaboratorAdapter: JsonAdapter<List<Collaborator>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Collaborator::class.java),
        emptySet(), "collaborators")

    override fun fromJson(reader: JsonReader): CollaboratorResponse {
        var collaborators: List<Collaborator>? = null
        var invitations: List<Collaborator>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty JSON array is accepted and gives an empty list; only null is rejected.
                0 -> collaborators = listOfCollaboratorAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("collaborators", "collaborators", reader)

                1 -> invitations = listOfCollaboratorAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("invitations", "invitations", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check runs after endObject, so a missing list fails only once the whole object has
        // been read.
        return CollaboratorResponse(
            collaborators = collaborators ?: throw Util.missingProperty("collaborators",
                "collaborators", reader),
            invitations = invitations ?: throw Util.missingProperty("invitations", "invitations",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CollaboratorResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("collaborators")
        listOfCollaboratorAdapter.toJson(writer, value.collaborators)
        writer.name("invitations")
        listOfCollaboratorAdapter.toJson(writer, value.invitations)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CollaboratorResponse)"
}
