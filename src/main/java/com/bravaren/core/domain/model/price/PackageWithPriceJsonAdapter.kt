/*
 * Reads and writes PackageWithPrice as a JSON object through Moshi. Each field goes through an
 * adapter taken once from the Moshi instance at construction. fromJson walks the object key by
 * key, stores values in local nullables, and builds the model only after endObject, which is where
 * missing required fields are reported. type and context are required: an explicit null fails at
 * its key with unexpectedNull, and an absent key fails after the loop with missingProperty. toJson
 * writes all nine keys in the same order as the name table and rejects a null root value.
 */
package com.bravaren.core.domain.model.price

import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PackageWithPriceJsonAdapter(moshi: Moshi) : JsonAdapter<PackageWithPrice>() {

    /**
     * Each name's index equals its case in fromJson. Adding a field means appending a name here
     * and a matching case there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "context",
        "price",
        "departureAirport",
        "arrivalAirport",
        "guestLabel",
        "isATOLProtected",
        "flightPricePerGuest",
        "flightSearchPortalURL"
    )
    private val typeAdapter: JsonAdapter<PackageWithPrice.Type> = moshi.adapter(
        PackageWithPrice.Type::class.java,
        emptySet(),
        "type"
    )
    private val availabilityContextAdapter: JsonAdapter<AvailabilityContext> = moshi.adapter(
        AvailabilityContext::class.java,
        emptySet(),
        "context"
    )
    private val nullablePriceAdapter: JsonAdapter<Price?> = moshi.adapter(
        Price::class.java, emptySet(),
        "price"
    )
    /**
     * Shared by both airport fields, just as nullableStringAdapter is shared by guestLabel and
     * flightSearchPortalURL.
     */
    private val nullableAirportAdapter: JsonAdapter<Airport?> = moshi.adapter(
        Airport::class.java,
        emptySet(), "departureAirport"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "guestLabel")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(), "isATOLProtected"
    )
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(), "flightPricePerGuest"
    )

    /**
     * 38 is the exact length: 21 for the prefix, 16 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PackageWithPrice").append(')')
    }

    override fun fromJson(reader: JsonReader): PackageWithPrice {
        var type: PackageWithPrice.Type? = null
        var context: AvailabilityContext? = null
        var price: Price? = null
        var departureAirport: Airport? = null
        var arrivalAirport: Airport? = null
        var guestLabel: String? = null
        var isATOLProtected: Boolean? = null
        var flightPricePerGuest: Double? = null
        var flightSearchPortalURL: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options. Both the name and its whole value,
            // nested objects included, are then skipped so the loop stays aligned on the next key.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> {
                    type = this.typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                1 -> {
                    context = this.availabilityContextAdapter.fromJson(reader)
                    if (context == null) {
                        throw Util.unexpectedNull("context", "context", reader)
                    }
                }
                // From here on, fields treat null and absence alike: both leave the field null.
                2 -> {
                    price = this.nullablePriceAdapter.fromJson(reader)
                }
                3 -> {
                    departureAirport = this.nullableAirportAdapter.fromJson(reader)
                }
                4 -> {
                    arrivalAirport = this.nullableAirportAdapter.fromJson(reader)
                }
                5 -> {
                    guestLabel = this.nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    isATOLProtected = this.nullableBooleanAdapter.fromJson(reader)
                }
                7 -> {
                    flightPricePerGuest = this.nullableDoubleAdapter.fromJson(reader)
                }
                8 -> {
                    flightSearchPortalURL = this.nullableStringAdapter.fromJson(reader)
                }
            }
        }
        // Construction waits until endObject so that every key has been seen. A type or context
        // that is still null here was never present, because an explicit null already threw inside
        // the loop.
        reader.endObject()
        return PackageWithPrice(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            context = context ?: throw Util.missingProperty("context", "context", reader),
            price = price,
            departureAirport = departureAirport,
            arrivalAirport = arrivalAirport,
            guestLabel = guestLabel,
            isATOLProtected = isATOLProtected,
            flightPricePerGuest = flightPricePerGuest,
            flightSearchPortalURL = flightSearchPortalURL
        )
    }

    override fun toJson(writer: JsonWriter, value_: PackageWithPrice?) {
        // The adapter never writes a JSON null for the whole object; nullable output needs the
        // nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order. A null field goes through its nullable adapter
        // rather than being skipped here.
        writer.beginObject()
        writer.name("type")
        this.typeAdapter.toJson(writer, value_.type)
        writer.name("context")
        this.availabilityContextAdapter.toJson(writer, value_.context)
        writer.name("price")
        this.nullablePriceAdapter.toJson(writer, value_.price)
        writer.name("departureAirport")
        this.nullableAirportAdapter.toJson(writer, value_.departureAirport)
        writer.name("arrivalAirport")
        this.nullableAirportAdapter.toJson(writer, value_.arrivalAirport)
        writer.name("guestLabel")
        this.nullableStringAdapter.toJson(writer, value_.guestLabel)
        writer.name("isATOLProtected")
        this.nullableBooleanAdapter.toJson(writer, value_.isATOLProtected)
        writer.name("flightPricePerGuest")
        this.nullableDoubleAdapter.toJson(writer, value_.flightPricePerGuest)
        writer.name("flightSearchPortalURL")
        this.nullableStringAdapter.toJson(writer, value_.flightSearchPortalURL)
        writer.endObject()
    }
}
