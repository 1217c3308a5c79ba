/*
 * Converts AnalyticsParameters to and from JSON objects with Moshi, handing each field's value to
 * a nullable adapter for its type. fromJson matches keys against a fixed name table and collects
 * up to 24 values in locals. It also keeps a bitmask of which of the last ten keys were seen. When
 * all ten are present it calls the constructor directly; otherwise it uses a cached reflective
 * defaults constructor, so that missing keys get their declared defaults. toJson writes all 24
 * keys in the table's order, and the only shared mutable state is the cached constructor.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.model.offer.HotelType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnalyticsParametersJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyticsParameters>() {
  /**
   * selectName returns a name's index in this list, so the order here must match the numbered
   * branches in fromJson; a name not listed yields -1.
   */
  private val options = JsonReader.Options.of("id"
      , "name"
      , "type"
      , "propertyName"
      , "currency"
      , "bnblType"
      , "price"
      , "totalPrice"
      , "maxRoomCapacityReached"
      , "quantity"
      , "uuid"
      , "country"
      , "area1"
      , "area2"
      , "productCatalogId"
      , "mappedMargin"
      , "destinationIds"
      , "checkIn"
      , "checkOut"
      , "numberOfAdults"
      , "numberOfChildren"
      , "snowplowContexts"
      , "onCompletedEvents"
      , "membership")

  /**
   * One instance serves every String field in both directions, not just id.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableHotelTypeAdapter: JsonAdapter<HotelType?> = moshi.adapter(HotelType::class.java, emptySet(), "type")

  /**
   * javaObjectType asks for the boxed Double so that a JSON null can be read and written; the
   * Boolean, Int and Float adapters below do the same.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
      "price")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
      "maxRoomCapacityReached")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "quantity")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(),
      "mappedMargin")

  /**
   * Types.newParameterizedType builds List<String> at runtime so the element type is kept; the
   * SnowplowRemoteContext list adapter below is shared by snowplowContexts and onCompletedEvents.
   */
  private val nullableListOfStringAdapter =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
          emptySet(), "destinationIds")

  private val nullableListOfSnowplowRemoteContextAdapter =
      moshi.adapter<List<SnowplowRemoteContext>?>(Types.newParameterizedType(List::class.java,
          SnowplowRemoteContext::class.java), emptySet(), "snowplowContexts")

  private val nullableMembershipAdapter: JsonAdapter<AnalyticsParameters.Membership?> = moshi.adapter(
      AnalyticsParameters.Membership::class.java, emptySet(), "membership")

  @Volatile
  private var constructorRef: Constructor<AnalyticsParameters>? = null

  /**
   * 41 is the exact length of GeneratedJsonAdapter(AnalyticsParameters): 21 + 19 + 1.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AnalyticsParameters").append(')')
  }

  /**
   * Never returns null despite the nullable return type; a token that is not an object makes
   * beginObject throw.
   */
  override fun fromJson(reader: JsonReader): AnalyticsParameters? {
    // Starts with all 32 bits set; a set bit i asks the defaults constructor to use parameter i's
    // declared default, and reading key i clears bit i for i from 14 to 23.
    var mask0 = -1
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var type: HotelType? = null
    var propertyName: String? = null
    var currency: String? = null
    var bnblType: String? = null
    var price: Double? = null
    var totalPrice: Double? = null
    var maxRoomCapacityReached: Boolean? = null
    var quantity: Int? = null
    var uuid: String? = null
    var country: String? = null
    var area1: String? = null
    var area2: String? = null
    var productCatalogId: String? = null
    var mappedMargin: Float? = null
    var destinationIds: List<String>? = null
    var checkIn: String? = null
    var checkOut: String? = null
    var numberOfAdults: Int? = null
    var numberOfChildren: Int? = null
    var snowplowContexts: List<SnowplowRemoteContext>? = null
    var onCompletedEvents: List<SnowplowRemoteContext>? = null
    var membership: AnalyticsParameters.Membership? = null
    // If a key appears twice, the later value overwrites the earlier one; a JSON null stores null
    // like any other value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> type = nullableHotelTypeAdapter.fromJson(reader)
        3 -> propertyName = nullableStringAdapter.fromJson(reader)
        4 -> currency = nullableStringAdapter.fromJson(reader)
        5 -> bnblType = nullableStringAdapter.fromJson(reader)
        6 -> price = nullableDoubleAdapter.fromJson(reader)
        7 -> totalPrice = nullableDoubleAdapter.fromJson(reader)
        8 -> maxRoomCapacityReached = nullableBooleanAdapter.fromJson(reader)
        9 -> quantity = nullableIntAdapter.fromJson(reader)
        10 -> uuid = nullableStringAdapter.fromJson(reader)
        11 -> country = nullableStringAdapter.fromJson(reader)
        12 -> area1 = nullableStringAdapter.fromJson(reader)
        13 -> area2 = nullableStringAdapter.fromJson(reader)
        14 -> {
          productCatalogId = nullableStringAdapter.fromJson(reader)
          // 0xffffbfff is -1 without 0x4000, so bit 14 is cleared and productCatalogId keeps the
          // parsed value, even an explicit null, instead of falling back to its default.
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          mappedMargin = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          destinationIds = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          checkIn = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          checkOut = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          numberOfAdults = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          numberOfChildren = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          snowplowContexts = nullableListOfSnowplowRemoteContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          onCompletedEvents = nullableListOfSnowplowRemoteContextAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          membership = nullableMembershipAdapter.fromJson(reader)
          // Bit 23 is the last tracked one; keys 0 to 13 clear no bit, so an absent one just stays
          // null.
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so an enclosing reader continues after this object.
    reader.endObject()
    // 0xff003fff is -1 with bits 14 through 23 cleared, so this holds only when all ten keys from
    // productCatalogId to membership were read; if only checkIn is missing, bit 17 stays set,
    // mask0 is 0xff023fff and the reflective path runs.
    if (mask0 == 0xff003fff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return AnalyticsParameters(
          id = id,
          name = name,
          type = type,
          propertyName = propertyName,
          currency = currency,
          bnblType = bnblType,
          price = price,
          totalPrice = totalPrice,
          maxRoomCapacityReached = maxRoomCapacityReached,
          quantity = quantity,
          uuid = uuid,
          country = country,
          area1 = area1,
          area2 = area2,
          productCatalogId = productCatalogId,
          mappedMargin = mappedMargin,
          destinationIds = destinationIds,
          checkIn = checkIn,
          checkOut = checkOut,
          numberOfAdults = numberOfAdults,
          numberOfChildren = numberOfChildren,
          snowplowContexts = snowplowContexts,
          onCompletedEvents = onCompletedEvents,
          membership = membership
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor for the default parameters
      @Suppress("UNCHECKED_CAST", "UNCHECKED_CAST")
      var localConstructor = constructorRef
      // Parameter types must list the primary constructor's parameters in exact order, then the
      // int mask and the marker class, or getDeclaredConstructor throws NoSuchMethodException.
      if (localConstructor == null) {
        localConstructor = AnalyticsParameters::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, HotelType::class.java, String::class.java,
            String::class.java, String::class.java, Double::class.javaObjectType,
            Double::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaObjectType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Float::class.javaObjectType, List::class.java, String::class.java,
            String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
            List::class.java, List::class.java, AnalyticsParameters.Membership::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
        this.constructorRef = localConstructor
      }
      // mask0 tells the constructor which parameters take their defaults, and the trailing null
      // fills the marker parameter that only sets this signature apart.
      return localConstructor.newInstance(
              id,
              name,
              type,
              propertyName,
              currency,
              bnblType,
              price,
              totalPrice,
              maxRoomCapacityReached,
              quantity,
              uuid,
              country,
              area1,
              area2,
              productCatalogId,
              mappedMargin,
              destinationIds,
              checkIn,
              checkOut,
              numberOfAdults,
              numberOfChildren,
              snowplowContexts,
              onCompletedEvents,
              membership,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every key in the options order, so the output reads back into the same fields; null
   * values still go to each adapter, and whether they appear depends on the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: AnalyticsParameters?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("type")
    nullableHotelTypeAdapter.toJson(writer, value_.type)
    writer.name("propertyName")
    nullableStringAdapter.toJson(writer, value_.propertyName)
    writer.name("currency")
    nullableStringAdapter.toJson(writer, value_.currency)
    writer.name("bnblType")
    nullableStringAdapter.toJson(writer, value_.bnblType)
    writer.name("price")
    nullableDoubleAdapter.toJson(writer, value_.price)
    writer.name("totalPrice")
    nullableDoubleAdapter.toJson(writer, value_.totalPrice)
    writer.name("maxRoomCapacityReached")
    nullableBooleanAdapter.toJson(writer, value_.maxRoomCapacityReached)
    writer.name("quantity")
    nullableIntAdapter.toJson(writer, value_.quantity)
    writer.name("uuid")
    nullableStringAdapter.toJson(writer, value_.uuid)
    writer.name("country")
    nullableStringAdapter.toJson(writer, value_.country)
    writer.name("area1")
    nullableStringAdapter.toJson(writer, value_.area1)
    writer.name("area2")
    nullableStringAdapter.toJson(writer, value_.area2)
    writer.name("productCatalogId")
    nullableStringAdapter.toJson(writer, value_.productCatalogId)
    writer.name("mappedMargin")
    nullableFloatAdapter.toJson(writer, value_.mappedMargin)
    writer.name("destinationIds")
    nullableListOfStringAdapter.toJson(writer, value_.destinationIds)
    writer.name("checkIn")
    nullableStringAdapter.toJson(writer, value_.checkIn)
    writer.name("checkOut")
    nullableStringAdapter.toJson(writer, value_.checkOut)
    writer.name("numberOfAdults")
    nullableIntAdapter.toJson(writer, value_.numberOfAdults)
    writer.name("numberOfChildren")
    nullableIntAdapter.toJson(writer, value_.numberOfChildren)
    writer.name("snowplowContexts")
    nullableListOfSnowplowRemoteContextAdapter.toJson(writer, value_.snowplowContexts)
    writer.name("onCompletedEvents")
    nullableListOfSnowplowRemoteContextAdapter.toJson(writer, value_.onCompletedEvents)
    writer.name("membership")
    nullableMembershipAdapter.toJson(writer, value_.membership)
    writer.endObject()
  }
}
