/*
 * Converts Partnership to and from a JSON object with Moshi. The constructor gets one delegate
 * adapter per value type from the given Moshi instance. fromJson matches each key by its index in
 * options and fills a nullable local, then builds Partnership once the object ends. toJson writes
 * all eight keys in a fixed order. Every property is required and non-null, so a JSON null or a
 * missing key throws, while unknown keys are skipped.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PartnershipJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Partnership>() {
    /**
     * The order of these names sets the indices that selectName returns and that fromJson's
     * branches expect, for example "icons" is 2, so inserting or reordering a name shifts every
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code",
            "rewardName",
            "icons",
            "prefix",
            "hasBurn",
            "hasEarn",
            "landingPage",
            "regionCodes")

    /**
     * Shared by code, rewardName, prefix and landingPage.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "code")

    private val iconAdapter: JsonAdapter<Icon> = moshi.adapter<Icon>(Icon::class.java, emptySet(),
            "icons")

    /**
     * javaPrimitiveType asks for the primitive boolean adapter, which is shared by hasBurn and
     * hasEarn.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
            emptySet(), "hasBurn")

    /**
     * Types.newParameterizedType keeps the String element type, which a plain List class literal
     * would lose to erasure, so Moshi can resolve a collection adapter.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "regionCodes")

    /**
     * The capacity 33 equals the label's length: 21 for "GeneratedJsonAdapter(", 11 for
     * "Partnership" and 1 for ")".
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Partnership").append(')')
    }

    override fun fromJson(reader: JsonReader): Partnership {
        // Every local starts null, so after the loop a null means the key never appeared. If a key
        // repeats, the later value overwrites the earlier one.
        var code: String? = null
        var rewardName: String? = null
        var icons: Icon? = null
        var prefix: String? = null
        var hasBurn: Boolean? = null
        var hasEarn: Boolean? = null
        var landingPage: String? = null
        var regionCodes: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched key's index or -1 without consuming an unmatched
            // name, hence skipName before skipValue in that branch.
            when (reader.selectName(options)) {
                0 -> {
                    code = stringAdapter.fromJson(reader)
                    // A key that is present with a JSON null value fails here with unexpectedNull,
                    // which is distinct from the missingProperty error raised later for an absent
                    // key.
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                }
                1 -> {
                    rewardName = stringAdapter.fromJson(reader)
                    if (rewardName == null) {
                        throw Util.unexpectedNull("rewardName", "rewardName", reader)
                    }
                }
                2 -> {
                    icons = iconAdapter.fromJson(reader)
                    if (icons == null) {
                        throw Util.unexpectedNull("icons", "icons", reader)
                    }
                }
                3 -> {
                    prefix = stringAdapter.fromJson(reader)
                    if (prefix == null) {
                        throw Util.unexpectedNull("prefix", "prefix", reader)
                    }
                }
                4 -> {
                    hasBurn = booleanAdapter.fromJson(reader)
                    if (hasBurn == null) {
                        throw Util.unexpectedNull("hasBurn", "hasBurn", reader)
                    }
                }
                5 -> {
                    hasEarn = booleanAdapter.fromJson(reader)
                    if (hasEarn == null) {
                        throw Util.unexpectedNull("hasEarn", "hasEarn", reader)
                    }
                }
                6 -> {
                    landingPage = stringAdapter.fromJson(reader)
                    if (landingPage == null) {
                        throw Util.unexpectedNull("landingPage", "landingPage", reader)
                    }
                }
                7 -> {
                    regionCodes = listOfStringAdapter.fromJson(reader)
                    if (regionCodes == null) {
                        throw Util.unexpectedNull("regionCodes", "regionCodes", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader is past the whole object before absent keys are
        // reported.
        reader.endObject()
        // The elvis checks run in declaration order, so the first absent key is the one reported.
        // An object lacking both prefix and landingPage fails on prefix.
        return Partnership(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                rewardName = rewardName ?: throw Util.missingProperty("rewardName", "rewardName", reader),
                icons = icons ?: throw Util.missingProperty("icons", "icons", reader),
                prefix = prefix ?: throw Util.missingProperty("prefix", "prefix", reader),
                hasBurn = hasBurn ?: throw Util.missingProperty("hasBurn", "hasBurn", reader),
                hasEarn = hasEarn ?: throw Util.missingProperty("hasEarn", "hasEarn", reader),
                landingPage = landingPage ?: throw Util.missingProperty("landingPage", "landingPage", reader),
                regionCodes = regionCodes ?: throw Util.missingProperty("regionCodes", "regionCodes", reader)
        )
    }

    /**
     * fromJson accepts keys in any order, so the write order below affects only the output text.
     */
    override fun toJson(writer: JsonWriter, value_: Partnership?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("rewardName")
        stringAdapter.toJson(writer, value_.rewardName)
        writer.name("icons")
        iconAdapter.toJson(writer, value_.icons)
        writer.name("prefix")
        stringAdapter.toJson(writer, value_.prefix)
        writer.name("hasBurn")
        booleanAdapter.toJson(writer, value_.hasBurn)
        writer.name("hasEarn")
        booleanAdapter.toJson(writer, value_.hasEarn)
        writer.name("landingPage")
        stringAdapter.toJson(writer, value_.landingPage)
        writer.name("regionCodes")
        listOfStringAdapter.toJson(writer, value_.regionCodes)
        writer.endObject()
    }
}
