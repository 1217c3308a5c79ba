/*
 * Converts Offer objects to and from JSON objects with Moshi, delegating each field to an adapter
 * that the constructor resolves once from the supplied Moshi instance. Reading matches each key
 * against a fixed option table by index and keeps the values in locals. It rejects explicit nulls
 * for required fields and records in two bitmasks which defaulted fields appeared. After the
 * object closes, the masks select either the primary constructor or Kotlin's synthetic defaults
 * constructor, which is found by reflection and cached, so absent fields take the defaults
 * declared on Offer. Writing emits every field in the option table's order through the same field
 * adapters.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Inclusions
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.Price
import com.bravaren.core.domain.model.search.OfferBanner
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

/**
 * Holds no per-call state except the cached constructor. The Moshi instance is used only while the
 * field adapters are resolved here, so one adapter instance can serve repeated reads and writes.
 */
class OfferJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Offer>() {
    /**
     * Key order fixes the indices that selectName returns in fromJson, so every when branch and
     * every mask bit depends on these positions, and inserting or reordering a name shifts all
     * later branches. Index n is also the field's parameter position in the Offer constructor,
     * which is why bit n of mask0, or bit n minus 32 of mask1, marks that field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "name",
        "offerDescription", "description", "locationShortDescription", "images", "tags",
        "property", "inclusions", "amenities", "price", "packageWithPrice", "durationLabel",
        "cancellationPolicy", "extraGuestSurchargePolicy", "allowBNBL", "travelBy", "context",
        "partnerships", "depositDetails", "propertyCategory", "propertySubCategory", "isPromoted",
        "availableRooms", "ratingSummary", "membershipContext", "promotionContext",
        "snowplowContexts", "banners", "image", "upsell", "title", "actionTitle")

    /**
     * The String lookup is the same one nullableStringAdapter uses. The non-null rule for id is
     * enforced by the check after the read, not by this adapter. The trailing "id" only labels the
     * lookup in Moshi's error message if no adapter is found.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val hotelTypeAdapter: JsonAdapter<HotelType> = moshi.adapter(HotelType::class.java,
        emptySet(), "type")

    /**
     * Shared by every optional text field: name, offerDescription, description,
     * locationShortDescription, durationLabel, extraGuestSurchargePolicy, title and actionTitle.
     * The "name" label only appears in lookup errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    /**
     * The type is non-null, but fromJson still checks the result, so an explicit JSON null for
     * images fails with an error that names the field.
     */
    private val listOfImageSpecAdapter: JsonAdapter<List<ImageSpec>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ImageSpec::class.java),
        emptySet(), "images")

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(),
        "tags")

    private val nullablePropertyAdapter: JsonAdapter<Offer.Property?> =
        moshi.adapter(Offer.Property::class.java, emptySet(), "property")

    private val nullableInclusionsAdapter: JsonAdapter<Inclusions?> =
        moshi.adapter(Inclusions::class.java, emptySet(), "inclusions")

    private val nullableAmenitiesAdapter: JsonAdapter<Amenities?> =
        moshi.adapter(Amenities::class.java, emptySet(), "amenities")

    private val nullablePriceAdapter: JsonAdapter<Price?> = moshi.adapter(Price::class.java,
        emptySet(), "price")

    private val nullablePackageWithPriceAdapter: JsonAdapter<PackageWithPrice?> =
        moshi.adapter(PackageWithPrice::class.java, emptySet(), "packageWithPrice")

    private val nullableCancellationPolicyAdapter: JsonAdapter<CancellationPolicy?> =
        moshi.adapter(CancellationPolicy::class.java, emptySet(), "cancellationPolicy")

    /**
     * One adapter serves both allowBNBL and isPromoted. A null result from either read is turned
     * into an unexpectedNull error in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "allowBNBL")

    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
        emptySet(), "travelBy")

    private val listOfAvailabilityContextAdapter: JsonAdapter<List<AvailabilityContext>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AvailabilityContext::class.java),
        emptySet(), "context")

    private val nullableListOfOfferPartnershipAdapter: JsonAdapter<List<Offer.OfferPartnership>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        Offer.OfferPartnership::class.java), emptySet(), "partnerships")

    private val nullableDepositDetailsAdapter: JsonAdapter<DepositDetails?> =
        moshi.adapter(DepositDetails::class.java, emptySet(), "depositDetails")

    private val nullablePropertyCategoryAdapter: JsonAdapter<PropertyCategory?> =
        moshi.adapter(PropertyCategory::class.java, emptySet(), "propertyCategory")

    private val nullablePropertySubCategoryAdapter: JsonAdapter<PropertySubCategory?> =
        moshi.adapter(PropertySubCategory::class.java, emptySet(), "propertySubCategory")

    /**
     * Looked up with the boxed Integer class so that the adapter's type can be Int? and
     * availableRooms can round-trip as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "availableRooms")

    private val nullableRatingSummaryAdapter: JsonAdapter<RatingSummary?> =
        moshi.adapter(RatingSummary::class.java, emptySet(), "ratingSummary")

    private val nullableMembershipContextAdapter: JsonAdapter<MembershipContext?> =
        moshi.adapter(MembershipContext::class.java, emptySet(), "membershipContext")

    private val nullablePromotionContextAdapter: JsonAdapter<PromotionContext?> =
        moshi.adapter(PromotionContext::class.java, emptySet(), "promotionContext")

    private val nullableListOfSnowplowRemoteContextAdapter: JsonAdapter<List<SnowplowRemoteContext>?>
    =
        moshi.adapter(Types.newParameterizedType(List::class.java, SnowplowRemoteContext::class.java),
        emptySet(), "snowplowContexts")

    private val nullableListOfOfferBannerAdapter: JsonAdapter<List<OfferBanner>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OfferBanner::class.java),
        emptySet(), "banners")

    private val nullableImageSpecAdapter: JsonAdapter<ImageSpec?> =
        moshi.adapter(ImageSpec::class.java, emptySet(), "image")

    private val nullableUpsellAdapter: JsonAdapter<Upsell?> = moshi.adapter(Upsell::class.java,
        emptySet(), "upsell")

    /**
     * Caches the synthetic constructor that takes the 34 Offer parameters, then two Int masks and
     * the marker type, so the reflective lookup runs at most once per adapter in the usual case.
     * Volatile makes a stored reference visible to other threads. Concurrent first calls may each
     * look it up and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Offer>? = null

    /**
     * The reader must be positioned at an object's start, and the call consumes through the
     * closing brace before building anything. Required id and type throw unexpectedNull when given
     * JSON null and missingProperty when absent. Every other absent field becomes a null local or
     * a constructor default.
     */
    override fun fromJson(reader: JsonReader): Offer {
        // A set bit n means parameter n should take its Offer default. Both masks therefore start
        // with every bit set, and a branch clears a bit only when its defaulted key is read. mask1
        // covers parameters 32 and 33, title and actionTitle.
        var mask0 = -1
        var mask1 = -1
        var id: String? = null
        var type: HotelType? = null
        var name: String? = null
        var offerDescription: String? = null
        var description: String? = null
        var locationShortDescription: String? = null
        var images: List<ImageSpec>? = null
        var tags: List<Tag>? = null
        var property: Offer.Property? = null
        var inclusions: Inclusions? = null
        var amenities: Amenities? = null
        var price: Price? = null
        var packageWithPrice: PackageWithPrice? = null
        var durationLabel: String? = null
        var cancellationPolicy: CancellationPolicy? = null
        var extraGuestSurchargePolicy: String? = null
        // False is only a placeholder. When the key is absent, bit 16 stays set and the defaults
        // constructor replaces the value with Offer's own default.
        var allowBNBL = false
        var travelBy: Date? = null
        var context: List<AvailabilityContext>? = null
        var partnerships: List<Offer.OfferPartnership>? = null
        var depositDetails: DepositDetails? = null
        var propertyCategory: PropertyCategory? = null
        var propertySubCategory: PropertySubCategory? = null
        var isPromoted = false
        var availableRooms: Int? = null
        var ratingSummary: RatingSummary? = null
        var membershipContext: MembershipContext? = null
        var promotionContext: PromotionContext? = null
        var snowplowContexts: List<SnowplowRemoteContext>? = null
        var banners: List<OfferBanner>? = null
        var image: ImageSpec? = null
        var upsell: Upsell? = null
        var title: String? = null
        var actionTitle: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the option's index, or -1 for a key that is not in the table. A
            // repeated key overwrites the earlier value, and clearing its mask bit a second time
            // changes nothing.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, nested objects
                    // included, so extra fields in the payload do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected at once. An absent id is caught later by
                    // missingProperty when the Offer is built.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    type = hotelTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> name = nullableStringAdapter.fromJson(reader)
                3 -> offerDescription = nullableStringAdapter.fromJson(reader)
                4 -> description = nullableStringAdapter.fromJson(reader)
                5 -> locationShortDescription = nullableStringAdapter.fromJson(reader)
                6 -> {
                    images = listOfImageSpecAdapter.fromJson(reader)
                    if (images == null) {
                        throw Util.unexpectedNull("images", "images", reader)
                    }
                    // 0x40 is bit 6, the position of images in both the options table and the
                    // constructor. Clearing it tells the defaults constructor that the value was
                    // supplied.
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> tags = nullableListOfTagAdapter.fromJson(reader)
                8 -> property = nullablePropertyAdapter.fromJson(reader)
                9 -> inclusions = nullableInclusionsAdapter.fromJson(reader)
                10 -> amenities = nullableAmenitiesAdapter.fromJson(reader)
                11 -> price = nullablePriceAdapter.fromJson(reader)
                12 -> packageWithPrice = nullablePackageWithPriceAdapter.fromJson(reader)
                13 -> durationLabel = nullableStringAdapter.fromJson(reader)
                14 -> cancellationPolicy = nullableCancellationPolicyAdapter.fromJson(reader)
                15 -> extraGuestSurchargePolicy = nullableStringAdapter.fromJson(reader)
                16 -> {
                    allowBNBL = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("allowBNBL", "allowBNBL", reader)
                    // 0x10000 is bit 16, allowBNBL's index.
                    mask0 = mask0 and 0x10000.inv()
                }
                17 -> travelBy = nullableDateAdapter.fromJson(reader)
                18 -> {
                    context = listOfAvailabilityContextAdapter.fromJson(reader)
                    if (context == null) {
                        throw Util.unexpectedNull("context", "context", reader)
                    }
                    // 0x40000 is bit 18, for context. As with images, an absent context keeps its
                    // bit set and gets the Offer default instead of an error, while an explicit
                    // null is an error.
                    mask0 = mask0 and 0x40000.inv()
                }
                19 -> partnerships = nullableListOfOfferPartnershipAdapter.fromJson(reader)
                20 -> depositDetails = nullableDepositDetailsAdapter.fromJson(reader)
                21 -> propertyCategory = nullablePropertyCategoryAdapter.fromJson(reader)
                22 -> propertySubCategory = nullablePropertySubCategoryAdapter.fromJson(reader)
                23 -> {
                    isPromoted = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isPromoted", "isPromoted", reader)
                    // 0x800000 is bit 23, isPromoted's index.
                    mask0 = mask0 and 0x800000.inv()
                }
                // availableRooms has no mask bit, so an absent key is simply passed on as null.
                24 -> availableRooms = nullableIntAdapter.fromJson(reader)
                25 -> ratingSummary = nullableRatingSummaryAdapter.fromJson(reader)
                26 -> {
                    // From membershipContext at index 26 onward, each key clears its bit even when
                    // its value is JSON null. An explicit null therefore overrides the Offer
                    // default, while an absent key keeps it.
                    membershipContext = nullableMembershipContextAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000000.inv()
                }
                27 -> {
                    promotionContext = nullablePromotionContextAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000000.inv()
                }
                28 -> {
                    snowplowContexts = nullableListOfSnowplowRemoteContextAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000000.inv()
                }
                29 -> {
                    banners = nullableListOfOfferBannerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20000000.inv()
                }
                30 -> {
                    image = nullableImageSpecAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40000000.inv()
                }
                31 -> {
                    upsell = nullableUpsellAdapter.fromJson(reader)
                    // Bit 31 is the sign bit. The literal 0x80000000 does not fit an Int, so
                    // Kotlin types it as Long, and toInt() is needed before inverting to get an
                    // Int mask.
                    mask0 = mask0 and 0x80000000.toInt().inv()
                }
                32 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // Index 32 wraps to bit 0 of the second mask, and actionTitle at index 33 uses
                    // bit 1.
                    mask1 = mask1 and 0x0000001.inv()
                }
                33 -> {
                    actionTitle = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x0000002.inv()
                }
            }
        }
        // Construction waits until the whole object is consumed, because keys may arrive in any
        // order and each one may set a local or clear a mask bit.
        reader.endObject()
        // Every defaulted parameter was present, so the primary constructor can be used directly.
        if (mask0 == 0x037AFFBF && mask1 == 0xFFFFFFFC.toInt()) {
            // Worked value: clearing bits 6, 16, 18, 23 and 26 through 31 from all ones gives
            // 0x037AFFBF, and clearing bits 0 and 1 gives 0xFFFFFFFC. The test above therefore
            // passes only when all ten masked keys of mask0 and both of mask1 were read, and bits
            // of parameters without defaults stay set and are not compared against anything else.
            // The casts on images and context hold because both keys were read and passed their
            // null checks.
            return Offer(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                name = name,
                offerDescription = offerDescription,
                description = description,
                locationShortDescription = locationShortDescription,
                images = images as List<ImageSpec>,
                tags = tags,
                property = property,
                inclusions = inclusions,
                amenities = amenities,
                price = price,
                packageWithPrice = packageWithPrice,
                durationLabel = durationLabel,
                cancellationPolicy = cancellationPolicy,
                extraGuestSurchargePolicy = extraGuestSurchargePolicy,
                allowBNBL = allowBNBL,
                travelBy = travelBy,
                context = context as List<AvailabilityContext>,
                partnerships = partnerships,
                depositDetails = depositDetails,
                propertyCategory = propertyCategory,
                propertySubCategory = propertySubCategory,
                isPromoted = isPromoted,
                availableRooms = availableRooms,
                ratingSummary = ratingSummary,
                membershipContext = membershipContext,
                promotionContext = promotionContext,
                snowplowContexts = snowplowContexts,
                banners = banners,
                image = image,
                upsell = upsell,
                title = title,
                actionTitle = actionTitle
            )
        } else {
            // Some defaulted parameters were absent; use the synthetic defaults constructor with the masks.
            val localConstructor = constructorRef ?:
                Offer::class.java.getDeclaredConstructor(String::class.java, HotelType::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                List::class.java, List::class.java, Offer.Property::class.java,
                Inclusions::class.java,Amenities::class.java, Price::class.java,
                PackageWithPrice::class.java, String::class.java, CancellationPolicy::class.java,
                String::class.java, Boolean::class.javaPrimitiveType, Date::class.java, List::class.java,
                List::class.java, DepositDetails::class.java, PropertyCategory::class.java,
                PropertySubCategory::class.java, Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType, RatingSummary::class.java, MembershipContext::class.java,
                PromotionContext::class.java, List::class.java, List::class.java, ImageSpec::class.java,
                Upsell::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .apply { constructorRef = this }
            // Arguments follow constructor order, then the two masks, then null for the marker
            // parameter. Where a mask bit is set, the constructor uses Offer's default whatever
            // value is passed, which is why a null images or context or a placeholder false can
            // appear here. For example, a payload with only id, type and images leaves mask0 at
            // 0xFFFFFFBF, so allowBNBL, context, isPromoted and bits 26 to 31 all take defaults.
            // The booleans travel boxed through the reflective call and are unboxed for the
            // primitive parameters.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                type ?: throw Util.missingProperty("type", "type", reader),
                name,
                offerDescription,
                description,
                locationShortDescription,
                images,
                tags,
                property,
                inclusions,
                amenities,
                price,
                packageWithPrice,
                durationLabel,
                cancellationPolicy,
                extraGuestSurchargePolicy,
                allowBNBL,
                travelBy,
                context,
                partnerships,
                depositDetails,
                propertyCategory,
                propertySubCategory,
                isPromoted,
                availableRooms,
                ratingSummary,
                membershipContext,
                promotionContext,
                snowplowContexts,
                banners,
                image,
                upsell,
                title,
                actionTitle,
                mask0,
                mask1,
                null);
        }
    }

    /**
     * Writes every field in options order, whatever its value. Null fields are handed to the
     * writer, whose serializeNulls setting decides whether their keys appear at all.
     */
    override fun toJson(writer: JsonWriter, value_: Offer?) {
        // Only a non-null Offer can be written. Writing a JSON null for a nullable Offer is left
        // to a wrapping adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each name call must be followed by exactly one value from the matching field adapter, or
        // the writer's object state goes out of step.
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        hotelTypeAdapter.toJson(writer, value_.type)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("offerDescription")
        nullableStringAdapter.toJson(writer, value_.offerDescription)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("locationShortDescription")
        nullableStringAdapter.toJson(writer, value_.locationShortDescription)
        writer.name("images")
        listOfImageSpecAdapter.toJson(writer, value_.images)
        writer.name("tags")
        nullableListOfTagAdapter.toJson(writer, value_.tags)
        writer.name("property")
        nullablePropertyAdapter.toJson(writer, value_.property)
        writer.name("inclusions")
        nullableInclusionsAdapter.toJson(writer, value_.inclusions)
        writer.name("amenities")
        nullableAmenitiesAdapter.toJson(writer, value_.amenities)
        writer.name("price")
        nullablePriceAdapter.toJson(writer, value_.price)
        writer.name("packageWithPrice")
        nullablePackageWithPriceAdapter.toJson(writer, value_.packageWithPrice)
        writer.name("durationLabel")
        nullableStringAdapter.toJson(writer, value_.durationLabel)
        writer.name("cancellationPolicy")
        nullableCancellationPolicyAdapter.toJson(writer, value_.cancellationPolicy)
        writer.name("extraGuestSurchargePolicy")
        nullableStringAdapter.toJson(writer, value_.extraGuestSurchargePolicy)
        writer.name("allowBNBL")
        // The booleans are always written. An Offer read back from this output therefore gets
        // explicit allowBNBL and isPromoted values instead of constructor defaults.
        booleanAdapter.toJson(writer, value_.allowBNBL)
        writer.name("travelBy")
        nullableDateAdapter.toJson(writer, value_.travelBy)
        writer.name("context")
        // context and images are non-null properties, so they always produce a value. When
        // fromJson reads them back, their mask bits are cleared.
        listOfAvailabilityContextAdapter.toJson(writer, value_.context)
        writer.name("partnerships")
        nullableListOfOfferPartnershipAdapter.toJson(writer, value_.partnerships)
        writer.name("depositDetails")
        nullableDepositDetailsAdapter.toJson(writer, value_.depositDetails)
        writer.name("propertyCategory")
        nullablePropertyCategoryAdapter.toJson(writer, value_.propertyCategory)
        writer.name("propertySubCategory")
        nullablePropertySubCategoryAdapter.toJson(writer, value_.propertySubCategory)
        writer.name("isPromoted")
        booleanAdapter.toJson(writer, value_.isPromoted)
        writer.name("availableRooms")
        // A null availableRooms goes through the boxed Integer adapter, so reading the output back
        // yields null again.
        nullableIntAdapter.toJson(writer, value_.availableRooms)
        writer.name("ratingSummary")
        nullableRatingSummaryAdapter.toJson(writer, value_.ratingSummary)
        writer.name("membershipContext")
        nullableMembershipContextAdapter.toJson(writer, value_.membershipContext)
        writer.name("promotionContext")
        nullablePromotionContextAdapter.toJson(writer, value_.promotionContext)
        writer.name("snowplowContexts")
        nullableListOfSnowplowRemoteContextAdapter.toJson(writer, value_.snowplowContexts)
        writer.name("banners")
        nullableListOfOfferBannerAdapter.toJson(writer, value_.banners)
        writer.name("image")
        nullableImageSpecAdapter.toJson(writer, value_.image)
        writer.name("upsell")
        nullableUpsellAdapter.toJson(writer, value_.upsell)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("actionTitle")
        nullableStringAdapter.toJson(writer, value_.actionTitle)
        writer.endObject()
    }

    override fun toString(): String {
        // The 27 is the capacity hint for the builder. It equals the length of the appended text,
        // 20 characters for GeneratedJsonAdapter plus 7 for (Offer).
        return buildString(27) {
            append("GeneratedJsonAdapter(Offer)")
        }
    }

}
