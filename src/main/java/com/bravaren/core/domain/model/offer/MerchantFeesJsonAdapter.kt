/*
 * Reads and writes MerchantFees JSON with Moshi, and all four fields are required. Reading stores
 * each value in a nullable local chosen by option index and rejects an explicit JSON null as soon
 * as it is read. After the object closes, it rejects any key that never appeared. Unknown keys are
 * skipped. Writing always emits title, description, label and items in that order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MerchantFeesJsonAdapter(moshi: Moshi) : JsonAdapter<MerchantFees>() {

    /**
     * The index order maps to the when branches: 0 title, 1 description, 2 label, 3 items.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "description",
        "label",
        "items")

    /**
     * Shared by title, description and label. It yields null for a JSON null, which the elvis
     * checks below turn into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "title")

    /**
     * Builds the List<MerchantFees.Item> type, so Moshi supplies a collection adapter that hands
     * each element to the Item adapter.
     */
    private val listOfItemAdapter: JsonAdapter<List<MerchantFees.Item>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MerchantFees.Item::class.java),
        emptySet(), "items")

    override fun toString(): String = "GeneratedJsonAdapter(MerchantFees)"

    override fun fromJson(reader: JsonReader): MerchantFees {
        var title: String? = null
        var description: String? = null
        var label: String? = null
        var items: List<MerchantFees.Item>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A key that is present with a null value fails here with unexpectedNull. For
                // example, {"title": null} stops reading at this branch.
                0 -> title = this.stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> description = this.stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("description", "description", reader)
                2 -> label = this.stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("label", "label", reader)
                3 -> items = this.listOfItemAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("items", "items", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen leaves its local null, so missingProperty is thrown. An object lacking
        // only items fails here, even though the other three were read.
        return MerchantFees(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            description = description ?: throw Util.missingProperty("description", "description", reader),
            label = label ?: throw Util.missingProperty("label", "label", reader),
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MerchantFees?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        this.stringAdapter.toJson(writer, value_.description)
        writer.name("label")
        this.stringAdapter.toJson(writer, value_.label)
        writer.name("items")
        this.listOfItemAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
