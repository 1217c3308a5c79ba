/*
 * Converts between JSON objects and PriceBreakdown values using Moshi, with one child adapter per
 * property type. fromJson reads fields in any order into local nullable holders and rejects null
 * or absent values for the seven required fields. It then builds the result with the plain
 * constructor, or, when any of the five optional fields was absent, with Kotlin's defaults
 * constructor, which is looked up by reflection and cached in constructorRef. toJson writes every
 * property name in a fixed order.
 */
package com.bravaren.core.domain.model.price

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PriceBreakdownJsonAdapter(moshi: Moshi) : JsonAdapter<PriceBreakdown>() {

  @Volatile private var constructorRef: Constructor<PriceBreakdown>? = null

  /**
   * The position of each name here is the index selectName returns, so the branches in fromJson
   * must keep this order; any name not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("duration", "numberOfRooms", "exclusivePrice",
      "inclusivePrice", "averagePrice", "taxesAndFees", "total", "propertyFees", "dueNow",
      "localTax", "luxPlus", "mobileDiscount")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "duration")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "exclusivePrice")

  /**
   * Boxed Double adapter for the four nullable numeric fields, so a JSON null is read as null
   * rather than rejected.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "propertyFees")

  private val nullableLuxPlusPriceAdapter: JsonAdapter<LuxPlusPrice?> =
      moshi.adapter(LuxPlusPrice::class.java, emptySet(), "luxPlus")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PriceBreakdown").append(')') }

  override fun fromJson(reader: JsonReader): PriceBreakdown {
    var duration: Int? = null
    var numberOfRooms: Int? = null
    var exclusivePrice: Double? = null
    var inclusivePrice: Double? = null
    var averagePrice: Double? = null
    var taxesAndFees: Double? = null
    var total: Double? = null
    var propertyFees: Double? = null
    var dueNow: Double? = null
    var localTax: Double? = null
    var luxPlus: LuxPlusPrice? = null
    var mobileDiscount: Double? = null
    // Every bit starts set; bits 0x80 to 0x800 (parameters 7 to 11: propertyFees, dueNow,
    // localTax, luxPlus, mobileDiscount) are cleared as each field is seen, and a bit left set
    // tells the defaults constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A required field that is present but null fails here, while one that is absent fails
            // only after the whole object is read.
            duration = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("duration", "duration", reader)
        }
        1 -> {
            numberOfRooms = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("numberOfRooms", "numberOfRooms", reader)
        }
        2 -> {
            exclusivePrice = doubleAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("exclusivePrice", "exclusivePrice", reader)
        }
        3 -> {
            inclusivePrice = doubleAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("inclusivePrice", "inclusivePrice", reader)
        }
        4 -> {
            averagePrice = doubleAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("averagePrice", "averagePrice", reader)
        }
        5 -> {
            taxesAndFees = doubleAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("taxesAndFees", "taxesAndFees", reader)
        }
        6 -> {
            total = doubleAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("total", "total", reader)
        }
        7 -> {
            propertyFees = nullableDoubleAdapter.fromJson(reader)
            // The bit is cleared even when the value is JSON null, so an explicit null overrides
            // the declared default.
            mask0 = mask0 and 0x80.inv()
        }
        8 -> {
            dueNow = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0x100.inv()
        }
        9 -> {
            localTax = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0x200.inv()
        }
        10 -> {
            luxPlus = nullableLuxPlusPriceAdapter.fromJson(reader)
            mask0 = mask0 and 0x400.inv()
        }
        11 -> {
            mobileDiscount = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0x800.inv()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // skipValue is still needed after skipName to move the reader past the unknown field's
            // value before the next hasNext.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xf80 covers exactly the five optional bits, so equality means all five were present.
    // Example: with only propertyFees and dueNow present, mask0 is the inverse of 0x180, which is
    // not equal, so localTax, luxPlus and mobileDiscount get their defaults through the else
    // branch.
    if (mask0 == 0xf80.inv().toInt()) {
      return PriceBreakdown(
          duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
          numberOfRooms = numberOfRooms ?: throw Util.missingProperty("numberOfRooms",
              "numberOfRooms", reader),
          exclusivePrice = exclusivePrice ?: throw Util.missingProperty("exclusivePrice",
              "exclusivePrice", reader),
          inclusivePrice = inclusivePrice ?: throw Util.missingProperty("inclusivePrice",
              "inclusivePrice", reader),
          averagePrice = averagePrice ?: throw Util.missingProperty("averagePrice",
              "averagePrice", reader),
          taxesAndFees = taxesAndFees ?: throw Util.missingProperty("taxesAndFees", "taxesAndFees",
              reader),
          total = total ?: throw Util.missingProperty("total", "total", reader),
          propertyFees = propertyFees,
          dueNow = dueNow,
          localTax = localTax,
          luxPlus = luxPlus,
          mobileDiscount = mobileDiscount
      )
    } else {
      // The parameter types mirror the twelve properties in order, followed by the Int mask and
      // the marker type Kotlin adds to a constructor with default arguments; any mismatch makes
      // the lookup throw NoSuchMethodException.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          PriceBreakdown::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
          Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, LuxPlusPrice::class.java, Double::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Required fields are checked again here, and the trailing null fills the marker parameter,
      // which only tags the signature.
      return localConstructor.newInstance(
          duration ?: throw Util.missingProperty("duration", "duration", reader),
          numberOfRooms ?: throw Util.missingProperty("numberOfRooms", "numberOfRooms", reader),
          exclusivePrice ?: throw Util.missingProperty("exclusivePrice", "exclusivePrice", reader),
          inclusivePrice ?: throw Util.missingProperty("inclusivePrice", "inclusivePrice", reader),
          averagePrice ?: throw Util.missingProperty("averagePrice", "averagePrice", reader),
          taxesAndFees ?: throw Util.missingProperty("taxesAndFees", "taxesAndFees", reader),
          total ?: throw Util.missingProperty("total", "total", reader),
          propertyFees,
          dueNow,
          localTax,
          luxPlus,
          mobileDiscount,
          mask0,
          null
      )
    }
  }

  /**
   * Names are written in the same order as options; whether a null optional value appears as null
   * or is dropped depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: PriceBreakdown?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.name("numberOfRooms")
    intAdapter.toJson(writer, value_.numberOfRooms)
    writer.name("exclusivePrice")
    doubleAdapter.toJson(writer, value_.exclusivePrice)
    writer.name("inclusivePrice")
    doubleAdapter.toJson(writer, value_.inclusivePrice)
    writer.name("averagePrice")
    doubleAdapter.toJson(writer, value_.averagePrice)
    writer.name("taxesAndFees")
    doubleAdapter.toJson(writer, value_.taxesAndFees)
    writer.name("total")
    doubleAdapter.toJson(writer, value_.total)
    writer.name("propertyFees")
    nullableDoubleAdapter.toJson(writer, value_.propertyFees)
    writer.name("dueNow")
    nullableDoubleAdapter.toJson(writer, value_.dueNow)
    writer.name("localTax")
    nullableDoubleAdapter.toJson(writer, value_.localTax)
    writer.name("luxPlus")
    nullableLuxPlusPriceAdapter.toJson(writer, value_.luxPlus)
    writer.name("mobileDiscount")
    nullableDoubleAdapter.toJson(writer, value_.mobileDiscount)
    writer.endObject()
  }
}
