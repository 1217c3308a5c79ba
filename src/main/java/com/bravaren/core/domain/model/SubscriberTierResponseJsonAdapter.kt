/*
 * Reads and writes SubscriberTierResponse as a JSON object with keys "subscriberTier" and
 * "subscriptionRegion". The tier goes through the adapter Moshi supplies for User.SubscriberTier,
 * and the region goes through a nullable String adapter. A missing subscriberTier is not an error:
 * fromJson substitutes NONE when it builds the result.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubscriberTierResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriberTierResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("subscriberTier", "subscriptionRegion")

    private val subscriberTierAdapter: JsonAdapter<User.SubscriberTier> =
        moshi.adapter(User.SubscriberTier::class.java, emptySet(), "subscriberTier")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "subscriptionRegion")

    override fun toString(): String = "GeneratedJsonAdapter(SubscriberTierResponse)"

    override fun fromJson(reader: JsonReader): SubscriberTierResponse {
        var subscriberTier: User.SubscriberTier? = null
        var subscriptionRegion: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null still throws, so only an absent key falls back to NONE;
                // e.g. {"subscriptionRegion":"AU"} gives NONE with region "AU", but
                // {"subscriberTier":null} fails.
                0 -> subscriberTier = subscriberTierAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "subscriberTier",
                        "subscriberTier",
                        reader
                    )
                1 -> subscriptionRegion = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor is called with both arguments, so its own default never applies and NONE
        // is supplied here instead.
        return SubscriberTierResponse(
            subscriberTier = subscriberTier ?: User.SubscriberTier.NONE,
            subscriptionRegion = subscriptionRegion
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubscriberTierResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subscriberTier")
        subscriberTierAdapter.toJson(writer, value_.subscriberTier)
        writer.name("subscriptionRegion")
        nullableStringAdapter.toJson(writer, value_.subscriptionRegion)
        writer.endObject()
    }
}
