/*
 * Maps DebugOfferEnv to and from a JSON object whose single required key, offerSections, holds an
 * array that a Moshi list adapter parses element by element. Other keys are skipped, and a missing
 * or null offerSections throws.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DebugOfferEnvJsonAdapter(moshi: Moshi) : JsonAdapter<DebugOfferEnv>() {
    private val options: JsonReader.Options = JsonReader.Options.of("offerSections")

    /**
     * The List type is built with Types.newParameterizedType so that Moshi resolves an adapter for
     * DebugOfferSection elements rather than for a raw list.
     */
    private val listOfDebugOfferSectionAdapter: JsonAdapter<List<DebugOfferSection>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    DebugOfferSection::class.java), emptySet(), "offerSections")

    override fun fromJson(reader: JsonReader): DebugOfferEnv {
        var offerSections: List<DebugOfferSection>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An empty array yields an empty list and passes the null check.
                    offerSections = listOfDebugOfferSectionAdapter.fromJson(reader)
                    if (offerSections == null) {
                        throw Util.unexpectedNull("offerSections", "offerSections", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Throws if offerSections never appeared, even when other keys did.
        return DebugOfferEnv(
                offerSections = offerSections ?: throw Util.missingProperty("offerSections",
                        "offerSections", reader))
    }

    override fun toJson(writer: JsonWriter, value: DebugOfferEnv?) {
        // Rejects null, so nullSafe wrapping is needed to write a null value.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offerSections")
        listOfDebugOfferSectionAdapter.toJson(writer, value.offerSections)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("DebugOfferEnv").append(')')
    }
}
