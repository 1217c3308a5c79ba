/*
 * Converts InsuranceProduct to and from JSON using Moshi's streaming reader and writer. The
 * constructor resolves one delegate adapter per field type from the given Moshi instance, and both
 * directions reuse them. fromJson matches each incoming key against the options table, decodes the
 * value into a local, and builds the product once the object closes. toJson writes every property
 * back under the same JSON keys in table order. The positions in options and the branch numbers in
 * fromJson must stay in step.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InsuranceProductJsonAdapter(moshi: Moshi) : JsonAdapter<InsuranceProduct>() {
  /**
   * Order matters here because selectName returns each name's position, and fromJson's branches
   * use those positions, so inserting or reordering a name shifts every branch after it. The JSON
   * keys wordingURL and productID differ in case from the properties they fill.
   */
  private val options = JsonReader.Options.of("title", "type", "productToken", "price", "footer", "disclaimer", "wordingURL", "description", "productID", "features", "isRecommended", "termsAndConditionsUrl", "policies")

  /**
   * title uses the non-null String adapter, so a JSON null for it is reported as an error instead
   * of being accepted.
   */
  private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")
  private val nullableProtectionTypeAdapter = moshi.adapter<ProtectionType?>(ProtectionType::class.java, emptySet(), "type")
  private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "productToken")
  private val nullableInsurancePriceAdapter = moshi.adapter<InsurancePrice?>(InsurancePrice::class.java, emptySet(), "price")
  private val nullableListOfInsuranceFeatureAdapter = moshi.adapter<List<InsuranceFeature>?>(Types.newParameterizedType(List::class.java, InsuranceFeature::class.java), emptySet(), "features")
  /**
   * javaObjectType selects the boxed Boolean adapter, which can carry a JSON null, unlike the
   * primitive boolean one.
   */
  private val nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isRecommended")
  private val nullableListOfInsuranceContentAdapter = moshi.adapter<List<InsuranceContent>?>(Types.newParameterizedType(List::class.java, InsuranceContent::class.java), emptySet(), "policies")

  override fun toString(): kotlin.String = buildString(38) { append("GeneratedJsonAdapter(").append("InsuranceProduct").append(')') }

  /**
   * Each field starts as null so an absent key can be told from a present one, and a key repeated
   * in the object overwrites its earlier value.
   */
  override fun fromJson(reader: JsonReader): InsuranceProduct {
    var title: String? = null
    var type: ProtectionType? = null
    var productToken: String? = null
    var price: InsurancePrice? = null
    var footer: String? = null
    var disclaimer: String? = null
    var wordingUrl: String? = null
    var description: String? = null
    var productId: String? = null
    var features: List<InsuranceFeature>? = null
    var isRecommended: Boolean? = null
    var termsAndConditionsUrl: String? = null
    var policies: List<InsuranceContent>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for title fails at once with the reader's path, before the
        // missing-property check is reached.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        1 -> type = nullableProtectionTypeAdapter.fromJson(reader)
        2 -> productToken = nullableStringAdapter.fromJson(reader)
        3 -> price = nullableInsurancePriceAdapter.fromJson(reader)
        4 -> footer = nullableStringAdapter.fromJson(reader)
        5 -> disclaimer = nullableStringAdapter.fromJson(reader)
        6 -> wordingUrl = nullableStringAdapter.fromJson(reader)
        7 -> description = nullableStringAdapter.fromJson(reader)
        8 -> productId = nullableStringAdapter.fromJson(reader)
        9 -> features = nullableListOfInsuranceFeatureAdapter.fromJson(reader)
        10 -> isRecommended = nullableBooleanAdapter.fromJson(reader)
        11 -> termsAndConditionsUrl = nullableStringAdapter.fromJson(reader)
        12 -> policies = nullableListOfInsuranceContentAdapter.fromJson(reader)
        -1 -> {
          // An unrecognised key is dropped together with its whole value, nested or not, so the
          // reader stays aligned on the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only title is required: input such as {"type":null} arrives here with title still null and
    // throws, while every other absent field becomes null in the product.
    return InsuranceProduct(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        type = type,
        productToken = productToken,
        price = price,
        footer = footer,
        disclaimer = disclaimer,
        wordingUrl = wordingUrl,
        description = description,
        productId = productId,
        features = features,
        isRecommended = isRecommended,
        termsAndConditionsUrl = termsAndConditionsUrl,
        policies = policies
    )
  }

  override fun toJson(writer: JsonWriter, value_: InsuranceProduct?) {
    // A null product throws instead of producing JSON null, so callers that need null output must
    // wrap the adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, nulls included, and whether those nulls appear in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("type")
    nullableProtectionTypeAdapter.toJson(writer, value_.type)
    writer.name("productToken")
    nullableStringAdapter.toJson(writer, value_.productToken)
    writer.name("price")
    nullableInsurancePriceAdapter.toJson(writer, value_.price)
    writer.name("footer")
    nullableStringAdapter.toJson(writer, value_.footer)
    writer.name("disclaimer")
    nullableStringAdapter.toJson(writer, value_.disclaimer)
    writer.name("wordingURL")
    nullableStringAdapter.toJson(writer, value_.wordingUrl)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("productID")
    nullableStringAdapter.toJson(writer, value_.productId)
    writer.name("features")
    nullableListOfInsuranceFeatureAdapter.toJson(writer, value_.features)
    writer.name("isRecommended")
    nullableBooleanAdapter.toJson(writer, value_.isRecommended)
    writer.name("termsAndConditionsUrl")
    nullableStringAdapter.toJson(writer, value_.termsAndConditionsUrl)
    writer.name("policies")
    nullableListOfInsuranceContentAdapter.toJson(writer, value_.policies)
    writer.endObject()
  }
}
