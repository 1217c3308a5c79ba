/*
 * Converts MembershipUpgradeResponse to and from JSON with Moshi, handing each field to a per-type
 * adapter fetched once in the constructor. Reading walks the object's keys and matches each
 * against a fixed option list by index. It keeps values in locals and builds the response only
 * after the closing brace, so key order does not matter. Required fields fail on an explicit null
 * as soon as they are read, and on absence at the end. Writing emits the five names in a fixed
 * order.
 */
package com.bravaren.core.domain.model.booking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MembershipUpgradeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MembershipUpgradeResponse>() {

    /**
     * Indices 0 to 4 follow this order and must match the branches in fromJson; the last entry
     * maps the JSON key analytics to the analyticsParameters property.
     */
    private val options = JsonReader.Options.of("title", "membershipSelection",
            "withoutMembershipSelection", "disclaimer", "analytics")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")

    private val membershipSelectionAdapter = moshi.adapter<MembershipSelection>(MembershipSelection::class.java, emptySet(),
            "membershipSelection")

    private val nullableWithoutMembershipSelectionAdapter = moshi.adapter<WithoutMembershipSelection?>(WithoutMembershipSelection::class.java, emptySet(),
            "withoutMembershipSelection")

    /**
     * Kept apart from stringAdapter so that disclaimer may hold a JSON null.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "disclaimer")

    private val analyticsParametersAdapter = moshi.adapter<MembershipUpgradeResponse.AnalyticsParameters>(MembershipUpgradeResponse.AnalyticsParameters::class.java, emptySet(),
            "analyticsParameters")

    override fun fromJson(reader: JsonReader): MembershipUpgradeResponse {
        // Locals start as null so that the code after the loop can tell a missing required key
        // from a present one.
        var title: String? = null
        var membershipSelection: MembershipSelection? = null
        var withoutMembershipSelection: WithoutMembershipSelection? = null
        var disclaimer: String? = null
        var analyticsParameters: MembershipUpgradeResponse.AnalyticsParameters? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key; a repeated
            // key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                // An explicit null for a required field fails at once, naming both the property
                // and the JSON key.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                1 -> membershipSelection = membershipSelectionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("membershipSelection", "membershipSelection",
                                reader)
                // Optional fields accept null and leave the local null, the same result as an
                // absent key.
                2 -> withoutMembershipSelection =
                        nullableWithoutMembershipSelectionAdapter.fromJson(reader)
                3 -> disclaimer = nullableStringAdapter.fromJson(reader)
                4 -> analyticsParameters = analyticsParametersAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("analyticsParameters", "analytics", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and the value must be skipped to leave the reader at the next
                    // key; an unknown key holding a nested object is passed over whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any required field still null here was absent. For example, a body without analytics
        // throws missingProperty naming analyticsParameters and analytics.
        return MembershipUpgradeResponse(title ?: throw Util.missingProperty("title", "title",
                reader), membershipSelection ?: throw Util.missingProperty("membershipSelection",
                "membershipSelection", reader), withoutMembershipSelection, disclaimer,
                analyticsParameters ?: throw Util.missingProperty("analyticsParameters", "analytics",
                        reader))
    }

    override fun toJson(writer: JsonWriter, value_: MembershipUpgradeResponse?) {
        // Only a null for the whole response is rejected; null optional fields go through their
        // nullable adapters below.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("membershipSelection")
        membershipSelectionAdapter.toJson(writer, value_.membershipSelection)
        writer.name("withoutMembershipSelection")
        nullableWithoutMembershipSelectionAdapter.toJson(writer, value_.withoutMembershipSelection)
        writer.name("disclaimer")
        nullableStringAdapter.toJson(writer, value_.disclaimer)
        // Written under analytics rather than the property name, so the output reads back through
        // fromJson.
        writer.name("analytics")
        analyticsParametersAdapter.toJson(writer, value_.analyticsParameters)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity only presizes the buffer; the result is a fixed label for this adapter.
        return StringBuilder(47).apply { append("GeneratedJsonAdapter(").append("MembershipUpgradeResponse").append(')') }.toString()
    }
}
