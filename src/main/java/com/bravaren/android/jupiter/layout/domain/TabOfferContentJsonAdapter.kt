/*
 * Converts between JSON objects and TabOfferContent, a ten-field record. It nests a
 * TabOfferContentInclusion, a list of TabOfferContentAdditional and an optional
 * TabOfferContentCancellation. Each field's value is decoded by an adapter fetched once from the
 * Moshi instance at construction, so nested objects go through whatever adapters Moshi returns for
 * those types. fromJson reads keys in any order into local variables, then enforces the required
 * ones after the object closes. toJson emits all ten keys in the order of options. Only "discount"
 * and "cancellationPolicy" may be absent or null.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TabOfferContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TabOfferContent>() {
    /**
     * Position in this list is the index selectName returns, so branches 0 to 9 in fromJson must
     * follow this exact order; inserting a key shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "name",
            "offerId",
            "offerType",
            "urgencyTags",
            "sellingPrice",
            "discount",
            "inclusions",
            "additionalInfo",
            "cancellationPolicy",
        )
    /**
     * One String adapter is shared by the five required string keys: id, name, offerId, offerType
     * and sellingPrice.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
            "urgencyTags",
        )
    /**
     * Fetched for the same String type as stringAdapter but declared nullable, so a JSON null for
     * "discount" is kept as null instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "discount",
        )
    /**
     * Declared non-null, so an explicit null for "inclusions" is rejected in fromJson, even though
     * the inclusion object's own fields are optional.
     */
    private val tabOfferContentInclusionAdapter: JsonAdapter<TabOfferContentInclusion> =
        moshi.adapter(
            TabOfferContentInclusion::class.java,
            emptySet(),
            "inclusions",
        )
    private val listOfTabOfferContentAdditionalAdapter: JsonAdapter<List<TabOfferContentAdditional>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                TabOfferContentAdditional::class.java,
            ),
            emptySet(),
            "additionalInfo",
        )
    /**
     * Declared nullable, which lets "cancellationPolicy" be null or absent. When it is present,
     * decoding goes to whatever adapter Moshi returns for TabOfferContentCancellation.
     */
    private val nullableTabOfferContentCancellationAdapter: JsonAdapter<TabOfferContentCancellation?> =
        moshi.adapter(
            TabOfferContentCancellation::class.java,
            emptySet(),
            "cancellationPolicy",
        )

    /**
     * 37 is 21 for "GeneratedJsonAdapter(", plus 15 for "TabOfferContent", plus 1 for ')'.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("TabOfferContent").append(')')
    }

    override fun fromJson(reader: JsonReader): TabOfferContent {
        // Every field starts null, so after the loop a null means the key never appeared. Explicit
        // JSON nulls for required keys are caught earlier, inside their branch.
        var id: String? = null
        var name: String? = null
        var offerId: String? = null
        var offerType: String? = null
        var urgencyTags: List<String>? = null
        var sellingPrice: String? = null
        var discount: String? = null
        var inclusions: TabOfferContentInclusion? = null
        var additionalInfo: List<TabOfferContentAdditional>? = null
        var cancellationPolicy: TabOfferContentCancellation? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped whole, including nested objects or arrays, so extra
                    // fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull(
                            "id",
                            "id",
                            reader,
                        )
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull(
                            "name",
                            "name",
                            reader,
                        )
                    }
                }
                2 -> {
                    offerId = stringAdapter.fromJson(reader)
                    if (offerId == null) {
                        throw Util.unexpectedNull(
                            "offerId",
                            "offerId",
                            reader,
                        )
                    }
                }
                3 -> {
                    offerType = stringAdapter.fromJson(reader)
                    if (offerType == null) {
                        throw Util.unexpectedNull(
                            "offerType",
                            "offerType",
                            reader,
                        )
                    }
                }
                4 -> {
                    // An empty array [] is accepted and yields an empty list; only null or a
                    // missing key fails.
                    urgencyTags = listOfStringAdapter.fromJson(reader)
                    if (urgencyTags == null) {
                        throw Util.unexpectedNull(
                            "urgencyTags",
                            "urgencyTags",
                            reader,
                        )
                    }
                }
                5 -> {
                    sellingPrice = stringAdapter.fromJson(reader)
                    if (sellingPrice == null) {
                        throw Util.unexpectedNull(
                            "sellingPrice",
                            "sellingPrice",
                            reader,
                        )
                    }
                }
                6 -> {
                    // No null check here: discount may be JSON null, and a repeated key can
                    // overwrite an earlier value with null.
                    discount = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    inclusions = tabOfferContentInclusionAdapter.fromJson(reader)
                    if (inclusions == null) {
                        throw Util.unexpectedNull(
                            "inclusions",
                            "inclusions",
                            reader,
                        )
                    }
                }
                8 -> {
                    additionalInfo = listOfTabOfferContentAdditionalAdapter.fromJson(reader)
                    if (additionalInfo == null) {
                        throw Util.unexpectedNull(
                            "additionalInfo",
                            "additionalInfo",
                            reader,
                        )
                    }
                }
                // Null is accepted here as well; a later duplicate key replaces the earlier
                // policy.
                9 -> cancellationPolicy = nullableTabOfferContentCancellationAdapter.fromJson(reader)
                else -> Unit
            }
        }

        reader.endObject()
        // Checks run in declaration order, so the first missing required key is the one reported.
        // For {"id":"1"} the exception names "name", even though six other required keys are also
        // absent.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (offerId == null) {
            throw Util.missingProperty("offerId", "offerId", reader)
        }
        if (offerType == null) {
            throw Util.missingProperty("offerType", "offerType", reader)
        }
        if (urgencyTags == null) {
            throw Util.missingProperty("urgencyTags", "urgencyTags", reader)
        }
        if (sellingPrice == null) {
            throw Util.missingProperty("sellingPrice", "sellingPrice", reader)
        }
        if (inclusions == null) {
            throw Util.missingProperty("inclusions", "inclusions", reader)
        }
        if (additionalInfo == null) {
            throw Util.missingProperty("additionalInfo", "additionalInfo", reader)
        }

        // By this point the eight required locals are known non-null, while discount and
        // cancellationPolicy may still be null.
        return TabOfferContent(
            id = id,
            name = name,
            offerId = offerId,
            offerType = offerType,
            urgencyTags = urgencyTags,
            sellingPrice = sellingPrice,
            discount = discount,
            inclusions = inclusions,
            additionalInfo = additionalInfo,
            cancellationPolicy = cancellationPolicy,
        )
    }

    /**
     * Fails fast on a null value instead of writing JSON null; callers that need null output must
     * wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: TabOfferContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all ten names unconditionally in options order. When discount or
        // cancellationPolicy holds null, the writer's serializeNulls setting decides whether the
        // pair appears as null or is dropped.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("offerId")
        stringAdapter.toJson(writer, value_.offerId)
        writer.name("offerType")
        stringAdapter.toJson(writer, value_.offerType)
        writer.name("urgencyTags")
        listOfStringAdapter.toJson(writer, value_.urgencyTags)
        writer.name("sellingPrice")
        stringAdapter.toJson(writer, value_.sellingPrice)
        writer.name("discount")
        nullableStringAdapter.toJson(writer, value_.discount)
        writer.name("inclusions")
        tabOfferContentInclusionAdapter.toJson(writer, value_.inclusions)
        writer.name("additionalInfo")
        // An empty additionalInfo list is written as [], which fromJson reads back as an empty
        // list.
        listOfTabOfferContentAdditionalAdapter.toJson(writer, value_.additionalInfo)
        writer.name("cancellationPolicy")
        nullableTabOfferContentCancellationAdapter.toJson(writer, value_.cancellationPolicy)
        writer.endObject()
    }
}
