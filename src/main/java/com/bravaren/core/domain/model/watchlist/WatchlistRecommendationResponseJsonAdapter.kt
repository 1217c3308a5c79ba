/*
 * Converts a WatchlistRecommendationResponse to and from a JSON object with the keys batch_id,
 * user_id and recommendations. The string and list values go through adapters taken from the Moshi
 * instance at construction. Reading fills three nullable locals in one pass over the object, and
 * builds the response only after the object closes. Writing emits the three keys in a fixed order.
 */
package com.bravaren.core.domain.model.watchlist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WatchlistRecommendationResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WatchlistRecommendationResponse>() {
    /**
     * The position of each name is the index that selectName returns in fromJson (0 batch_id, 1
     * user_id, 2 recommendations), so any reordering must be matched in the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("batch_id", "user_id", "recommendations")

    /**
     * One adapter is shared by batch_id and user_id.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "batchId")

    /**
     * The parameterized List<WatchlistRecommendation> type lets Moshi resolve the element adapter.
     */
    private val listOfWatchlistRecommendationAdapter:
        JsonAdapter<List<WatchlistRecommendation>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, WatchlistRecommendation::class.java),
            emptySet(),
            "recommendations",
        )

    override fun toString(): String =
        buildString(
            53,
        ) { append("GeneratedJsonAdapter(").append("WatchlistRecommendationResponse").append(')') }

    override fun fromJson(reader: JsonReader): WatchlistRecommendationResponse {
        reader.beginObject()
        var batchId: String? = null
        var userId: String? = null
        var recommendations: List<WatchlistRecommendation>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once through unexpectedNull; it is not
                // treated as an absent key. If a key repeats, the last value wins.
                0 -> batchId =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "batchId",
                        "batch_id",
                        reader,
                    )
                1 -> userId =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "userId",
                        "user_id",
                        reader,
                    )
                2 -> recommendations =
                    listOfWatchlistRecommendationAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "recommendations",
                        "recommendations",
                        reader,
                    )
                -1 -> {
                    // An unknown key (-1) needs both its name and its value skipped to keep the
                    // reader aligned on the next entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key only fails here, after the whole object is consumed; for example
        // {"batch_id":"b","recommendations":[]} throws missingProperty for userId.
        return WatchlistRecommendationResponse(
            batchId =
                batchId ?: throw Util.missingProperty("batchId", "batch_id", reader),
            userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
            recommendations =
                recommendations ?: throw Util.missingProperty(
                    "recommendations",
                    "recommendations",
                    reader,
                ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: WatchlistRecommendationResponse?,
    ) {
        // A null value is rejected outright, so writing a null needs the adapter wrapped with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("batch_id")
        stringAdapter.toJson(writer, value.batchId)
        writer.name("user_id")
        stringAdapter.toJson(writer, value.userId)
        writer.name("recommendations")
        listOfWatchlistRecommendationAdapter.toJson(writer, value.recommendations)
        writer.endObject()
    }
}
