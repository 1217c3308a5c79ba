/*
 * Reads and writes the Content record of InStayCustomerServiceSpec as a flat JSON object with
 * eleven named keys. Each key is matched to an index by selectName against the options table. Each
 * index routes the value to one of six adapters resolved from Moshi at construction, and keys of
 * the same type share an adapter. Reading collects values into local nullable variables, then
 * builds Content after the closing brace, throwing for any required property that is null or
 * absent. Writing emits every key in table order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.PhoneOptions
import com.bravaren.core.domain.model.offer.HotelType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

internal class InStayCustomerServiceSpec_ContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InStayCustomerServiceSpec.Content>() {
    /**
     * The position of each name is the index that the when branches in fromJson rely on, so
     * reordering or inserting a name here requires renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf<String>("checkIn", 
            "checkOut", "image", "localCountryCode", "localPhoneNumber", "offerName", "offerType", 
            "orderId", "vendorEmail", "vendorPhoneNumber", "whatsAppURL"))

    /**
     * Used for both checkIn and checkOut; the Date conversion comes from whatever adapter the
     * supplied Moshi instance provides.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, 
            kotlin.collections.emptySet<Annotation>(), "checkIn")

    private val imageSpecAdapter: JsonAdapter<ImageSpec> = moshi.adapter(ImageSpec::class.java,
            kotlin.collections.emptySet<Annotation>(), "image")

    /**
     * Shared by localCountryCode, vendorEmail, vendorPhoneNumber and whatsAppURL, where a JSON
     * null is simply kept as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            kotlin.collections.emptySet<Annotation>(), "localCountryCode")

    private val nullablePhoneOptionsAdapter: JsonAdapter<PhoneOptions?> =
        moshi.adapter(PhoneOptions::class.java,
            kotlin.collections.emptySet<Annotation>(), "localPhoneNumber")

    /**
     * Looked up for the same String type as nullableStringAdapter, so the non-nullness of
     * offerName and orderId comes from the explicit null checks in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            kotlin.collections.emptySet<Annotation>(), "offerName")

    private val hotelTypeAdapter: JsonAdapter<HotelType> = moshi.adapter(HotelType::class.java,
            kotlin.collections.emptySet<Annotation>(), "offerType")

    /**
     * Capacity 55 equals the result length: the 21-character prefix, the 33-character class name
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(55) {
            append("GeneratedJsonAdapter(").append("InStayCustomerServiceSpec.Content").append(')')
        }

    /**
     * For example, an object with checkIn, checkOut, image, offerName, offerType and orderId but
     * no other keys yields Content with its five nullable fields null. Dropping orderId instead
     * throws a missing-property error.
     */
    override fun fromJson(reader: JsonReader): InStayCustomerServiceSpec.Content {
        var checkIn: Date? = null
        var checkOut: Date? = null
        var image: ImageSpec? = null
        var localCountryCode: String? = null
        var localPhoneNumber: PhoneOptions? = null
        var offerName: String? = null
        var offerType: HotelType? = null
        var orderId: String? = null
        var vendorEmail: String? = null
        var vendorPhoneNumber: String? = null
        var whatsAppURL: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is read twice, and the later value overwrites the earlier
            // one.
            when (reader.selectName(this.options)) {
                0 -> {
                    checkIn = this.dateAdapter.fromJson(reader)
                    // A required value that is present but null fails here immediately, while an
                    // absent one is caught only at construction below.
                    if (checkIn == null) {
                        throw Util.unexpectedNull("checkIn", "checkIn", reader)
                    }
                }
                1 -> {
                    checkOut = this.dateAdapter.fromJson(reader)
                    if (checkOut == null) {
                        throw Util.unexpectedNull("checkOut", "checkOut", reader)
                    }
                }
                2 -> {
                    image = this.imageSpecAdapter.fromJson(reader)
                    if (image == null) {
                        throw Util.unexpectedNull("image", "image", reader)
                    }
                }
                // Optional keys are assigned without checks, so an explicit null and an absent key
                // both end as null.
                3 -> localCountryCode = this.nullableStringAdapter.fromJson(reader)
                4 -> localPhoneNumber = this.nullablePhoneOptionsAdapter.fromJson(reader)
                5 -> {
                    offerName = this.stringAdapter.fromJson(reader)
                    if (offerName == null) {
                        throw Util.unexpectedNull("offerName", "offerName", reader)
                    }
                }
                6 -> {
                    offerType = this.hotelTypeAdapter.fromJson(reader)
                    if (offerType == null) {
                        throw Util.unexpectedNull("offerType", "offerType", reader)
                    }
                }
                7 -> {
                    orderId = this.stringAdapter.fromJson(reader)
                    if (orderId == null) {
                        throw Util.unexpectedNull("orderId", "orderId", reader)
                    }
                }
                8 -> vendorEmail = this.nullableStringAdapter.fromJson(reader)
                9 -> vendorPhoneNumber = this.nullableStringAdapter.fromJson(reader)
                10 -> whatsAppURL = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including any nested object or array, so
                    // unknown structured keys do not disturb the loop.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The elvis throws run in argument order, so when several required properties are missing,
        // the first one in this order is the one reported.
        return InStayCustomerServiceSpec.Content(
            checkIn = checkIn ?: throw Util.missingProperty("checkIn", "checkIn", reader),
            checkOut = checkOut ?: throw Util.missingProperty("checkOut", "checkOut", reader),
            image = image ?: throw Util.missingProperty("image", "image", reader),
            localCountryCode = localCountryCode,
            localPhoneNumber = localPhoneNumber,
            offerName = offerName ?: throw Util.missingProperty("offerName", "offerName", reader),
            offerType = offerType ?: throw Util.missingProperty("offerType", "offerType", reader),
            orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
            vendorEmail = vendorEmail,
            vendorPhoneNumber = vendorPhoneNumber,
            whatsAppURL = whatsAppURL
        )
    }

    override fun toJson(writer: JsonWriter, value_: InStayCustomerServiceSpec.Content?) {
        // Only a non-null Content can be written; a nullable value needs the nullSafe wrapper
        // named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checkIn")
        this.dateAdapter.toJson(writer, value_.checkIn)
        writer.name("checkOut")
        this.dateAdapter.toJson(writer, value_.checkOut)
        writer.name("image")
        this.imageSpecAdapter.toJson(writer, value_.image)
        // Nullable fields are still written with their name; whether a null pair appears in the
        // output depends on the writer's serializeNulls setting.
        writer.name("localCountryCode")
        this.nullableStringAdapter.toJson(writer, value_.localCountryCode)
        writer.name("localPhoneNumber")
        this.nullablePhoneOptionsAdapter.toJson(writer, value_.localPhoneNumber)
        writer.name("offerName")
        this.stringAdapter.toJson(writer, value_.offerName)
        writer.name("offerType")
        this.hotelTypeAdapter.toJson(writer, value_.offerType)
        writer.name("orderId")
        this.stringAdapter.toJson(writer, value_.orderId)
        writer.name("vendorEmail")
        this.nullableStringAdapter.toJson(writer, value_.vendorEmail)
        writer.name("vendorPhoneNumber")
        this.nullableStringAdapter.toJson(writer, value_.vendorPhoneNumber)
        writer.name("whatsAppURL")
        this.nullableStringAdapter.toJson(writer, value_.whatsAppURL)
        writer.endObject()
    }
}
