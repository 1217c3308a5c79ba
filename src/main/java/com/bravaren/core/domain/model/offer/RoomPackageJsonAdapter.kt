/*
 * Converts RoomPackage to and from a JSON object with Moshi, delegating each property to an
 * adapter looked up once per property type when the instance is built. fromJson reads names
 * through the options table into local variables and requires eight non-null properties. It
 * records which defaulted constructor parameters were actually read in a bitmask. If every
 * defaulted parameter was read, it calls the primary constructor directly; otherwise it goes
 * through Kotlin's synthetic defaults constructor, found by reflection and cached in
 * constructorRef. toJson writes all twenty-two properties in the same order as the options table.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.order.OrderInclusions
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class RoomPackageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomPackage>() {

    /**
     * A name's index here is its branch number in fromJson's when, so the two must stay aligned:
     * appending a key needs a branch with the next index, and inserting one in the middle shifts
     * every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "caption", "title",
        "price", "tags", "packageWithPrice", "isFlightEnabled", "allowBNBL", "allowGifting",
        "travelBy", "hasBonusInclusions", "cancellationPolicy", "inclusions", "bookingToken",
        "context", "partnerships", "analyticsParameters", "depositDetails", "membershipContext",
        "promotion", "durations", "amenities")

    /**
     * Shared by id and title. A JSON null read through it is turned into an error by fromJson, not
     * by this adapter. The trailing name only labels errors raised while Moshi looks up the
     * adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet<Annotation>(), "id")

    /**
     * Shared by caption and bookingToken, which both accept null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet<Annotation>(), "caption")

    private val nullablePriceAdapter: JsonAdapter<Price?> = moshi.adapter(Price::class.java, kotlin.collections.emptySet<Annotation>(), "price")

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), kotlin.collections.emptySet<Annotation>(), "tags")

    private val nullablePackageWithPriceAdapter: JsonAdapter<PackageWithPrice?> = moshi.adapter(PackageWithPrice::class.java, kotlin.collections.emptySet<Annotation>(), "packageWithPrice")

    /**
     * Looked up for the primitive boolean type and shared by isFlightEnabled, allowBNBL,
     * allowGifting and hasBonusInclusions; fromJson rejects a null from it for each of the four.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, kotlin.collections.emptySet<Annotation>(), "isFlightEnabled")

    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, kotlin.collections.emptySet<Annotation>(), "travelBy")

    private val nullableCancellationPolicyAdapter: JsonAdapter<CancellationPolicy?> = moshi.adapter(CancellationPolicy::class.java, kotlin.collections.emptySet<Annotation>(), "cancellationPolicy")

    private val nullableOrderInclusionsAdapter: JsonAdapter<OrderInclusions?> = moshi.adapter(OrderInclusions::class.java, kotlin.collections.emptySet<Annotation>(), "inclusions")

    /**
     * context and analyticsParameters use non-null adapter types, so fromJson requires both to be
     * present and non-null.
     */
    private val availabilityContextAdapter: JsonAdapter<AvailabilityContext> = moshi.adapter(AvailabilityContext::class.java, kotlin.collections.emptySet<Annotation>(), "context")

    private val nullableListOfOfferPartnershipAdapter: JsonAdapter<List<Offer.OfferPartnership>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Offer.OfferPartnership::class.java), kotlin.collections.emptySet<Annotation>(), "partnerships")

    private val analyticsParamsAdapter: JsonAdapter<RoomPackage.AnalyticsParams> = moshi.adapter(RoomPackage.AnalyticsParams::class.java, kotlin.collections.emptySet<Annotation>(), "analyticsParameters")

    private val nullableDepositDetailsAdapter: JsonAdapter<DepositDetails?> = moshi.adapter(DepositDetails::class.java, kotlin.collections.emptySet<Annotation>(), "depositDetails")

    private val nullableMembershipContextAdapter: JsonAdapter<MembershipContext?> = moshi.adapter(MembershipContext::class.java, kotlin.collections.emptySet<Annotation>(), "membershipContext")

    private val nullablePromotionAdapter: JsonAdapter<Promotion?> = moshi.adapter(Promotion::class.java, kotlin.collections.emptySet<Annotation>(), "promotion")

    private val nullableListOfBNBLDurationAdapter: JsonAdapter<List<BNBLDuration>?> = moshi.adapter(Types.newParameterizedType(List::class.java, BNBLDuration::class.java), kotlin.collections.emptySet<Annotation>(), "durations")

    private val nullableAmenitiesAdapter: JsonAdapter<Amenities?> = moshi.adapter(Amenities::class.java, kotlin.collections.emptySet<Annotation>(), "amenities")

    /**
     * Holds the reflective defaults constructor after its first lookup. Volatile makes a stored
     * reference visible to other threads; concurrent first calls may each look it up and store it,
     * and each stores a constructor with the same signature.
     */
    @Volatile
    private var constructorRef: Constructor<RoomPackage>? = null

    /**
     * Identifies this adapter by its target type when it appears in debugging output.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(RoomPackage)"
    }

    /**
     * Duplicate keys are allowed, and the last value wins. For a required property, a JSON null
     * throws unexpectedNull as soon as it is read, while an absent key throws missingProperty only
     * after the whole object has been consumed.
     */
    override fun fromJson(reader: JsonReader): RoomPackage {
        var id: String? = null
        var caption: String? = null
        var title: String? = null
        var price: Price? = null
        var tags: List<Tag>? = null
        var packageWithPrice: PackageWithPrice? = null
        var isFlightEnabled: Boolean? = null
        var allowBNBL: Boolean? = null
        var allowGifting: Boolean? = null
        var travelBy: Date? = null
        var hasBonusInclusions: Boolean? = null
        var cancellationPolicy: CancellationPolicy? = null
        var inclusions: OrderInclusions? = null
        var bookingToken: String? = null
        var context: AvailabilityContext? = null
        var partnerships: List<Offer.OfferPartnership>? = null
        var analyticsParameters: RoomPackage.AnalyticsParams? = null
        var depositDetails: DepositDetails? = null
        var membershipContext: MembershipContext? = null
        var promotion: Promotion? = null
        var durations: List<BNBLDuration>? = null
        var amenities: Amenities? = null
        // One bit per parameter with a default value; a cleared bit means the value was read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options are dropped together with their values, so unknown or
                    // renamed keys are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for id throws here; an absent id leaves the local null and is
                // reported below.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    caption = nullableStringAdapter.fromJson(reader)
                    // Bit 1 matches caption's position as the second constructor parameter. The
                    // bit is cleared even when the JSON value is null, so an explicit null
                    // replaces the constructor default.
                    mask0 = mask0 and (0x2.inv())
                }
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                3 -> {
                    price = nullablePriceAdapter.fromJson(reader)
                    mask0 = mask0 and (0x8.inv())
                }
                4 -> {
                    tags = nullableListOfTagAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10.inv())
                }
                5 -> {
                    packageWithPrice = nullablePackageWithPriceAdapter.fromJson(reader)
                    mask0 = mask0 and (0x20.inv())
                }
                6 -> isFlightEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFlightEnabled", "isFlightEnabled", reader)
                7 -> allowBNBL = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowBNBL", "allowBNBL", reader)
                8 -> allowGifting = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowGifting", "allowGifting", reader)
                9 -> {
                    // 0x200 is 1 shl 9, the position of travelBy among the constructor parameters;
                    // each masked field uses its own parameter index in the same way.
                    travelBy = nullableDateAdapter.fromJson(reader)
                    mask0 = mask0 and (0x200.inv())
                }
                10 -> hasBonusInclusions = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasBonusInclusions", "hasBonusInclusions", reader)
                11 -> {
                    cancellationPolicy = nullableCancellationPolicyAdapter.fromJson(reader)
                    mask0 = mask0 and (0x800.inv())
                }
                12 -> {
                    inclusions = nullableOrderInclusionsAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1000.inv())
                }
                13 -> {
                    bookingToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x2000.inv())
                }
                14 -> context = availabilityContextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("context", "context", reader)
                // partnerships, depositDetails, membershipContext, promotion and amenities leave
                // mask0 unchanged, so they play no part in choosing between the two construction
                // paths below.
                15 -> partnerships = nullableListOfOfferPartnershipAdapter.fromJson(reader)
                16 -> analyticsParameters = analyticsParamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("analyticsParameters", "analyticsParameters", reader)
                17 -> depositDetails = nullableDepositDetailsAdapter.fromJson(reader)
                18 -> membershipContext = nullableMembershipContextAdapter.fromJson(reader)
                19 -> promotion = nullablePromotionAdapter.fromJson(reader)
                20 -> {
                    durations = nullableListOfBNBLDurationAdapter.fromJson(reader)
                    // 0x100000 is 1 shl 20, the position of durations, and the highest bit this
                    // adapter clears.
                    mask0 = mask0 and (0x100000.inv())
                }
                21 -> amenities = nullableAmenitiesAdapter.fromJson(reader)
            }
        }
        // Runs before any missing-property check, so the object is fully consumed even when
        // construction then fails.
        reader.endObject()
        // -1063483 is -1 with bits 1, 3, 4, 5, 9, 11, 12, 13 and 20 cleared (0x103A3A). It matches
        // only when all nine defaulted properties were present in the JSON, null or not, so no
        // default is needed and the primary constructor can be called directly. Adding or removing
        // a defaulted property requires recomputing this constant.
        if (mask0 == -1063483) {
            @Suppress("UNCHECKED_CAST")
            return RoomPackage(id = id ?: throw Util.missingProperty("id", "id", reader),
                    caption = caption, title = title ?: throw Util.missingProperty("title",
                    "title", reader), price = price, tags = tags, packageWithPrice =
                    packageWithPrice, isFlightEnabled = isFlightEnabled ?: throw
                    Util.missingProperty("isFlightEnabled", "isFlightEnabled", reader), allowBNBL =
                    allowBNBL ?: throw Util.missingProperty("allowBNBL", "allowBNBL", reader),
                    allowGifting = allowGifting ?: throw Util.missingProperty("allowGifting",
                    "allowGifting", reader), travelBy = travelBy, hasBonusInclusions =
                    hasBonusInclusions ?: throw Util.missingProperty("hasBonusInclusions",
                    "hasBonusInclusions", reader), cancellationPolicy = cancellationPolicy,
                    inclusions = inclusions, bookingToken = bookingToken, context = context ?: throw
                    Util.missingProperty("context", "context", reader), partnerships = partnerships,
                    analyticsParameters = analyticsParameters ?: throw
                    Util.missingProperty("analyticsParameters", "analyticsParameters", reader),
                    depositDetails = depositDetails, membershipContext = membershipContext,
                    promotion = promotion, durations = durations, amenities = amenities)
        }
        // The parameter types follow the primary constructor in order, then the Int mask and the
        // marker type that Kotlin appends to its synthetic defaults constructor. A mismatch with
        // RoomPackage's declared parameters makes getDeclaredConstructor throw
        // NoSuchMethodException.
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef ?:
                RoomPackage::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, Price::class.java, List::class.java, PackageWithPrice::class.java,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Date::class.java, Boolean::class.javaPrimitiveType,
                CancellationPolicy::class.java, OrderInclusions::class.java, String::class.java,
                AvailabilityContext::class.java, List::class.java, RoomPackage.AnalyticsParams::class.java,
                DepositDetails::class.java, MembershipContext::class.java, Promotion::class.java,
                List::class.java, Amenities::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Passes mask0 so the synthetic constructor uses the declared default for every parameter
        // whose bit is still set; the trailing null fills the marker slot. For example, JSON
        // lacking only travelBy leaves bit 9 set, giving mask0 = -1063483 + 512 = -1062971, so
        // travelBy takes its default while the other eight keep their read values. Required
        // properties are still checked here, since this path is also reached when they are absent.
        return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
                caption, title ?: throw Util.missingProperty("title", "title", reader), price, tags,
                packageWithPrice, isFlightEnabled ?: throw Util.missingProperty("isFlightEnabled",
                "isFlightEnabled", reader), allowBNBL ?: throw Util.missingProperty("allowBNBL",
                "allowBNBL", reader), allowGifting ?: throw Util.missingProperty("allowGifting",
                "allowGifting", reader), travelBy, hasBonusInclusions ?:
                throw Util.missingProperty("hasBonusInclusions", "hasBonusInclusions", reader)
                , cancellationPolicy, inclusions, bookingToken, context ?: throw
                Util.missingProperty("context", "context", reader), partnerships,
                analyticsParameters ?: throw Util.missingProperty("analyticsParameters",
                "analyticsParameters", reader), depositDetails, membershipContext, promotion,
                durations, amenities, mask0, null)
    }

    /**
     * Writes every property in a fixed order, whether or not it equals a constructor default.
     * Whether null-valued names appear in the output depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: RoomPackage?) {
        // This adapter handles only non-null values; a nullable RoomPackage needs the nullSafe
        // wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The key strings must match the options table exactly, or output written here would be
        // skipped as unknown names when read back by fromJson.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("caption")
        nullableStringAdapter.toJson(writer, value_.caption)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("price")
        nullablePriceAdapter.toJson(writer, value_.price)
        writer.name("tags")
        nullableListOfTagAdapter.toJson(writer, value_.tags)
        writer.name("packageWithPrice")
        nullablePackageWithPriceAdapter.toJson(writer, value_.packageWithPrice)
        writer.name("isFlightEnabled")
        booleanAdapter.toJson(writer, value_.isFlightEnabled)
        writer.name("allowBNBL")
        booleanAdapter.toJson(writer, value_.allowBNBL)
        writer.name("allowGifting")
        booleanAdapter.toJson(writer, value_.allowGifting)
        writer.name("travelBy")
        nullableDateAdapter.toJson(writer, value_.travelBy)
        writer.name("hasBonusInclusions")
        booleanAdapter.toJson(writer, value_.hasBonusInclusions)
        writer.name("cancellationPolicy")
        nullableCancellationPolicyAdapter.toJson(writer, value_.cancellationPolicy)
        writer.name("inclusions")
        nullableOrderInclusionsAdapter.toJson(writer, value_.inclusions)
        writer.name("bookingToken")
        nullableStringAdapter.toJson(writer, value_.bookingToken)
        writer.name("context")
        availabilityContextAdapter.toJson(writer, value_.context)
        writer.name("partnerships")
        nullableListOfOfferPartnershipAdapter.toJson(writer, value_.partnerships)
        writer.name("analyticsParameters")
        analyticsParamsAdapter.toJson(writer, value_.analyticsParameters)
        writer.name("depositDetails")
        nullableDepositDetailsAdapter.toJson(writer, value_.depositDetails)
        writer.name("membershipContext")
        nullableMembershipContextAdapter.toJson(writer, value_.membershipContext)
        writer.name("promotion")
        nullablePromotionAdapter.toJson(writer, value_.promotion)
        writer.name("durations")
        nullableListOfBNBLDurationAdapter.toJson(writer, value_.durations)
        writer.name("amenities")
        nullableAmenitiesAdapter.toJson(writer, value_.amenities)
        writer.endObject()
    }
}
