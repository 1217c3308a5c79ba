/*
 * Converts StripeInfo to and from a JSON object with the keys publishableKey and account, both
 * required non-null strings. fromJson collects each value and then calls the constructor directly,
 * since no property needs a default. toJson writes both keys in the same order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StripeInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StripeInfo>() {

    /**
     * Branch numbers in fromJson are positions in this list, so the two must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(NAME_PUBLISHABLE_KEY, NAME_ACCOUNT)

    /**
     * One String adapter serves both keys; its field-name argument labels only the first.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), NAME_PUBLISHABLE_KEY)

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(")
        append("StripeInfo")
        append(')')
    }

    /**
     * A repeated key overwrites the earlier value. A JSON null for either key throws
     * unexpectedNull. An absent key throws missingProperty after the object ends.
     */
    override fun fromJson(reader: JsonReader): StripeInfo {
        var publishableKey: String? = null
        var account: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> publishableKey = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(NAME_PUBLISHABLE_KEY, NAME_PUBLISHABLE_KEY, reader)
                1 -> account = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(NAME_ACCOUNT, NAME_ACCOUNT, reader)
            }
        }
        reader.endObject()
        // Checks run in argument order, so an empty object {} reports publishableKey as missing,
        // not account.
        return StripeInfo(
            publishableKey = publishableKey ?: throw Util.missingProperty(NAME_PUBLISHABLE_KEY, NAME_PUBLISHABLE_KEY, reader),
            account = account ?: throw Util.missingProperty(NAME_ACCOUNT, NAME_ACCOUNT, reader),
        )
    }

    /**
     * Rejects null rather than writing a JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: StripeInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name(NAME_PUBLISHABLE_KEY)
        stringAdapter.toJson(writer, value_.publishableKey)
        writer.name(NAME_ACCOUNT)
        stringAdapter.toJson(writer, value_.account)
        writer.endObject()
    }

    private companion object {
        private const val NAME_PUBLISHABLE_KEY = "publishableKey"

        private const val NAME_ACCOUNT = "account"
    }
}
