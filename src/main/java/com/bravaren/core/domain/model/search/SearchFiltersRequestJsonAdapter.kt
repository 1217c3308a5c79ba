/*
 * Reads and writes SearchFiltersRequest as a JSON object whose three fields are all optional.
 * fromJson does no null or presence checks: a missing key and an explicit null both leave the
 * field null, and unknown keys are skipped. toJson writes all three names in a fixed order and
 * passes nulls to the nullable adapters.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class SearchFiltersRequestJsonAdapter(moshi: Moshi) : com.squareup.moshi.JsonAdapter<com.bravaren.core.domain.model.search.SearchFiltersRequest>() {
    /**
     * Index order here must line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("region", "token", "perspective")

    /**
     * Shared by region and token.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "region")

    private val nullableFilterPerspectiveAdapter: JsonAdapter<FilterPerspective?> =
            moshi.adapter(FilterPerspective::class.java, emptySet(), "perspective")

    override fun toString(): String = "GeneratedJsonAdapter(SearchFiltersRequest)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): SearchFiltersRequest {
        var region: String? = null
        var token: String? = null
        var perspective: FilterPerspective? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value.
                0 -> region = nullableStringAdapter.fromJson(reader)
                1 -> token = nullableStringAdapter.fromJson(reader)
                2 -> perspective = nullableFilterPerspectiveAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No field is required, so an empty object {} yields SearchFiltersRequest(null, null,
        // null).
        return SearchFiltersRequest(region, token, perspective)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: com.bravaren.core.domain.model.search.SearchFiltersRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("region")
        nullableStringAdapter.toJson(writer, value_.region)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.name("perspective")
        nullableFilterPerspectiveAdapter.toJson(writer, value_.perspective)
        writer.endObject()
    }
}
