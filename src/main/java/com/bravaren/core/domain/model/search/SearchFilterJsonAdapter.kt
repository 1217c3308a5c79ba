/*
 * Reads and writes SearchFilter as a JSON object with four required fields, handing strings, the
 * Type enum and the count to adapters from the supplied Moshi. fromJson gathers values in any key
 * order and throws at once if a value decodes to null. After closing the object, it throws for any
 * field that never appeared. toJson writes the four names in a fixed order.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class SearchFilterJsonAdapter(moshi: Moshi) : com.squareup.moshi.JsonAdapter<com.bravaren.core.domain.model.search.SearchFilter>() {
    /**
     * selectName returns an index into this list, so the order here must match the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("name", "displayName", "type", "numberOfEntries")

    /**
     * Used for both name and displayName.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "name")

    private val typeAdapter: JsonAdapter<SearchFilter.Type> =
            moshi.adapter(SearchFilter.Type::class.java, emptySet(), "type")

    /**
     * Int::class.java is the primitive int class, so Moshi supplies its int adapter here.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "numberOfEntries")

    override fun toString(): String = "GeneratedJsonAdapter(SearchFilter)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): SearchFilter {
        var name: String? = null
        var displayName: String? = null
        var type: SearchFilter.Type? = null
        var numberOfEntries: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    displayName = stringAdapter.fromJson(reader)
                    if (displayName == null) {
                        throw Util.unexpectedNull("displayName", "displayName", reader)
                    }
                }
                2 -> {
                    type = typeAdapter.fromJson(reader)
                    // This catches a JSON null for type; a key that is absent altogether is
                    // reported after endObject instead.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                3 -> {
                    numberOfEntries = intAdapter.fromJson(reader)
                    if (numberOfEntries == null) {
                        throw Util.unexpectedNull("numberOfEntries", "numberOfEntries",
                                reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unrecognised keys and their values are skipped without error.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after the whole object is consumed, so each missing field is
        // reported as missing, not as null.
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (displayName == null) {
            throw Util.missingProperty("displayName", "displayName", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (numberOfEntries == null) {
            throw Util.missingProperty("numberOfEntries", "numberOfEntries", reader)
        }
        // The checks above smart-cast all four locals to non-null.
        return SearchFilter(name, displayName, type, numberOfEntries)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: com.bravaren.core.domain.model.search.SearchFilter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("displayName")
        stringAdapter.toJson(writer, value_.displayName)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("numberOfEntries")
        intAdapter.toJson(writer, value_.numberOfEntries)
        writer.endObject()
    }
}
