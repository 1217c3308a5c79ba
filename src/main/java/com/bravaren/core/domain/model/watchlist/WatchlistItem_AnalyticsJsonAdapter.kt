/*
 * Converts WatchlistItem.Analytics to and from a JSON object with one key, snowplowContexts, that
 * holds a list. The format of each list element is left to the adapter Moshi provides for
 * SnowplowRemoteContext, reached through a parameterized List type. Unknown keys are skipped when
 * reading, and the list is required.
 */
package com.bravaren.core.domain.model.watchlist

import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class WatchlistItem_AnalyticsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WatchlistItem.Analytics>() {
    private val options: JsonReader.Options = JsonReader.Options.of("snowplowContexts")

    /**
     * Types.newParameterizedType keeps the element type, which a plain List class would lose to
     * erasure.
     */
    private val listOfSnowplowRemoteContextAdapter:
            JsonAdapter<List<SnowplowRemoteContext>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SnowplowRemoteContext::class.java),
            emptySet(), "snowplowContexts")

    public override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("WatchlistItem.Analytics").append(')')
    }

    public override fun fromJson(reader: JsonReader): WatchlistItem.Analytics {
        var snowplowContexts: List<SnowplowRemoteContext>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails here, and a missing key fails later at construction, so
                // both cases are errors but with different messages.
                0 -> snowplowContexts = listOfSnowplowRemoteContextAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("snowplowContexts", "snowplowContexts", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WatchlistItem.Analytics(
            snowplowContexts = snowplowContexts ?: throw
                    Util.missingProperty("snowplowContexts", "snowplowContexts", reader)
        )
    }

    /**
     * Exactly one key is written, and an empty list comes out as [].
     */
    public override fun toJson(writer: JsonWriter, value: WatchlistItem.Analytics?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("snowplowContexts")
        listOfSnowplowRemoteContextAdapter.toJson(writer, value.snowplowContexts)
        writer.endObject()
    }
}
