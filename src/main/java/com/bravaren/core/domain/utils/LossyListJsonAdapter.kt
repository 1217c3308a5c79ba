package com.bravaren.core.domain.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import timber.log.Timber

/**
 * Will add only items that match this model in the list;
 * other elements will be logged and skipped.
 * Supports nested elements.
 */
internal class LossyListJsonAdapter<T>(
    private val elementAdapter: JsonAdapter<T>
) : JsonAdapter<List<T>>() {

    /**
     * An empty array gives an empty list. Elements that decode to null are dropped.
     */
    override fun fromJson(reader: JsonReader): List<T> {
        val result = mutableListOf<T>()
        reader.beginArray()
        while (reader.hasNext()) {
            try {
                // peekJson reads the element on a fork, leaving the main reader on it. skipValue
                // then advances past the element in both branches; without it the loop would never
                // move on.
                val peekJson = reader.peekJson()
                elementAdapter.fromJson(peekJson)?.let { result.add(it) }
                reader.skipValue()
            } catch (e: JsonDataException) {
                Timber.w(e)
                reader.skipValue()
            }
        }
        reader.endArray()
        return result
    }

    /**
     * A null list is written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: List<T>?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginArray()
        for (i in value) {
            elementAdapter.toJson(writer, i)
        }
        writer.endArray()
    }

    internal object Factory : JsonAdapter.Factory {

        override fun create(
            type: Type,
            annotations: Set<Annotation>,
            moshi: Moshi
        ): JsonAdapter<*>? {
            // Returning null lets Moshi try the next factory, so annotated lists are handled
            // elsewhere.
            if (annotations.isNotEmpty()) {
                return null
            }

            if (Types.getRawType(type) != List::class.java) {
                return null
            }

            // The element adapter comes from Moshi, so nested lists also use this factory.
            val elementAdapter: JsonAdapter<Any> =
                moshi.adapter(Types.collectionElementType(type, List::class.java))
            return LossyListJsonAdapter(elementAdapter)
        }
    }
}
