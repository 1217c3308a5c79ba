/*
 * Converts WatchlistItem objects to and from JSON objects with the keys type, content,
 * isEnabledSaveToTrip and analytics. Each key is handled by an adapter obtained from the Moshi
 * instance at construction, so the shapes of Offer and Analytics depend on the adapters Moshi
 * supplies for them. Reading collects fields into locals and builds the item only after the object
 * closes, and writing emits the four keys in a fixed order.
 */
package com.bravaren.core.domain.model.watchlist

import com.bravaren.core.domain.model.offer.Offer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class WatchlistItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WatchlistItem>() {
    /**
     * The index of each name in this list is the number selectName returns, so this order must
     * match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "content",
        "isEnabledSaveToTrip", "analytics")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val offerAdapter: JsonAdapter<Offer> = moshi.adapter(Offer::class.java, emptySet(),
        "content")

    /**
     * javaObjectType gives the boxed Boolean, so the adapter's type can hold null instead of being
     * limited to true or false.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isEnabledSaveToTrip")

    private val nullableAnalyticsAdapter: JsonAdapter<WatchlistItem.Analytics?> =
        moshi.adapter(WatchlistItem.Analytics::class.java, emptySet(), "analytics")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("WatchlistItem").append(')')
    }

    override fun fromJson(reader: JsonReader): WatchlistItem {
        var type: String? = null
        var offer: Offer? = null
        var isEnabledSaveToTrip: Boolean? = null
        var analytics: WatchlistItem.Analytics? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null for type or content fails at once, and a repeated key
            // overwrites the value read before it.
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> offer = offerAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("content", "content", reader)
                2 -> isEnabledSaveToTrip = nullableBooleanAdapter.fromJson(reader)
                3 -> analytics = nullableAnalyticsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared is reported only here, after the whole object is
        // consumed, while the optional fields stay null; for example {"type":"x"} fails on
        // content.
        return WatchlistItem(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            content = offer ?: throw Util.missingProperty("content", "content", reader),
            isEnabledSaveToTrip = isEnabledSaveToTrip,
            analytics = analytics,
        )
    }

    override fun toJson(writer: JsonWriter, value: WatchlistItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("content")
        offerAdapter.toJson(writer, value.content)
        writer.name("isEnabledSaveToTrip")
        nullableBooleanAdapter.toJson(writer, value.isEnabledSaveToTrip)
        writer.name("analytics")
        nullableAnalyticsAdapter.toJson(writer, value.analytics)
        writer.endObject()
    }
}
