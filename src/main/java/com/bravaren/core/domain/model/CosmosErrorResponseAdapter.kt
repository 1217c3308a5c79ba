/*
 * Reads and writes CosmosErrorResponse through a hand-written Moshi adapter. The factory matches
 * only that exact raw type with no qualifier annotations, and it wraps the adapter in nullSafe.
 * The adapter matches keys by their index in its options table. Writing always emits both keys,
 * with error written as JSON null when it is absent.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Adapter factory for CosmosErrorResponse: reads "message" and the typed "error" (through the
 * CosmosApiTypeError adapter the builder holds) and skips every other key. A null message keeps the
 * default empty string.
 */
val cosmosErrorResponseAdapter: JsonAdapter.Factory = object : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Any other type, or a request with qualifiers, returns null, so Moshi asks the next
        // factory.
        if (annotations.isNotEmpty() || Types.getRawType(type) != CosmosErrorResponse::class.java) {
            return null
        }
        // nullSafe makes a JSON null decode to null instead of failing at beginObject.
        return CosmosErrorResponseJsonAdapter(moshi).nullSafe()
    }
}

private class CosmosErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CosmosErrorResponse>() {
    private val options = JsonReader.Options.of("message", "error")
    /**
     * Both sub-adapters are nullSafe, so explicit JSON nulls read as null and null values are
     * written as JSON null.
     */
    private val stringAdapter = moshi.adapter(String::class.java).nullSafe()
    private val errorAdapter = moshi.adapter(CosmosApiTypeError::class.java).nullSafe()

    override fun fromJson(reader: JsonReader): CosmosErrorResponse {
        var message: String? = null
        var error: CosmosApiTypeError? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> message = stringAdapter.fromJson(reader)
                1 -> error = errorAdapter.fromJson(reader)
                else -> {
                    // selectName returned -1 without consuming the name, so skipName has to come
                    // before skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CosmosErrorResponse(message = message ?: "", error = error)
    }

    override fun toJson(writer: JsonWriter, value: CosmosErrorResponse?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("error")
        errorAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String = "JsonAdapter(CosmosErrorResponse)"
}
