/*
 * Converts SFMCUserDetails to and from a JSON object whose only known key is "contact_id", mapped
 * to contactId. Because the property is nullable, a missing key and an explicit JSON null both
 * give a null contactId, and no input key is required. So an empty object {} reads successfully.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SFMCUserDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<SFMCUserDetails>() {
    private val options: JsonReader.Options = JsonReader.Options.of("contact_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "contactId")

    override fun toString(): String = "GeneratedJsonAdapter(SFMCUserDetails)"

    override fun fromJson(reader: JsonReader): SFMCUserDetails {
        var contactId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> contactId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SFMCUserDetails(
            contactId = contactId
        )
    }

    override fun toJson(writer: JsonWriter, value_: SFMCUserDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contact_id")
        nullableStringAdapter.toJson(writer, value_.contactId)
        writer.endObject()
    }
}
