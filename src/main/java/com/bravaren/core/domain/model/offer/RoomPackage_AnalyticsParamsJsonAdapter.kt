/*
 * Reads and writes RoomPackage.AnalyticsParams as a JSON object with eight named fields, handing
 * each value to a Moshi adapter chosen by its type. fromJson walks the object once, matching each
 * key to an index in options and keeping values in local nullable variables. It builds the object
 * only after endObject, so required fields are checked once every key has been read. toJson writes
 * the same eight keys in the order of options. The adapters are fetched from Moshi once, at
 * construction, and both directions share them; one string adapter serves all five text fields.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomPackage_AnalyticsParamsJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomPackage.AnalyticsParams>() {
    /**
     * Key order here sets the index that selectName returns, from contentId as 0 to orderItem as
     * 7, and the branches in fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "contentId", "contentType", "contentSlug", "currency", "price",
        "maxRoomCapacityReached", "quantity", "orderItem"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "contentId"
    )

    /**
     * Uses the boxed Double type so a JSON null reads as null instead of failing; price is the
     * only field that may be null or left out.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(), "price"
    )

    /**
     * The primitive class types give adapters whose null results the callers turn into a named
     * unexpectedNull error.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(), "maxRoomCapacityReached"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(), "quantity"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(RoomPackage.AnalyticsParams)"
    }

    override fun fromJson(reader: JsonReader): RoomPackage.AnalyticsParams {
        reader.beginObject()
        var contentId: String? = null
        var contentType: String? = null
        var contentSlug: String? = null
        var currency: String? = null
        var price: Double? = null
        var maxRoomCapacityReached: Boolean? = null
        var quantity: Int? = null
        var orderItem: String? = null
        // Each key is handled as it arrives; if a key repeats, the later value overwrites the
        // earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for a required field fails here, for example "contentId": null
                // raises unexpectedNull, which names the field and uses the reader's position.
                0 -> contentId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contentId", "contentId", reader)
                1 -> contentType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contentType", "contentType", reader)
                2 -> contentSlug = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contentSlug", "contentSlug", reader)
                3 -> currency = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("currency", "currency", reader)
                4 -> price = nullableDoubleAdapter.fromJson(reader)
                5 -> maxRoomCapacityReached = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "maxRoomCapacityReached", "maxRoomCapacityReached",
                        reader
                    )
                6 -> quantity = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("quantity", "quantity", reader)
                7 -> orderItem = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("orderItem", "orderItem", reader)
            }
        }
        reader.endObject()
        // A required key that never appeared still holds null and fails with missingProperty; an
        // object without "quantity" is read to its end and then throws here, while a missing price
        // simply becomes null.
        return RoomPackage.AnalyticsParams(
            contentId = contentId
                ?: throw Util.missingProperty("contentId", "contentId", reader),
            contentType = contentType
                ?: throw Util.missingProperty("contentType", "contentType", reader),
            contentSlug = contentSlug
                ?: throw Util.missingProperty("contentSlug", "contentSlug", reader),
            currency = currency
                ?: throw Util.missingProperty("currency", "currency", reader),
            price = price,
            maxRoomCapacityReached = maxRoomCapacityReached ?: throw Util.missingProperty(
                "maxRoomCapacityReached", "maxRoomCapacityReached",
                reader
            ),
            quantity = quantity
                ?: throw Util.missingProperty("quantity", "quantity", reader),
            orderItem = orderItem
                ?: throw Util.missingProperty("orderItem", "orderItem", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoomPackage.AnalyticsParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all eight keys in the same order as options, so its output read back through
        // fromJson fills every required field.
        writer.beginObject()
        writer.name("contentId")
        stringAdapter.toJson(writer, value_.contentId)
        writer.name("contentType")
        stringAdapter.toJson(writer, value_.contentType)
        writer.name("contentSlug")
        stringAdapter.toJson(writer, value_.contentSlug)
        writer.name("currency")
        stringAdapter.toJson(writer, value_.currency)
        writer.name("price")
        // A null price is handed to the writer as a JSON null; whether the "price" key then
        // appears depends on the writer's serializeNulls setting.
        nullableDoubleAdapter.toJson(writer, value_.price)
        writer.name("maxRoomCapacityReached")
        booleanAdapter.toJson(writer, value_.maxRoomCapacityReached)
        writer.name("quantity")
        intAdapter.toJson(writer, value_.quantity)
        writer.name("orderItem")
        stringAdapter.toJson(writer, value_.orderItem)
        writer.endObject()
    }
}
