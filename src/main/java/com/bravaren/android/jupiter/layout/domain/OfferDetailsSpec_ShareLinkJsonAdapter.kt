/*
 * Converts OfferDetailsSpec.ShareLink to and from a JSON object with a required string path and an
 * optional parameters list. fromJson collects both keys into locals in any order, skipping unknown
 * keys, and builds the ShareLink only after the closing brace. The list itself is read and written
 * by the adapter Moshi provides for List<ShareLinkParameter>.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OfferDetailsSpec_ShareLinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OfferDetailsSpec.ShareLink>() {
    private val options: JsonReader.Options = JsonReader.Options.of("path", "parameters")

    /**
     * This adapter is typed String? although path is required, so fromJson enforces non-null
     * itself.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "path")

    private val nullableListOfShareLinkParameterAdapter: JsonAdapter<List<OfferDetailsSpec.ShareLinkParameter>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, OfferDetailsSpec.ShareLinkParameter::class.java),
            emptySet(),
            "parameters"
        )

    override fun toString(): String = "GeneratedJsonAdapter(OfferDetailsSpec.ShareLink)"

    override fun fromJson(reader: JsonReader): OfferDetailsSpec.ShareLink {
        var path: String? = null
        var parameters: List<OfferDetailsSpec.ShareLinkParameter>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails here, mid-object: {"path":null} throws before any later
                // key is read.
                0 ->
                    path = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("path", "path", reader)
                1 -> parameters = nullableListOfShareLinkParameterAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OfferDetailsSpec.ShareLink(
            path = path ?: throw Util.missingProperty("path", "path", reader),
            parameters = parameters
        )
    }

    override fun toJson(writer: JsonWriter, value_: OfferDetailsSpec.ShareLink?) {
        // Null input is refused rather than written as a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("path")
        stringAdapter.toJson(writer, value_.path)
        writer.name("parameters")
        nullableListOfShareLinkParameterAdapter.toJson(writer, value_.parameters)
        writer.endObject()
    }
}
