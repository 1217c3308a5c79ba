/*
 * Converts SnowplowRemoteContext to and from a JSON object with two required string fields,
 * "schema" and "content". fromJson reads them in any order and skips other names. A JSON null
 * fails as soon as it is read, and a missing field fails after the object closes. toJson writes
 * both fields as strings.
 */
package com.bravaren.core.domain.model.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SnowplowRemoteContextJsonAdapter(moshi: Moshi) :
    JsonAdapter<SnowplowRemoteContext>() {
    private val options: JsonReader.Options = JsonReader.Options.of("schema", "content")

    /**
     * One string adapter serves both fields, since they share the same type and annotations.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "schema")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("SnowplowRemoteContext").append(')')
    }

    override fun fromJson(reader: JsonReader): SnowplowRemoteContext? {
        reader.beginObject()
        var schema: String? = null
        var content: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    schema = stringAdapter.fromJson(reader)
                    if (schema == null) {
                        throw Util.unexpectedNull("schema", "schema", reader)
                    }
                    continue
                }
                1 -> {
                    content = stringAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                    continue
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
            }
        }
        reader.endObject()
        // For input {"schema":"s"} the content check throws, because content was never set.
        return SnowplowRemoteContext(
            schema = schema ?: throw Util.missingProperty("schema", "schema", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SnowplowRemoteContext?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("schema")
        stringAdapter.toJson(writer, value_.schema)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
