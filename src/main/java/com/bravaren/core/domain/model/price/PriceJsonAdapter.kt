/*
 * Converts a Price to and from a JSON object with Moshi, handing each field to a nested adapter
 * fetched once from the Moshi instance at construction. fromJson matches keys by their index in
 * options and records in a bit mask which fields that have defaults were present. It then calls
 * the primary constructor directly, or, when any of those fields was absent, a cached reflective
 * constructor that lets the defaults fill the gaps. toJson writes all twelve keys in a fixed order
 * under their JSON names, several of which differ from the property names.
 */
package com.bravaren.core.domain.model.price

import com.bravaren.core.domain.model.offer.HotelType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PriceJsonAdapter(moshi: Moshi) : JsonAdapter<Price>() {
  /**
   * Key indexes returned by selectName follow this order, so the when branches in fromJson depend
   * on it; the JSON names single, breakdown, package and offerType map to priceSingle,
   * priceBreakdown, pricePackage and type.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("displayBreakdown", "displayInclusivePrice",
      "single", "breakdown", "package", "extraGuestSurchargePolicy", "durationLabel", "offerType",
      "taxesAndFees", "valuedUp", "taxInclusiveLabel", "isMemberOnlyPricing")

  /**
   * One adapter serves all three Boolean fields, and nullableStringAdapter likewise serves all six
   * String fields.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "displayBreakdown")

  private val priceSingleAdapter: JsonAdapter<PriceSingle> = moshi.adapter(PriceSingle::class.java,
      emptySet(), "priceSingle")

  private val nullablePriceBreakdownAdapter: JsonAdapter<PriceBreakdown?> =
      moshi.adapter(PriceBreakdown::class.java, emptySet(), "priceBreakdown")

  private val nullablePricePackageAdapter: JsonAdapter<PricePackage?> =
      moshi.adapter(PricePackage::class.java, emptySet(), "pricePackage")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "extraGuestSurchargePolicy")

  private val hotelTypeAdapter: JsonAdapter<HotelType> = moshi.adapter(HotelType::class.java,
      emptySet(), "type")

  /**
   * Reflective default-argument constructor, looked up on the first slow-path parse and then
   * reused; concurrent first calls may each look it up, and the last write stores the same
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Price>? = null

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Price").append(')') }

  override fun fromJson(reader: JsonReader): Price {
    // The Booleans start as false only so the reflective constructor receives a non-null
    // placeholder when the key is absent; the set mask bit makes it use the declared default
    // instead.
    var displayBreakdown: Boolean? = false
    var displayInclusivePrice: Boolean? = false
    var priceSingle: PriceSingle? = null
    var priceBreakdown: PriceBreakdown? = null
    var pricePackage: PricePackage? = null
    var extraGuestSurchargePolicy: String? = null
    var durationLabel: String? = null
    var type: HotelType? = null
    var taxesAndFees: String? = null
    var valuedUp: String? = null
    var taxInclusiveLabel: String? = null
    var isMemberOnlyPricing: Boolean? = false
    // Every bit starts set; reading a field that has a default clears its bit, so a bit still set
    // after the loop means that key never appeared.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped together with their value, nested objects included.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          displayBreakdown = booleanAdapter.fromJson(reader)
          // A JSON null for a non-null field fails at once with the JSON key in the message; an
          // absent key is handled after the loop.
          if (displayBreakdown == null) {
            throw Util.unexpectedNull("displayBreakdown", "displayBreakdown", reader)
          }
          mask = mask and 0x01.inv()
        }
        1 -> {
          displayInclusivePrice = booleanAdapter.fromJson(reader)
          if (displayInclusivePrice == null) {
            throw Util.unexpectedNull("displayInclusivePrice", "displayInclusivePrice", reader)
          }
          mask = mask and 0x02.inv()
        }
        2 -> {
          priceSingle = priceSingleAdapter.fromJson(reader)
          if (priceSingle == null) {
            throw Util.unexpectedNull("priceSingle", "single", reader)
          }
        }
        // breakdown, single (case 2) and taxesAndFees (case 8) clear no mask bit, so their absence
        // does not by itself steer parsing to the reflective path.
        3 -> priceBreakdown = nullablePriceBreakdownAdapter.fromJson(reader)
        // The also block runs on the inverted constant, so the value is read before the and; the
        // bit is cleared even when the value is null, which is accepted here.
        4 -> mask = mask and 0x10.inv().also {
          pricePackage = nullablePricePackageAdapter.fromJson(reader) }
        5 -> mask = mask and 0x20.inv().also {
          extraGuestSurchargePolicy = nullableStringAdapter.fromJson(reader) }
        6 -> mask = mask and 0x40.inv().also { durationLabel = nullableStringAdapter.fromJson(reader) }
        7 -> {
          type = hotelTypeAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "offerType", reader)
          }
          mask = mask and 0x80.inv()
        }
        8 -> taxesAndFees = nullableStringAdapter.fromJson(reader)
        9 -> mask = mask and 0x200.inv().also { valuedUp = nullableStringAdapter.fromJson(reader) }
        10 -> mask = mask and 0x400.inv().also {
          taxInclusiveLabel = nullableStringAdapter.fromJson(reader) }
        11 -> {
          isMemberOnlyPricing = booleanAdapter.fromJson(reader)
          if (isMemberOnlyPricing == null) {
            throw Util.unexpectedNull(
                "isMemberOnlyPricing", "isMemberOnlyPricing", reader)
          }
          mask = mask and 0x800.inv()
        }
      }
    }
    reader.endObject()
    // All parameters with default values were present, so the primary constructor can be used
    if (mask == 0xFFFFF10C.toInt()) {
      // These !! calls cannot fail, because each of those bits is cleared only after its null
      // check passed.
      return Price(
        displayBreakdown = displayBreakdown!!,
        displayInclusivePrice = displayInclusivePrice!!,
        priceSingle = priceSingle ?: throw Util.missingProperty("priceSingle", "single", reader),
        priceBreakdown = priceBreakdown,
        pricePackage = pricePackage,
        extraGuestSurchargePolicy = extraGuestSurchargePolicy,
        durationLabel = durationLabel,
        type = type!!,
        taxesAndFees = taxesAndFees,
        valuedUp = valuedUp,
        taxInclusiveLabel = taxInclusiveLabel,
        isMemberOnlyPricing = isMemberOnlyPricing!!
      )
    } else {
      // Kotlin's synthetic default constructor takes every parameter plus the Int mask and a
      // DefaultConstructorMarker; a bit set in the mask makes it substitute the default for that
      // argument.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Price> = this.constructorRef ?:
          Price::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, PriceSingle::class.java, PriceBreakdown::class.java,
          PricePackage::class.java, String::class.java, String::class.java, HotelType::class.java,
          String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The trailing null fills the marker slot; a missing single key still throws before
      // construction on this path too.
      return localConstructor.newInstance(
          displayBreakdown,
          displayInclusivePrice,
          priceSingle ?: throw Util.missingProperty("priceSingle", "single", reader),
          priceBreakdown,
          pricePackage,
          extraGuestSurchargePolicy,
          durationLabel,
          type,
          taxesAndFees,
          valuedUp,
          taxInclusiveLabel,
          isMemberOnlyPricing,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Price?) {
    // Null input is rejected; wrapping the adapter with nullSafe() writes JSON null instead.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("displayBreakdown")
    booleanAdapter.toJson(writer, value.displayBreakdown)
    writer.name("displayInclusivePrice")
    booleanAdapter.toJson(writer, value.displayInclusivePrice)
    writer.name("single")
    priceSingleAdapter.toJson(writer, value.priceSingle)
    // Null properties go through the nullable adapters; whether their keys appear in the output
    // depends on the writer's serializeNulls setting.
    writer.name("breakdown")
    nullablePriceBreakdownAdapter.toJson(writer, value.priceBreakdown)
    writer.name("package")
    nullablePricePackageAdapter.toJson(writer, value.pricePackage)
    writer.name("extraGuestSurchargePolicy")
    nullableStringAdapter.toJson(writer, value.extraGuestSurchargePolicy)
    writer.name("durationLabel")
    nullableStringAdapter.toJson(writer, value.durationLabel)
    writer.name("offerType")
    hotelTypeAdapter.toJson(writer, value.type)
    writer.name("taxesAndFees")
    nullableStringAdapter.toJson(writer, value.taxesAndFees)
    writer.name("valuedUp")
    nullableStringAdapter.toJson(writer, value.valuedUp)
    writer.name("taxInclusiveLabel")
    nullableStringAdapter.toJson(writer, value.taxInclusiveLabel)
    writer.name("isMemberOnlyPricing")
    booleanAdapter.toJson(writer, value.isMemberOnlyPricing)
    writer.endObject()
  }
}
