/*
 * Converts InsuranceQuote objects to and from JSON objects with Moshi, using field adapters
 * fetched once from the supplied Moshi instance. fromJson reads the object key by key, matches
 * names against a fixed options table and keeps each decoded value in a nullable local. It builds
 * the quote only after the closing brace, so each of the ten keys must appear with a non-null
 * value. toJson writes the same ten keys in table order. The string, Date and Int adapters are
 * each shared by every field of that type.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

internal class InsuranceQuoteJsonAdapter(moshi: Moshi) : JsonAdapter<InsuranceQuote>() {
  /**
   * Index order here is what selectName returns, and it must match the when branches in fromJson:
   * adding a name before "heading" would move heading to index 9, so its text would land in
   * description.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("products", "options",
      "destinationCountry", "coverStartDate", "coverEndDate", "numberOfAdults",
      "numberOfChildren", "numberOfInfants", "heading", "description")

  /**
   * Types.newParameterizedType makes Moshi resolve an adapter for List<InsuranceProduct>, with the
   * element adapter coming from the same Moshi instance.
   */
  private val listOfInsuranceProductAdapter: JsonAdapter<List<InsuranceProduct>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InsuranceProduct::class.java),
      emptySet(), "products")

  private val insuranceOptionsAdapter: JsonAdapter<InsuranceOptions> =
      moshi.adapter(InsuranceOptions::class.java, emptySet(), "options")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "destinationCountry")

  /**
   * Shared by coverStartDate and coverEndDate; the date text format is whatever Date adapter the
   * Moshi instance has registered.
   */
  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "coverStartDate")

  /**
   * Shared by all three passenger counts, which fromJson treats as required and non-null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "numberOfAdults")

  /**
   * Capacity 36 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 14 for the
   * type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("InsuranceQuote").append(')') }

  /**
   * There are two failure paths: a key present with JSON null throws through unexpectedNull at
   * once, while a key never seen throws through missingProperty after the object ends. A repeated
   * key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): InsuranceQuote {
    var products: List<InsuranceProduct>? = null
    var options: InsuranceOptions? = null
    var destinationCountry: String? = null
    var coverStartDate: Date? = null
    var coverEndDate: Date? = null
    var numberOfAdults: Int? = null
    var numberOfChildren: Int? = null
    var numberOfInfants: Int? = null
    var heading: String? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a name not in options without consuming it, so the -1 branch
      // must skip the name before its value; unknown keys are ignored rather than rejected.
      when (reader.selectName(this.options)) {
        0 -> {
          products = listOfInsuranceProductAdapter.fromJson(reader)
          if (products == null) {
              throw Util.unexpectedNull("products", "products", reader) }
        }
        1 -> {
          options = insuranceOptionsAdapter.fromJson(reader)
          if (options == null) {
              throw Util.unexpectedNull("options_", "options", reader) }
        }
        2 -> {
          destinationCountry = stringAdapter.fromJson(reader)
          if (destinationCountry == null) {
              throw Util.unexpectedNull("destinationCountry", "destinationCountry", reader) }
        }
        3 -> {
          coverStartDate = dateAdapter.fromJson(reader)
          if (coverStartDate == null) {
              throw Util.unexpectedNull("coverStartDate", "coverStartDate", reader) }
        }
        4 -> {
          coverEndDate = dateAdapter.fromJson(reader)
          if (coverEndDate == null) {
              throw Util.unexpectedNull("coverEndDate", "coverEndDate", reader) }
        }
        5 -> {
          numberOfAdults = intAdapter.fromJson(reader)
          if (numberOfAdults == null) {
              throw Util.unexpectedNull("numberOfAdults",
                  "numberOfAdults", reader) }
        }
        6 -> {
          numberOfChildren = intAdapter.fromJson(reader)
          if (numberOfChildren == null) {
              throw Util.unexpectedNull("numberOfChildren",
                  "numberOfChildren", reader) }
        }
        7 -> {
          numberOfInfants = intAdapter.fromJson(reader)
          if (numberOfInfants == null) {
              throw Util.unexpectedNull("numberOfInfants",
                  "numberOfInfants", reader) }
        }
        8 -> {
          heading = stringAdapter.fromJson(reader)
          if (heading == null) {
              throw Util.unexpectedNull("heading", "heading", reader) }
        }
        9 -> {
          description = stringAdapter.fromJson(reader)
          if (description == null) {
              throw Util.unexpectedNull("description", "description", reader) }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace; only now is it known which keys never appeared.
    reader.endObject()
    // Each elvis throws for a key absent from the input, e.g. a quote without "heading" fails here
    // even when all nine other fields parsed.
    return InsuranceQuote(
        products = products ?: throw Util.missingProperty("products", "products", reader),
        options = options ?: throw Util.missingProperty("options_", "options", reader),
        destinationCountry = destinationCountry ?: throw
            Util.missingProperty("destinationCountry", "destinationCountry", reader),
        coverStartDate = coverStartDate ?: throw
            Util.missingProperty("coverStartDate", "coverStartDate", reader),
        coverEndDate = coverEndDate ?: throw
            Util.missingProperty("coverEndDate", "coverEndDate", reader),
        numberOfAdults = numberOfAdults ?: throw
            Util.missingProperty("numberOfAdults", "numberOfAdults", reader),
        numberOfChildren = numberOfChildren ?: throw
            Util.missingProperty("numberOfChildren", "numberOfChildren", reader),
        numberOfInfants = numberOfInfants ?: throw
            Util.missingProperty("numberOfInfants", "numberOfInfants", reader),
        heading = heading ?: throw Util.missingProperty("heading", "heading", reader),
        description = description ?: throw Util.missingProperty("description", "description", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: InsuranceQuote?) {
    // Callers holding a nullable quote must wrap the adapter with nullSafe(), which handles null
    // before this method runs.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is non-null, so all ten keys are always written, in options-table order.
    writer.beginObject()
    writer.name("products")
    listOfInsuranceProductAdapter.toJson(writer, value_.products)
    writer.name("options")
    insuranceOptionsAdapter.toJson(writer, value_.options)
    writer.name("destinationCountry")
    stringAdapter.toJson(writer, value_.destinationCountry)
    writer.name("coverStartDate")
    dateAdapter.toJson(writer, value_.coverStartDate)
    writer.name("coverEndDate")
    dateAdapter.toJson(writer, value_.coverEndDate)
    writer.name("numberOfAdults")
    intAdapter.toJson(writer, value_.numberOfAdults)
    writer.name("numberOfChildren")
    intAdapter.toJson(writer, value_.numberOfChildren)
    writer.name("numberOfInfants")
    intAdapter.toJson(writer, value_.numberOfInfants)
    writer.name("heading")
    stringAdapter.toJson(writer, value_.heading)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }
}
