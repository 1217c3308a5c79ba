/*
 * Converts PaymentDetailItem.CancellationPolicy to and from a JSON object with title and content
 * keys. fromJson collects both keys in any order, skips any other key, and builds the object only
 * after the whole object is read. toJson writes the same two keys; the type string is neither read
 * nor written because the subclass fixes it.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentDetailItem_CancellationPolicyJsonAdapter(moshi: Moshi) :
        JsonAdapter<PaymentDetailItem.CancellationPolicy>() {

    /**
     * Index 0 is title and index 1 is content, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "content")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    /**
     * Content is read and written by whatever adapter Moshi resolves for that class.
     */
    private val contentAdapter: JsonAdapter<PaymentDetailItem.CancellationPolicy.Content> =
            moshi.adapter(PaymentDetailItem.CancellationPolicy.Content::class.java,
                    emptySet(), "content")

    override fun toString(): String = "GeneratedJsonAdapter(PaymentDetailItem.CancellationPolicy)"

    override fun fromJson(reader: JsonReader): PaymentDetailItem.CancellationPolicy {
        var title: String? = null
        var content: PaymentDetailItem.CancellationPolicy.Content? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys, including any "type" key, fall into -1 and are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                1 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
                        "content", reader)
            }
        }
        reader.endObject()
        // A key that never appeared fails here, while an explicit null fails earlier with
        // unexpectedNull.
        return PaymentDetailItem.CancellationPolicy(title ?: throw Util.missingProperty("title",
                "title", reader), content ?: throw Util.missingProperty("content", "content",
                reader))
    }

    /**
     * Rejects null instead of writing it; wrap the adapter with nullSafe() to allow null.
     */
    override fun toJson(writer: JsonWriter, value: PaymentDetailItem.CancellationPolicy?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
