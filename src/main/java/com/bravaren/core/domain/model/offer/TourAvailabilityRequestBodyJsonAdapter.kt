/*
 * Converts TourAvailabilityRequestBody to and from JSON objects with Moshi. The four text fields
 * go through a shared String adapter and the two counts through an Int adapter. fromJson gathers
 * each value into a nullable local while scanning the keys. It skips unknown keys and only
 * constructs the body after the object closes, once every field is confirmed present. toJson
 * writes all six keys in a fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class TourAvailabilityRequestBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TourAvailabilityRequestBody>() {
    /**
     * The indices that selectName returns follow this order, and the when branches in fromJson
     * depend on it. Index 4 is numberOfPackages and index 5 is timezoneOffset.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("region", "brand",
            "optionId", "packageId", "numberOfPackages", "timezoneOffset")

    /**
     * This adapter is shared by region, brand, optionId and packageId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "region")

    /**
     * The adapter is requested for the primitive int type, and numberOfPackages and timezoneOffset
     * both use it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
            emptySet(), "numberOfPackages")

    /**
     * The capacity 49 equals 21 for "GeneratedJsonAdapter(", plus 27 for the type name, plus 1 for
     * ")".
     */
    public override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("TourAvailabilityRequestBody").append(')') }

    public override fun fromJson(reader: JsonReader): TourAvailabilityRequestBody {
        // A null local after the loop means that key never appeared. The Int fields are boxed as
        // Int? for the same purpose.
        var region: String? = null
        var brand: String? = null
        var optionId: String? = null
        var packageId: String? = null
        var numberOfPackages: Int? = null
        var timezoneOffset: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Names outside options map to -1 and fall into the skip branch.
            when (reader.selectName(this.options)) {
                // A JSON null for any field throws immediately instead of being treated as
                // missing. A repeated key keeps its last value.
                0 -> region = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("region",
                        "region", reader)
                1 -> brand = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("brand",
                        "brand", reader)
                2 -> optionId = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("optionId",
                        "optionId", reader)
                3 -> packageId = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("packageId",
                        "packageId", reader)
                4 -> numberOfPackages = this.intAdapter.fromJson(reader) ?: throw unexpectedNull("numberOfPackages",
                        "numberOfPackages", reader)
                5 -> timezoneOffset = this.intAdapter.fromJson(reader) ?: throw unexpectedNull("timezoneOffset",
                        "timezoneOffset", reader)
                -1 -> {
                    // The unknown name and its whole value are both skipped, so nested objects or
                    // arrays are passed over too.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked from region to timezoneOffset, so an empty object {} reports
        // region first.
        return TourAvailabilityRequestBody(
            region = region ?: throw missingProperty("region", "region", reader),
            brand = brand ?: throw missingProperty("brand", "brand", reader),
            optionId = optionId ?: throw missingProperty("optionId", "optionId", reader),
            packageId = packageId ?: throw missingProperty("packageId", "packageId", reader),
            numberOfPackages = numberOfPackages ?: throw missingProperty("numberOfPackages",
                    "numberOfPackages", reader),
            timezoneOffset = timezoneOffset ?: throw missingProperty("timezoneOffset",
                    "timezoneOffset", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value: TourAvailabilityRequestBody?) {
        // Null bodies are rejected here; callers must apply nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The writer emits every field, with the strings first and then the two integers, matching
        // the options order.
        writer.beginObject()
        writer.name("region")
        this.stringAdapter.toJson(writer, value.region)
        writer.name("brand")
        this.stringAdapter.toJson(writer, value.brand)
        writer.name("optionId")
        this.stringAdapter.toJson(writer, value.optionId)
        writer.name("packageId")
        this.stringAdapter.toJson(writer, value.packageId)
        writer.name("numberOfPackages")
        this.intAdapter.toJson(writer, value.numberOfPackages)
        writer.name("timezoneOffset")
        this.intAdapter.toJson(writer, value.timezoneOffset)
        writer.endObject()
    }
}
