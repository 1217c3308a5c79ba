/*
 * Maps StatusUpdateUrl to a JSON object holding a single string under href, read and written
 * through Moshi's String adapter. A missing or null href throws during reading, and keys other
 * than href are skipped along with their values.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StatusUpdateUrlJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StatusUpdateUrl>() {

    /**
     * Index 0 from selectName means href, and -1 means a name not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("href")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "href")

    override fun toString(): String {
        // 37 is the exact output length: 21 prefix characters, 15 for the class name and one
        // parenthesis.
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("StatusUpdateUrl").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): StatusUpdateUrl {
        var href: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> href = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("href", "href", reader)
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If href appeared more than once, the last value read is the one used.
        return StatusUpdateUrl(
            href = href ?: throw Util.missingProperty("href", "href", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StatusUpdateUrl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("href")
        stringAdapter.toJson(writer, value_.href)
        writer.endObject()
    }
}
