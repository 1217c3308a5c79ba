/*
 * Decodes and encodes PriceSingle objects with Moshi, keeping all six JSON fields under the same
 * names as the Kotlin properties. fromJson collects each field into a local, and a bit mask
 * records which of discount, fullPrice and luxPlus were actually read. If all three were read it
 * calls the primary constructor directly. Otherwise it calls the synthetic defaults constructor
 * through reflection and passes the mask along with the values. That constructor is looked up once
 * and cached for later calls. unit is the only required field, and a null or missing unit throws.
 */
package com.bravaren.core.domain.model.price

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PriceSingleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PriceSingle>() {
  /**
   * The order of these names fixes the indices 0 to 5 that selectName returns in fromJson; a name
   * not in this list yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("price", "value", "discount",
      "unit", "fullPrice", "luxPlus")

  /**
   * One nullable adapter serves all four Double fields: price, value, discount and fullPrice.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "price")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "unit")

  private val nullableLuxPlusPriceAdapter: JsonAdapter<LuxPlusPrice?> =
      moshi.adapter(LuxPlusPrice::class.java, emptySet(), "luxPlus")

  /**
   * Holds the reflective constructor after its first lookup so later decodes skip
   * getDeclaredConstructor; volatile makes the stored reference visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<PriceSingle>? = null

  /**
   * Capacity 33 is the exact length: 21 characters for the prefix, 11 for the type name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PriceSingle").append(')')
    }

  override fun fromJson(reader: JsonReader): PriceSingle {
    var price: Double? = null
    var value_: Double? = null
    var discount: Double? = null
    var unit: String? = null
    var fullPrice: Double? = null
    var luxPlus: LuxPlusPrice? = null
    // Starts with every bit set; reading discount, fullPrice or luxPlus clears bit 2, 4 or 5
    // respectively, and bits that stay set mark parameters left to their defaults.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // price -> price
          price = nullableDoubleAdapter.fromJson(reader)
        }
        1 -> {
          // value -> value
          value_ = nullableDoubleAdapter.fromJson(reader)
        }
        2 -> {
          // discount -> discount
          discount = nullableDoubleAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        // Unlike the nullable fields, an explicit JSON null for unit fails at once here instead of
        // at construction.
        3 -> {
          // unit -> unit
          unit = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unit", "unit",
              reader)
        }
        4 -> {
          // fullPrice -> fullPrice
          fullPrice = nullableDoubleAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          // luxPlus -> luxPlus
          luxPlus = nullableLuxPlusPriceAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffcb is -1 with bits 2, 4 and 5 cleared; JSON containing only discount leaves mask at
    // 0xfffffffb, so decoding takes the reflective path below.
    if (mask == 0xffffffcb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PriceSingle(
          price = price,
          value = value_,
          discount = discount,
          unit = unit ?: throw Util.missingProperty("unit", "unit", reader),
          fullPrice = fullPrice,
          luxPlus = luxPlus
      )
    }
    // Reflectively invoke the synthetic defaults constructor, then initialize the whole object
    @Suppress("UNCHECKED_CAST")
    val localConstructor = constructorRef ?:
        (PriceSingle::class.java.getDeclaredConstructor(Double::class.javaObjectType,
        Double::class.javaObjectType, Double::class.javaObjectType, String::class.java,
        Double::class.javaObjectType, LuxPlusPrice::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      })
    // The mask tells the synthetic constructor which defaults to apply, and the trailing null
    // fills its marker parameter.
    return localConstructor.newInstance(
        price,
        value_,
        discount,
        unit ?: throw Util.missingProperty("unit", "unit", reader),
        fullPrice,
        luxPlus,
        mask,
        null
    )
  }

  /**
   * Writes all six names in a fixed order whatever their values; a null PriceSingle is rejected
   * rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: PriceSingle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("price")
    nullableDoubleAdapter.toJson(writer, value_.price)
    writer.name("value")
    nullableDoubleAdapter.toJson(writer, value_.value)
    writer.name("discount")
    nullableDoubleAdapter.toJson(writer, value_.discount)
    writer.name("unit")
    stringAdapter.toJson(writer, value_.unit)
    writer.name("fullPrice")
    nullableDoubleAdapter.toJson(writer, value_.fullPrice)
    writer.name("luxPlus")
    nullableLuxPlusPriceAdapter.toJson(writer, value_.luxPlus)
    writer.endObject()
  }
}
