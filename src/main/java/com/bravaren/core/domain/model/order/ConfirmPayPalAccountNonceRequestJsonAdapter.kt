/*
 * Converts ConfirmPayPalAccountNonceRequest to and from a JSON object with Moshi, mapping each
 * JSON key to its Kotlin property. fromJson reads keys in any order into nullable locals and
 * rejects explicit nulls for non-null properties. A bit mask records which of the four defaulted
 * properties appeared. After the object ends, a missing required property throws, and the mask
 * chooses either the primary constructor or a defaults constructor found by reflection and cached
 * in constructorRef. toJson writes all fourteen keys in a fixed order through the same shared
 * delegate adapters.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConfirmPayPalAccountNonceRequestJsonAdapter(moshi: Moshi) :
  JsonAdapter<ConfirmPayPalAccountNonceRequest>() {

  @Volatile
  private var constructorRef: Constructor<ConfirmPayPalAccountNonceRequest>? = null

  /**
   * fromJson's when branches depend on this exact order, because selectName returns a key's
   * position in this list; a new key must be appended here and given its own branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("amount",
      "transaction_key",
      "orderID",
      "braintree_nonce", "currency_code", "currency", "paymentToken", "payerID",
      "braintree_details", "fk_orders", "brand", "braintree_type", "intent", "billingToken")

  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.java, emptySet(), "amount")

  /**
   * Serves every non-null String property; a JSON null read through it comes back as null, which
   * fromJson turns into an unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "transactionKey")

  /**
   * Uses the same String lookup as stringAdapter but serves the properties that may hold null, so
   * fromJson stores its null results as they are.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "orderID")

  private val braintreeDetailsAdapter: JsonAdapter<BraintreeDetails> =
      moshi.adapter<BraintreeDetails>(BraintreeDetails::class.java, emptySet(), "brainTreeDetails")

  override fun toString(): String = buildString(54) {
    append("GeneratedJsonAdapter(").append("ConfirmPayPalAccountNonceRequest").append(')')
  }

  /**
   * A required property fails in one of two ways: an explicit JSON null throws unexpectedNull
   * while reading, and an absent key throws missingProperty after endObject.
   */
  override fun fromJson(reader: JsonReader): ConfirmPayPalAccountNonceRequest {
    reader.beginObject()
    var amount: Double? = null
    // Bits cleared here mark the defaulted properties that were present in the JSON
    var mask0 = -1
    var transactionKey: String? = null
    var orderID: String? = null
    var braintreeNonce: String? = null
    var currencyCode: String? = null
    var currency: String? = null
    var paymentToken: String? = null
    var payerID: String? = null
    var brainTreeDetails: BraintreeDetails? = null
    var fkOrders: String? = null
    var brand: String? = null
    var braintreeType: String? = null
    var intent: String? = null
    var billingToken: String? = null
    // If a key repeats, its later value overwrites the earlier one, and for a defaulted key its
    // bit simply stays cleared.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
            "amount",
            reader)
        1 -> transactionKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transactionKey",
            "transaction_key",
            reader)
        2 -> orderID = nullableStringAdapter.fromJson(reader)
        3 -> braintreeNonce = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("braintreeNonce",
            "braintree_nonce",
            reader)
        4 -> currencyCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currencyCode",
            "currency_code",
            reader)
        5 -> currency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency",
            "currency",
            reader)
        6 -> paymentToken = nullableStringAdapter.fromJson(reader)
        7 -> payerID = nullableStringAdapter.fromJson(reader)
        8 -> brainTreeDetails =
            braintreeDetailsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brainTreeDetails",
                "braintree_details",
                reader)
        9 -> fkOrders =
                stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fkOrders", "fk_orders", reader)
        10 -> {
          brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand",
              "brand",
              reader)
          // 0x400 is bit 10, which matches brand's position among the constructor parameters;
          // braintreeType, intent and billingToken use bits 11, 12 and 13 the same way.
          mask0 = mask0 and (0x400).inv()
        }
        11 -> {
          braintreeType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("braintreeType",
              "braintree_type",
              reader)
          mask0 = mask0 and (0x800).inv()
        }
        12 -> {
          intent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("intent",
              "intent",
              reader)
          mask0 = mask0 and (0x1000).inv()
        }
        13 -> {
          billingToken = nullableStringAdapter.fromJson(reader)
          // This bit is cleared even for an explicit JSON null, so a null billingToken counts as
          // present and replaces the class default.
          mask0 = mask0 and (0x2000).inv()
        }
        -1 -> {
          // Keys not listed in options are dropped, and skipValue also skips any nested object or
          // array under them.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All defaulted properties (bits 10..13) were present: use the primary constructor
    if (mask0 == (0x3C00).inv()) {
      // These casts hold because a cleared bit means the branch assigned the value after rejecting
      // null; billingToken may still be null.
      return ConfirmPayPalAccountNonceRequest(
          amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
          transactionKey = transactionKey ?: throw Util.missingProperty("transactionKey",
              "transaction_key",
              reader),
          orderID = orderID,
          braintreeNonce = braintreeNonce ?: throw Util.missingProperty("braintreeNonce",
              "braintree_nonce",
              reader),
          currencyCode = currencyCode ?: throw Util.missingProperty("currencyCode",
              "currency_code",
              reader),
          currency = currency ?: throw Util.missingProperty("currency", "currency", reader),
          paymentToken = paymentToken,
          payerID = payerID,
          brainTreeDetails = brainTreeDetails ?: throw Util.missingProperty("brainTreeDetails",
              "braintree_details",
              reader),
          fkOrders = fkOrders ?: throw Util.missingProperty("fkOrders", "fk_orders", reader),
          brand = brand as String,
          braintreeType = braintreeType as String,
          intent = intent as String,
          billingToken = billingToken)
    }
    // Otherwise go through the synthetic defaults constructor with the presence mask
    val localConstructor: Constructor<ConfirmPayPalAccountNonceRequest> = this.constructorRef
        ?: ConfirmPayPalAccountNonceRequest::class.java.getDeclaredConstructor(Double::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, BraintreeDetails::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // Required values are checked before this call. The defaulted slots may carry null, since the
    // constructor ignores an argument whose bit is set. Example: brand and intent present,
    // braintreeType and billingToken absent gives mask0 = -1 with 0x400 and 0x1000 cleared. Bits
    // 11 and 13 stay set, so braintreeType and billingToken get their defaults, while brand and
    // intent are taken as read. The trailing null fills the marker parameter.
    return localConstructor.newInstance(
        amount ?: throw Util.missingProperty("amount", "amount", reader),
        transactionKey ?: throw Util.missingProperty("transactionKey", "transaction_key", reader),
        orderID,
        braintreeNonce ?: throw Util.missingProperty("braintreeNonce", "braintree_nonce", reader),
        currencyCode ?: throw Util.missingProperty("currencyCode", "currency_code", reader),
        currency ?: throw Util.missingProperty("currency", "currency", reader),
        paymentToken,
        payerID,
        brainTreeDetails ?: throw Util.missingProperty("brainTreeDetails", "braintree_details", reader),
        fkOrders ?: throw Util.missingProperty("fkOrders", "fk_orders", reader),
        brand,
        braintreeType,
        intent,
        billingToken,
        mask0,
        null)
  }

  /**
   * Writes the keys in the same order as options, using the JSON key names rather than the Kotlin
   * property names, so the output uses the keys fromJson matches.
   */
  override fun toJson(writer: JsonWriter, value_: ConfirmPayPalAccountNonceRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.name("transaction_key")
    stringAdapter.toJson(writer, value_.transactionKey)
    writer.name("orderID")
    nullableStringAdapter.toJson(writer, value_.orderID)
    writer.name("braintree_nonce")
    stringAdapter.toJson(writer, value_.braintreeNonce)
    writer.name("currency_code")
    stringAdapter.toJson(writer, value_.currencyCode)
    writer.name("currency")
    stringAdapter.toJson(writer, value_.currency)
    writer.name("paymentToken")
    nullableStringAdapter.toJson(writer, value_.paymentToken)
    writer.name("payerID")
    nullableStringAdapter.toJson(writer, value_.payerID)
    writer.name("braintree_details")
    braintreeDetailsAdapter.toJson(writer, value_.brainTreeDetails)
    writer.name("fk_orders")
    stringAdapter.toJson(writer, value_.fkOrders)
    writer.name("brand")
    stringAdapter.toJson(writer, value_.brand)
    writer.name("braintree_type")
    stringAdapter.toJson(writer, value_.braintreeType)
    writer.name("intent")
    stringAdapter.toJson(writer, value_.intent)
    writer.name("billingToken")
    nullableStringAdapter.toJson(writer, value_.billingToken)
    writer.endObject()
  }
}
