/*
 * Converts a BNBLAvailabilityRequestBody to and from a JSON object with Moshi. fromJson reads keys
 * in any order into local nullable variables and builds the body only after the object is closed,
 * so required keys that never appeared are caught at the end. toJson writes the five keys in a
 * fixed order through three adapters taken from the Moshi instance at construction.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON Adapter for BNBLAvailabilityRequestBody
 */
class BNBLAvailabilityRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BNBLAvailabilityRequestBody>() {
    
    /**
     * selectName returns the position of a key in this list, so the order here must match the
     * numbered branches in fromJson; any other key yields -1.
     */
    private val options = JsonReader.Options.of(
        "region", "brand", "roomTypeId", "packageId", "isGift"
    )
    
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "region")
    /**
     * A separate adapter typed as String? lets packageId be read or written as JSON null, unlike
     * the three required string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "packageId")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isGift")
    
    override fun fromJson(reader: JsonReader): BNBLAvailabilityRequestBody {
        var region: String? = null
        var brand: String? = null
        var roomTypeId: String? = null
        var packageId: String? = null
        var isGift: Boolean? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "region", "region", reader
                )
                1 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "brand", "brand", reader
                )
                2 -> roomTypeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "roomTypeId", "roomTypeId", reader
                )
                // packageId is the only field with no null check and no missing-key check, so both
                // a JSON null and an absent key leave it null.
                3 -> packageId = nullableStringAdapter.fromJson(reader)
                4 -> isGift = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isGift", "isGift", reader
                )
                -1 -> {
                    // For example
                    // {"region":"a","brand":"b","roomTypeId":"c","isGift":true,"extra":1} gives -1
                    // for extra, its name and value are skipped, and the body is built with
                    // packageId null.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        // A repeated key keeps its last value; a required key never seen throws here, after the
        // whole object has been consumed.
        return BNBLAvailabilityRequestBody(
            region = region ?: throw Util.missingProperty("region", "region", reader),
            brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
            roomTypeId = roomTypeId ?: throw Util.missingProperty("roomTypeId", "roomTypeId", reader),
            packageId = packageId,
            isGift = isGift ?: throw Util.missingProperty("isGift", "isGift", reader)
        )
    }
    
    override fun toJson(writer: JsonWriter, value_: BNBLAvailabilityRequestBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("region")
        stringAdapter.toJson(writer, value_.region)
        writer.name("brand")
        stringAdapter.toJson(writer, value_.brand)
        writer.name("roomTypeId")
        stringAdapter.toJson(writer, value_.roomTypeId)
        writer.name("packageId")
        nullableStringAdapter.toJson(writer, value_.packageId)
        writer.name("isGift")
        booleanAdapter.toJson(writer, value_.isGift)
        writer.endObject()
    }
    
    override fun toString(): String = "GeneratedJsonAdapter(BNBLAvailabilityRequestBody)"
}
