/*
 * Converts BNBLPackageOption to and from a JSON object whose string fields id and name are both
 * required. Reading walks the keys in any order, matches each against options and keeps the last
 * value seen for a key. The object is built only after the closing brace. Writing emits id then
 * name. One string adapter serves both fields.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BNBLPackageOptionJsonAdapter(moshi: Moshi) : JsonAdapter<BNBLPackageOption>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "id")

    override fun toString(): String {
        // The capacity 39 is the exact length of the result: 21 characters of prefix, 17 of class
        // name and 1 closing parenthesis.
        return (39).let {
            val sb = StringBuilder(it)
            sb.append("GeneratedJsonAdapter(").append("BNBLPackageOption").append(')')
            sb.toString()
        }
    }

    override fun fromJson(reader: JsonReader): BNBLPackageOption {
        var id: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit null fails here at once, while a key that never appears is
                    // caught only after the loop.
                    id ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    name ?: throw Util.unexpectedNull("name", "name", reader)
                }
            }
        }
        reader.endObject()
        return BNBLPackageOption(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BNBLPackageOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
