/*
 * Converts InsuranceContent to and from a JSON object for Moshi. fromJson reads keys in any order
 * into local nullable variables and builds InsuranceContent only after endObject, so the required
 * title and description are checked once the whole object is read. toJson always writes the four
 * keys in a fixed order. Both directions share the three child adapters that the constructor
 * resolves once from the Moshi instance.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InsuranceContentJsonAdapter(moshi: Moshi) : JsonAdapter<InsuranceContent>() {
    /**
     * Key order sets the indices 0 to 3 that selectName returns and the when branches test, so
     * reordering one without the other swaps fields.
     */
    private val options =
        JsonReader.Options.of("icon", "title", "description", "features")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, setOf(), "icon")
    private val stringAdapter = moshi.adapter<String>(String::class.java, setOf(), "title")
    /**
     * The parameterized List<InsuranceFeature> type makes Moshi find an adapter for each element.
     */
    private val nullableListOfInsuranceFeatureAdapter =
        moshi.adapter<List<InsuranceFeature>?>(
            Types.newParameterizedType(
                List::class.java,
                InsuranceFeature::class.java
            ),
            setOf(),
            "features"
        )

    /**
     * Capacity 38 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 16 for
     * the type name and 1 for ")".
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("InsuranceContent")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): InsuranceContent {
        // Every local starts as null, so after the loop a missing key can be told apart from a
        // present one, and a repeated key overwrites the earlier value.
        var icon: String? = null
        var title: String? = null
        var description: String? = null
        var features: List<InsuranceFeature>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> icon = nullableStringAdapter.fromJson(reader)
                1 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "title",
                        "title",
                        reader
                    )

                2 -> description = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "description",
                        "description",
                        reader
                    )

                3 -> features = nullableListOfInsuranceFeatureAdapter.fromJson(reader)
                -1 -> {
                    // A -1 from selectName leaves the unknown name unread, so both the name and
                    // its value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A title or description that is still null here was never present, so missingProperty is
        // thrown even if every other key parsed.
        return InsuranceContent(
            icon = icon,
            title = title ?: throw Util.missingProperty(
                "title",
                "title",
                reader
            ),
            description = description ?: throw Util.missingProperty("description", "description", reader),
            features = features
        )
    }

    override fun toJson(writer: JsonWriter, value_: InsuranceContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // A null icon or features still goes through its nullable adapter, whatever order the keys
        // had on input.
        writer.beginObject()
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("features")
        nullableListOfInsuranceFeatureAdapter.toJson(writer, value_.features)
        writer.endObject()
    }
}
