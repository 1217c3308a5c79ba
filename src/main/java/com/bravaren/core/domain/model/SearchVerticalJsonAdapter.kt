/*
 * Maps SearchVertical to and from a JSON object with keys "title" and "urlPath". Two adapters for
 * the same String type are kept apart so that title rejects null while urlPath accepts it.
 * fromJson fills local variables while scanning keys in any order, and it checks title only after
 * the whole object is read.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SearchVerticalJsonAdapter(moshi: Moshi) : JsonAdapter<SearchVertical>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "urlPath")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "urlPath")

    override fun toString(): String = "GeneratedJsonAdapter(SearchVertical)"

    override fun fromJson(reader: JsonReader): SearchVertical {
        var title: String? = null
        var urlPath: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null title fails here with the key named; a missing title fails
                // later, at construction.
                0 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                // urlPath may be absent or an explicit null, and either case leaves it null.
                1 -> urlPath = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SearchVertical(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            urlPath = urlPath
        )
    }

    override fun toJson(writer: JsonWriter, value_: SearchVertical?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("urlPath")
        nullableStringAdapter.toJson(writer, value_.urlPath)
        writer.endObject()
    }
}
