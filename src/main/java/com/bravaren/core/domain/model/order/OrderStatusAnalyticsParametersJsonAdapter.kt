/*
 * Reads and writes OrderStatusAnalyticsParameters as a flat JSON object with Moshi. Each of the 31
 * property names maps to a delegate adapter for its value type, obtained once from the Moshi
 * instance and shared by every property of that type. fromJson matches names by index against one
 * options table, collects values into locals, and builds the object only after the closing brace.
 * Every property may be absent or null except hasMobileDiscount, which must be present and
 * non-null. toJson writes the same 31 names in the same order.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.model.offer.HotelType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Holds no per-call state: the options table and delegate adapters are fixed at construction, so
 * one instance can serve any number of reads and writes.
 */
class OrderStatusAnalyticsParametersJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderStatusAnalyticsParameters>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so "id" is 0
   * and "hasMobileDiscount" is 30. Adding, removing or reordering a name means renumbering the
   * when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "id",
    "name",
    "type",
    "propertyName",
    "currency",
    "bnblType",
    "price",
    "totalPrice",
    "maxRoomCapacityReached",
    "quantity",
    "uuid",
    "country",
    "area1",
    "area2",
    "productCatalogId",
    "mappedMargin",
    "destinationIds",
    "checkIn",
    "checkOut",
    "numberOfAdults",
    "numberOfChildren",
    "snowplowContexts",
    "onCompletedEvents",
    "membership",
    "firstBooking",
    "paymentMethod",
    "creditUsed",
    "orderId",
    "margin",
    "isPromoted",
    "hasMobileDiscount"
  )

  /**
   * One String adapter serves all string properties, among them name, currency, checkIn and
   * orderId. The "id" label does not limit it to that field.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableHotelTypeAdapter: JsonAdapter<HotelType?> =
    moshi.adapter(HotelType::class.java, emptySet(), "type")

  /**
   * Uses the boxed Double type so a JSON null is read as Kotlin null. Price, totalPrice,
   * creditUsed and margin all share this adapter.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
    Double::class.javaObjectType,
    emptySet(), "price"
  )

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
    moshi.adapter(Boolean::class.javaObjectType, emptySet(), "maxRoomCapacityReached")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
    Int::class.javaObjectType, emptySet(),
    "quantity"
  )

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(
    Float::class.javaObjectType, emptySet(),
    "mappedMargin"
  )

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
    moshi.adapter(
      Types.newParameterizedType(
        List::class.java,
        String::class.java
      ), emptySet(), "destinationIds"
    )

  private val nullableListOfSnowplowRemoteContextAdapter: JsonAdapter<List<SnowplowRemoteContext>?> =
    moshi.adapter(
      Types.newParameterizedType(
        List::class.java,
        SnowplowRemoteContext::class.java
      ), emptySet(), "snowplowContexts"
    )

  private val nullableMembershipAdapter: JsonAdapter<AnalyticsParameters.Membership?> =
    moshi.adapter(AnalyticsParameters.Membership::class.java, emptySet(), "membership")

  /**
   * Uses the primitive boolean type, unlike nullableBooleanAdapter. Only hasMobileDiscount goes
   * through it, because that is the one property whose Kotlin type is non-null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
    moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "hasMobileDiscount")

  /**
   * Gives a fixed label for the adapter in logs and error messages.
   */
  override fun toString(): String = "GeneratedJsonAdapter(OrderStatusAnalyticsParameters)"

  /**
   * Keys may come in any order. If a key appears twice, the later value overwrites the earlier one
   * because each branch simply reassigns its local.
   */
  override fun fromJson(reader: JsonReader): OrderStatusAnalyticsParameters {
    // Every local starts as null. A key that never appears is passed to the constructor as null,
    // so absent and explicit null give the same result, and a constructor default is never used.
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
    var firstBooking: Boolean? = null
    var paymentMethod: String? = null
    var creditUsed: Double? = null
    var orderId: String? = null
    var margin: Double? = null
    var isPromoted: Boolean? = null
    var hasMobileDiscount: Boolean? = null

    // Fails through the reader if the next token is not an object start, for example on a JSON
    // array or a bare string.
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the matching index from options, or -1 for a name that is not in the table.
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
        14 -> productCatalogId = nullableStringAdapter.fromJson(reader)
        15 -> mappedMargin = nullableFloatAdapter.fromJson(reader)
        16 -> destinationIds = nullableListOfStringAdapter.fromJson(reader)
        17 -> checkIn = nullableStringAdapter.fromJson(reader)
        18 -> checkOut = nullableStringAdapter.fromJson(reader)
        19 -> numberOfAdults = nullableIntAdapter.fromJson(reader)
        20 -> numberOfChildren = nullableIntAdapter.fromJson(reader)
        21 -> snowplowContexts = nullableListOfSnowplowRemoteContextAdapter.fromJson(reader)
        // Uses the same list adapter as snowplowContexts, since both properties are lists of
        // SnowplowRemoteContext.
        22 -> onCompletedEvents = nullableListOfSnowplowRemoteContextAdapter.fromJson(reader)
        23 -> membership = nullableMembershipAdapter.fromJson(reader)
        24 -> firstBooking = nullableBooleanAdapter.fromJson(reader)
        25 -> paymentMethod = nullableStringAdapter.fromJson(reader)
        26 -> creditUsed = nullableDoubleAdapter.fromJson(reader)
        27 -> orderId = nullableStringAdapter.fromJson(reader)
        28 -> margin = nullableDoubleAdapter.fromJson(reader)
        29 -> isPromoted = nullableBooleanAdapter.fromJson(reader)
        // The elvis turns a null result into an unexpectedNull error naming hasMobileDiscount, so
        // an explicit null for this key fails immediately instead of reaching the constructor.
        30 -> hasMobileDiscount = booleanAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull(
            "hasMobileDiscount",
            "hasMobileDiscount", reader
          )
        -1 -> {
          // Unknown keys are dropped with their whole value, including nested objects or arrays.
          // As a result, extra fields in the payload never cause a failure.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, so the reader sits after the object when the call returns. The
    // missing-key check below runs only once the whole object has been read.
    reader.endObject()
    // The elvis on hasMobileDiscount throws missingProperty when the key never appeared. For
    // example, {"id":"a"} reads id but still fails here, while {"hasMobileDiscount":false}
    // succeeds with every other property null.
    return OrderStatusAnalyticsParameters(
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
        membership = membership,
        firstBooking = firstBooking,
        paymentMethod = paymentMethod,
        creditUsed = creditUsed,
        orderId = orderId,
        margin = margin,
        isPromoted = isPromoted,
        hasMobileDiscount = hasMobileDiscount ?: throw Util.missingProperty(
          "hasMobileDiscount", "hasMobileDiscount",
          reader
        )
      )
  }

  /**
   * Writes the properties in the same order as the options table.
   */
  override fun toJson(writer: JsonWriter, value: OrderStatusAnalyticsParameters?) {
    // Rejects a null value outright; callers wanting null output must wrap this adapter in
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every one of the 31 names is written on each call. Whether null properties actually appear
    // in the output depends on the writer's serializeNulls setting, not on this adapter.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("type")
    nullableHotelTypeAdapter.toJson(writer, value.type)
    writer.name("propertyName")
    nullableStringAdapter.toJson(writer, value.propertyName)
    writer.name("currency")
    nullableStringAdapter.toJson(writer, value.currency)
    writer.name("bnblType")
    nullableStringAdapter.toJson(writer, value.bnblType)
    writer.name("price")
    nullableDoubleAdapter.toJson(writer, value.price)
    writer.name("totalPrice")
    nullableDoubleAdapter.toJson(writer, value.totalPrice)
    writer.name("maxRoomCapacityReached")
    nullableBooleanAdapter.toJson(writer, value.maxRoomCapacityReached)
    writer.name("quantity")
    nullableIntAdapter.toJson(writer, value.quantity)
    writer.name("uuid")
    nullableStringAdapter.toJson(writer, value.uuid)
    writer.name("country")
    nullableStringAdapter.toJson(writer, value.country)
    writer.name("area1")
    nullableStringAdapter.toJson(writer, value.area1)
    writer.name("area2")
    nullableStringAdapter.toJson(writer, value.area2)
    writer.name("productCatalogId")
    nullableStringAdapter.toJson(writer, value.productCatalogId)
    writer.name("mappedMargin")
    nullableFloatAdapter.toJson(writer, value.mappedMargin)
    writer.name("destinationIds")
    nullableListOfStringAdapter.toJson(writer, value.destinationIds)
    writer.name("checkIn")
    nullableStringAdapter.toJson(writer, value.checkIn)
    writer.name("checkOut")
    nullableStringAdapter.toJson(writer, value.checkOut)
    writer.name("numberOfAdults")
    nullableIntAdapter.toJson(writer, value.numberOfAdults)
    writer.name("numberOfChildren")
    nullableIntAdapter.toJson(writer, value.numberOfChildren)
    writer.name("snowplowContexts")
    nullableListOfSnowplowRemoteContextAdapter.toJson(writer, value.snowplowContexts)
    writer.name("onCompletedEvents")
    nullableListOfSnowplowRemoteContextAdapter.toJson(writer, value.onCompletedEvents)
    writer.name("membership")
    nullableMembershipAdapter.toJson(writer, value.membership)
    writer.name("firstBooking")
    nullableBooleanAdapter.toJson(writer, value.firstBooking)
    writer.name("paymentMethod")
    nullableStringAdapter.toJson(writer, value.paymentMethod)
    writer.name("creditUsed")
    nullableDoubleAdapter.toJson(writer, value.creditUsed)
    writer.name("orderId")
    nullableStringAdapter.toJson(writer, value.orderId)
    writer.name("margin")
    nullableDoubleAdapter.toJson(writer, value.margin)
    writer.name("isPromoted")
    nullableBooleanAdapter.toJson(writer, value.isPromoted)
    writer.name("hasMobileDiscount")
    // Always writes a boolean, since the property is non-null. This matches fromJson, which
    // requires this key.
    booleanAdapter.toJson(writer, value.hasMobileDiscount)
    // Closes the object opened by beginObject; the writer needs the two calls balanced before it
    // can finish the document.
    writer.endObject()
  }
}
