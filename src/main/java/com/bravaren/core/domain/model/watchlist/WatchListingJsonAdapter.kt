/*
 * Converts a WatchListing to and from a JSON object with the keys items, destinations, context and
 * analytics, handing each value to its own nested adapter that Moshi supplies when the class is
 * built. fromJson reads the keys in any order, skips keys it does not know and builds the object
 * only after the closing brace. It throws if any of the four is null or absent. toJson writes the
 * same four keys, always in that order, and needs a non-null value.
 */
package com.bravaren.core.domain.model.watchlist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WatchListingJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WatchListing>() {
    /**
     * The position of each name here is the index that selectName returns, and the branches in
     * fromJson depend on it, so reordering these strings would send values to the wrong adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items", "destinations", "context", "analytics")

    private val listOfWatchlistItemAdapter: JsonAdapter<List<WatchlistItem>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, WatchlistItem::class.java),
        emptySet(),
        "items",
    )

    private val listOfWatchlistDestinationAdapter: JsonAdapter<List<WatchlistDestination>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, WatchlistDestination::class.java),
        emptySet(),
        "destinations",
    )

    private val watchlistContextAdapter: JsonAdapter<WatchlistContext> = moshi.adapter(
        WatchlistContext::class.java,
        emptySet(),
        "context",
    )

    private val listAnalyticsAdapter: JsonAdapter<ListAnalytics> = moshi.adapter(
        ListAnalytics::class.java,
        emptySet(),
        "analytics",
    )

    override fun toString(): String = "GeneratedJsonAdapter(WatchListing)"

    override fun fromJson(reader: JsonReader): WatchListing {
        // These stay null until their key is read, so a null after the loop means the key never
        // appeared.
        var items: List<WatchlistItem>? = null
        var destinations: List<WatchlistDestination>? = null
        var context: WatchlistContext? = null
        var analytics: ListAnalytics? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one, because each
            // branch simply reassigns its variable.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here with unexpectedNull, while a key that
                    // is absent is caught later by missingProperty, so the two cases produce
                    // different errors.
                    items = listOfWatchlistItemAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("items", "items", reader)
                }
                1 -> {
                    destinations = listOfWatchlistDestinationAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("destinations", "destinations", reader)
                }
                2 -> {
                    context = watchlistContextAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("context", "context", reader)
                }
                3 -> {
                    analytics = listAnalyticsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("analytics", "analytics", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The checks run in declaration order, so if both items and context are missing, the error
        // names items.
        return WatchListing(
            items = items ?: throw Util.missingProperty("items", "items", reader),
            destinations = destinations ?: throw Util.missingProperty("destinations", "destinations", reader),
            context = context ?: throw Util.missingProperty("context", "context", reader),
            analytics = analytics ?: throw Util.missingProperty("analytics", "analytics", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: WatchListing?) {
        // A null value is refused rather than written as JSON null; callers must wrap the adapter
        // with nullSafe to allow null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfWatchlistItemAdapter.toJson(writer, value_.items)
        writer.name("destinations")
        listOfWatchlistDestinationAdapter.toJson(writer, value_.destinations)
        writer.name("context")
        watchlistContextAdapter.toJson(writer, value_.context)
        writer.name("analytics")
        listAnalyticsAdapter.toJson(writer, value_.analytics)
        writer.endObject()
    }
}
