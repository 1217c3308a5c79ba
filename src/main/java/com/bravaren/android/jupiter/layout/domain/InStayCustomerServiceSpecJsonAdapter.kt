/*
 * Converts InStayCustomerServiceSpec to and from a JSON object whose only recognised key is
 * content. Reading hands that key to a Content adapter obtained from the Moshi instance at
 * construction. It skips every other key and fails if content is absent or null. Writing emits the
 * single content key through the same adapter.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class InStayCustomerServiceSpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InStayCustomerServiceSpec>() {
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf<String>("content"))

    private val contentAdapter: JsonAdapter<InStayCustomerServiceSpec.Content> =
        moshi.adapter(InStayCustomerServiceSpec.Content::class.java, 
            kotlin.collections.emptySet<Annotation>(), "content")

    /**
     * The capacity 47 matches the result length: a 21-character prefix, the 25-character class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("InStayCustomerServiceSpec").append(')')
        }

    override fun fromJson(reader: JsonReader): InStayCustomerServiceSpec {
        var content: InStayCustomerServiceSpec.Content? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    content = this.contentAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The missing-property check runs only after the whole object is consumed, so a repeated
        // content key keeps its last value.
        reader.endObject()
        return InStayCustomerServiceSpec(
            content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: InStayCustomerServiceSpec?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        this.contentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
