/*
 * Converts DebugFeaturesConfig to and from a JSON object with the keys test and production, both
 * parsed by one shared DebugOfferEnv adapter. fromJson accepts the keys in any order and skips any
 * others, and both keys are required and must be non-null.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DebugFeaturesConfigJsonAdapter(moshi: Moshi) : JsonAdapter<DebugFeaturesConfig>() {
    /**
     * Index 0 maps to test and index 1 to production in the when inside fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("test", "production")

    /**
     * One adapter serves both fields because they share the DebugOfferEnv type.
     */
    private val debugOfferEnvAdapter: JsonAdapter<DebugOfferEnv> =
            moshi.adapter(DebugOfferEnv::class.java, emptySet(), "test")

    override fun fromJson(reader: JsonReader): DebugFeaturesConfig {
        var test: DebugOfferEnv? = null
        var production: DebugOfferEnv? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For {"production":{...},"extra":1,"test":{...}}, extra hits -1 and is skipped, and
            // the result matches what the keys in declared order would give.
            when (reader.selectName(options)) {
                0 -> {
                    test = debugOfferEnvAdapter.fromJson(reader)
                    if (test == null) {
                        throw Util.unexpectedNull("test", "test", reader)
                    }
                }
                1 -> {
                    production = debugOfferEnvAdapter.fromJson(reader)
                    if (production == null) {
                        throw Util.unexpectedNull("production", "production", reader)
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
        // If either key never appeared, missingProperty throws after endObject.
        return DebugFeaturesConfig(
                test = test ?: throw Util.missingProperty("test", "test", reader),
                production = production ?: throw Util.missingProperty("production", "production",
                        reader))
    }

    override fun toJson(writer: JsonWriter, value: DebugFeaturesConfig?) {
        // A null top-level value throws, so wrap this adapter with nullSafe to allow null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("test")
        debugOfferEnvAdapter.toJson(writer, value.test)
        writer.name("production")
        debugOfferEnvAdapter.toJson(writer, value.production)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("DebugFeaturesConfig").append(')')
    }
}
