/*
 * Converts CurrentRegion to and from a JSON object with Moshi. Each property is handed to a nested
 * adapter, and all of these are obtained once from the Moshi instance when the adapter is built.
 * fromJson collects every key into local variables and builds the region only after the object
 * closes, so the required-property checks see the whole object whatever the key order. toJson
 * writes all sixteen keys in a fixed order, spelling the names itself instead of using the options
 * table.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CurrentRegionJsonAdapter(moshi: Moshi) : JsonAdapter<CurrentRegion>() {


  /**
   * The position of each name in this list is the number selectName returns, so the when branches
   * in fromJson depend on this exact order. Inserting a name shifts every later branch. The key
   * "whatsapp" at index 14 fills the whatsAppConfig property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "code", "name", "flag",
      "hasFlight", "lang", "phonePrefix",
      "phone", "mailingAddress", "currency",
      "giftCardOptions", "referral", "partnerships",
      "paymentMethods", "flights", "whatsapp", "lesaURL")

  /**
   * One String adapter serves code, name, lang, phonePrefix and mailingAddress. Every branch that
   * uses it throws on a null result, so none of these can end up null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

  private val flagAdapter: JsonAdapter<Flag> = moshi.adapter(Flag::class.java, emptySet(), "flag")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "hasFlight")

  private val phoneAdapter: JsonAdapter<Phone> = moshi.adapter(Phone::class.java, emptySet(), "phone")

  private val currencyAdapter: JsonAdapter<Currency> = moshi.adapter(Currency::class.java, emptySet(), "currency")

  /**
   * The element type is the boxed Integer because a generic List cannot hold primitives. The list
   * itself may be null or absent.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
      Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "giftCardOptions")

  private val referralAdapter: JsonAdapter<Referral> = moshi.adapter(Referral::class.java,
      emptySet(), "referral")

  private val nullableListOfPartnershipAdapter: JsonAdapter<List<Partnership>?> =
      moshi.adapter(
          Types.newParameterizedType(List::class.java,
              Partnership::class.java), emptySet(), "partnerships")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
      Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "paymentMethods")

  private val nullableFlightsAdapter: JsonAdapter<Flights?> = moshi.adapter(
      Flights::class.java, emptySet(), "flights")

  private val nullableWhatsAppConfigAdapter: JsonAdapter<WhatsAppConfig?> = moshi.adapter(
      WhatsAppConfig::class.java, emptySet(), "whatsAppConfig")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "lesaURL")

  override fun toString(): String {
    // Capacity 35 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 13 for
    // "CurrentRegion" and 1 for ")".
    return StringBuilder(35).apply {
      append("GeneratedJsonAdapter(").append("CurrentRegion").append(")")
    }.toString()
  }

  /**
   * Reads one JSON object. A key that appears twice keeps its last value. It throws if a required
   * key holds null or is absent, and optional keys that are left out stay null.
   */
  override fun fromJson(reader: JsonReader): CurrentRegion {
    reader.beginObject()
    // Every local starts as null, so after the loop null on a required property can only mean its
    // key never appeared, because explicit nulls were already rejected inside the loop.
    var code: String? = null
    var name: String? = null
    var flag: Flag? = null
    var hasFlight: Boolean? = null
    var lang: String? = null
    var phonePrefix: String? = null
    var phone: Phone? = null
    var mailingAddress: String? = null
    var currency: Currency? = null
    var giftCardOptions: List<Int>? = null
    var referral: Referral? = null
    var partnerships: List<Partnership>? = null
    var paymentMethods: List<String>? = null
    var flights: Flights? = null
    var whatsAppConfig: WhatsAppConfig? = null
    var lesaURL: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a required property fails here, at the value's position, and is not
          // reported later as a missing property.
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
              reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        2 -> {
          flag = flagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flag", "flag",
              reader)
        }
        3 -> {
          hasFlight = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasFlight",
              "hasFlight", reader)
        }
        4 -> {
          lang = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lang", "lang",
              reader)
        }
        5 -> {
          phonePrefix = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phonePrefix",
              "phonePrefix", reader)
        }
        6 -> {
          phone = phoneAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone", "phone",
              reader)
        }
        7 -> {
          mailingAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mailingAddress",
              "mailingAddress", reader)
        }
        8 -> {
          currency = currencyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency",
              "currency", reader)
        }
        // This is optional, so a null or absent list is kept as null with no check.
        9 -> giftCardOptions = nullableListOfIntAdapter.fromJson(reader)
        10 -> {
          referral = referralAdapter.fromJson(reader) ?: throw Util.unexpectedNull("referral",
              "referral", reader)
        }
        11 -> partnerships = nullableListOfPartnershipAdapter.fromJson(reader)
        12 -> paymentMethods = nullableListOfStringAdapter.fromJson(reader)
        13 -> flights = nullableFlightsAdapter.fromJson(reader)
        14 -> whatsAppConfig = nullableWhatsAppConfigAdapter.fromJson(reader)
        15 -> lesaURL = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // selectName returned -1 for a name outside options. Both the name and its whole value,
          // however deeply nested, are skipped, so unknown keys are tolerated.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The object is closed before building, which leaves the reader positioned after it for the
    // caller.
    reader.endObject()
    // Any required property still null here never appeared in the JSON, and missingProperty names
    // it. For example, an object with every key except currency fails on currency even though all
    // the others were read.
    return CurrentRegion(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        flag = flag ?: throw Util.missingProperty("flag", "flag", reader),
        hasFlight = hasFlight ?: throw Util.missingProperty("hasFlight", "hasFlight", reader),
        lang = lang ?: throw Util.missingProperty("lang", "lang", reader),
        phonePrefix = phonePrefix ?: throw Util.missingProperty("phonePrefix", "phonePrefix",
            reader),
        phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
        mailingAddress = mailingAddress ?: throw Util.missingProperty("mailingAddress", "mailingAddress", reader),
        currency = currency ?: throw Util.missingProperty("currency", "currency", reader),
        giftCardOptions = giftCardOptions,
        referral = referral ?: throw Util.missingProperty("referral", "referral", reader),
        partnerships = partnerships,
        paymentMethods = paymentMethods,
        flights = flights,
        whatsAppConfig = whatsAppConfig,
        lesaURL = lesaURL
    )
  }

  /**
   * Calls the nested adapter for every property, nullable ones included. A null region itself is
   * refused; wrapping the adapter with .nullSafe() writes a JSON null for it instead.
   */
  override fun toJson(writer: JsonWriter, value_: CurrentRegion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("flag")
    flagAdapter.toJson(writer, value_.flag)
    writer.name("hasFlight")
    booleanAdapter.toJson(writer, value_.hasFlight)
    writer.name("lang")
    stringAdapter.toJson(writer, value_.lang)
    writer.name("phonePrefix")
    stringAdapter.toJson(writer, value_.phonePrefix)
    writer.name("phone")
    phoneAdapter.toJson(writer, value_.phone)
    writer.name("mailingAddress")
    stringAdapter.toJson(writer, value_.mailingAddress)
    writer.name("currency")
    currencyAdapter.toJson(writer, value_.currency)
    writer.name("giftCardOptions")
    nullableListOfIntAdapter.toJson(writer, value_.giftCardOptions)
    writer.name("referral")
    referralAdapter.toJson(writer, value_.referral)
    writer.name("partnerships")
    nullableListOfPartnershipAdapter.toJson(writer, value_.partnerships)
    writer.name("paymentMethods")
    nullableListOfStringAdapter.toJson(writer, value_.paymentMethods)
    writer.name("flights")
    nullableFlightsAdapter.toJson(writer, value_.flights)
    // The key "whatsapp" matches the name read at index 14, so a region that is written out reads
    // back with the same config.
    writer.name("whatsapp")
    nullableWhatsAppConfigAdapter.toJson(writer, value_.whatsAppConfig)
    writer.name("lesaURL")
    nullableStringAdapter.toJson(writer, value_.lesaURL)
    writer.endObject()
  }
}
