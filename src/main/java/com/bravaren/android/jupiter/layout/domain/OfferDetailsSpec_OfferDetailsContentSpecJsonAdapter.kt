/*
 * Converts OfferDetailsSpec.OfferDetailsContentSpec to and from a JSON object with Moshi. The init
 * block asks the Moshi instance once for one delegate adapter per field type, and fromJson and
 * toJson both reuse them, so each field's wire format is whatever Moshi has registered for its
 * type. fromJson collects each key's value into a local and records in a bit mask which defaulted
 * parameters were absent. It then calls the constructor directly, or calls Kotlin's
 * default-argument constructor through reflection when a default is needed, caching that
 * constructor in constructorRef. toJson writes all 32 keys in the same order as the options table.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.VideoSpec
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.PromotionContext
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RatingSummary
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

class OfferDetailsSpec_OfferDetailsContentSpecJsonAdapter(moshi: Moshi) :
        JsonAdapter<OfferDetailsSpec.OfferDetailsContentSpec>() {
    /**
     * Key table for selectName. The position of each name is the branch index matched in fromJson.
     * For a defaulted parameter it is also the bit cleared in mask0, because the list follows the
     * constructor's parameter order. Reordering entries breaks both.
     */
    private val options: JsonReader.Options
    /**
     * Shared by id, name, locationShortDescription and saleUnit; fromJson rejects a JSON null from
     * it for each of those keys.
     */
    private val stringAdapter: JsonAdapter<String>
    /**
     * Used only for the required contentType key, so a JSON null there throws instead of yielding
     * null.
     */
    private val hotelTypeAdapter: JsonAdapter<HotelType>
    private val nullablePropertySubCategoryAdapter: JsonAdapter<PropertySubCategory?>
    /**
     * Shared by title, durationLabel and extraGuestSurchargePolicy, where a JSON null is kept as
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?>
    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?>
    /**
     * Non-null list type: images is required, and an explicit null fails rather than becoming an
     * empty list.
     */
    private val listOfImageSpecAdapter: JsonAdapter<List<ImageSpec>>
    private val nullableVideoSpecAdapter: JsonAdapter<VideoSpec?>
    private val propertyAdapter: JsonAdapter<Offer.Property>
    private val nullablePriceAdapter: JsonAdapter<Price?>
    /**
     * Shared by all six Boolean fields; a JSON null for any of them throws unexpectedNull, even
     * for those that have a default.
     */
    private val booleanAdapter: JsonAdapter<Boolean>
    private val nullableDateAdapter: JsonAdapter<Date?>
    private val nullableListOfAvailabilityContextAdapter: JsonAdapter<List<AvailabilityContext>?>
    private val imageSpecAdapter: JsonAdapter<ImageSpec>
    private val nullableOfferDetailsLocationAdapter:
            JsonAdapter<OfferDetailsSpec.OfferDetailsLocation?>
    private val nullableOfferDetailsFlightPackageAdapter:
            JsonAdapter<OfferDetailsSpec.OfferDetailsFlightPackage?>
    private val nullableOfferDetailsSchedulesAdapter:
            JsonAdapter<OfferDetailsSpec.OfferDetailsSchedules?>
    private val nullablePackageWithPriceAdapter: JsonAdapter<PackageWithPrice?>
    private val nullableIntAdapter: JsonAdapter<Int?>
    private val nullableRatingSummaryAdapter: JsonAdapter<RatingSummary?>
    private val nullableMembershipContextAdapter: JsonAdapter<MembershipContext?>
    private val nullablePromotionContextAdapter: JsonAdapter<PromotionContext?>
    private val nullableListOfOfferBannerAdapter: JsonAdapter<List<OfferBanner>?>
    @Volatile
    private var constructorRef:
            Constructor<OfferDetailsSpec.OfferDetailsContentSpec>? = null
    init {
        val options = JsonReader.Options.of("id", "contentType", "propertySubCategory", "title",
                "name", "tags", "images", "video", "property", "price", "allowBNBL",
                "allowGifting", "locationShortDescription", "shouldDisplayValue", "saleUnit",
                "durationLabel", "travelBy", "context", "panelImage", "location", "flights",
                "schedules", "extraGuestSurchargePolicy", "packageWithPrice", "viewedToday",
                "ratingSummary", "membershipContext", "isPromoted", "promotionContext",
                "enableSupportLinks", "shouldFetchRecommendations", "banners")
        this.options = options
        // The third argument names the field for Moshi's error message if no adapter can be found
        // for the requested type.
        val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
        this.stringAdapter = stringAdapter
        val hotelTypeAdapter = moshi.adapter<HotelType>(HotelType::class.java,
                emptySet(), "contentType")
        this.hotelTypeAdapter = hotelTypeAdapter
        val nullablePropertySubCategoryAdapter =
                moshi.adapter<PropertySubCategory?>(PropertySubCategory::class.java, emptySet(),
                "propertySubCategory")
        this.nullablePropertySubCategoryAdapter = nullablePropertySubCategoryAdapter
        val nullableStringAdapter = moshi.adapter<String?>(String::class.java,
                emptySet(), "title")
        this.nullableStringAdapter = nullableStringAdapter
        // Types.newParameterizedType keeps the element type, so Moshi returns a list adapter that
        // reads each element as Tag rather than as an untyped value.
        val nullableListOfTagAdapter = moshi.adapter<List<Tag>?>(Types.newParameterizedType(
                List::class.java, Tag::class.java), emptySet(), "tags")
        this.nullableListOfTagAdapter = nullableListOfTagAdapter
        val listOfImageSpecAdapter = moshi.adapter<List<ImageSpec>>(
                Types.newParameterizedType(List::class.java, ImageSpec::class.java),
                emptySet(), "images")
        this.listOfImageSpecAdapter = listOfImageSpecAdapter
        val nullableVideoSpecAdapter = moshi.adapter<VideoSpec?>(VideoSpec::class.java,
                emptySet(), "video")
        this.nullableVideoSpecAdapter = nullableVideoSpecAdapter
        val propertyAdapter = moshi.adapter<Offer.Property>(Offer.Property::class.java,
                emptySet(), "property")
        this.propertyAdapter = propertyAdapter
        val nullablePriceAdapter = moshi.adapter<Price?>(Price::class.java,
                emptySet(), "price")
        this.nullablePriceAdapter = nullablePriceAdapter
        val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java,
                emptySet(), "allowBNBL")
        this.booleanAdapter = booleanAdapter
        val nullableDateAdapter = moshi.adapter<Date?>(Date::class.java,
                emptySet(), "travelBy")
        this.nullableDateAdapter = nullableDateAdapter
        val nullableListOfAvailabilityContextAdapter = moshi.adapter<List<AvailabilityContext>?>(
                Types.newParameterizedType(List::class.java, AvailabilityContext::class.java),
                emptySet(), "context")
        this.nullableListOfAvailabilityContextAdapter = nullableListOfAvailabilityContextAdapter
        val imageSpecAdapter = moshi.adapter<ImageSpec>(ImageSpec::class.java,
                emptySet(), "panelImage")
        this.imageSpecAdapter = imageSpecAdapter
        val nullableOfferDetailsLocationAdapter =
                moshi.adapter<OfferDetailsSpec.OfferDetailsLocation?>(
                OfferDetailsSpec.OfferDetailsLocation::class.java, emptySet(), "location")
        this.nullableOfferDetailsLocationAdapter = nullableOfferDetailsLocationAdapter
        val nullableOfferDetailsFlightPackageAdapter =
                moshi.adapter<OfferDetailsSpec.OfferDetailsFlightPackage?>(
                OfferDetailsSpec.OfferDetailsFlightPackage::class.java, emptySet(), "flights")
        this.nullableOfferDetailsFlightPackageAdapter = nullableOfferDetailsFlightPackageAdapter
        val nullableOfferDetailsSchedulesAdapter =
                moshi.adapter<OfferDetailsSpec.OfferDetailsSchedules?>(
                OfferDetailsSpec.OfferDetailsSchedules::class.java, emptySet(), "schedules")
        this.nullableOfferDetailsSchedulesAdapter = nullableOfferDetailsSchedulesAdapter
        val nullablePackageWithPriceAdapter = moshi.adapter<PackageWithPrice?>(
                PackageWithPrice::class.java, emptySet(), "packageWithPrice")
        this.nullablePackageWithPriceAdapter = nullablePackageWithPriceAdapter
        // Uses Int's boxed class rather than the primitive, so a JSON null for viewedToday can be
        // represented.
        val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(),
                "viewedToday")
        this.nullableIntAdapter = nullableIntAdapter
        val nullableRatingSummaryAdapter = moshi.adapter<RatingSummary?>(RatingSummary::class.java,
                emptySet(), "ratingSummary")
        this.nullableRatingSummaryAdapter = nullableRatingSummaryAdapter
        val nullableMembershipContextAdapter =
                moshi.adapter<MembershipContext?>(MembershipContext::class.java, emptySet(),
                "membershipContext")
        this.nullableMembershipContextAdapter = nullableMembershipContextAdapter
        val nullablePromotionContextAdapter =
                moshi.adapter<PromotionContext?>(PromotionContext::class.java, emptySet(),
                "promotionContext")
        this.nullablePromotionContextAdapter = nullablePromotionContextAdapter
        val nullableListOfOfferBannerAdapter =
                moshi.adapter<List<OfferBanner>?>(Types.newParameterizedType(List::class.java,
                OfferBanner::class.java), emptySet(), "banners")
        this.nullableListOfOfferBannerAdapter = nullableListOfOfferBannerAdapter
    }

    /**
     * Produces "GeneratedJsonAdapter(OfferDetailsSpec.OfferDetailsContentSpec)", which is exactly
     * 62 characters, the capacity handed to buildString.
     */
    override fun toString(): String {
        return buildString(62) {
            append("GeneratedJsonAdapter(").append("OfferDetailsSpec.OfferDetailsContentSpec")
            append(')')
        }
    }

    /**
     * Reads one JSON object into a content spec. Keys may arrive in any order, and a repeated key
     * overwrites the earlier value. The required keys (id, contentType, name, images, property,
     * allowBNBL, allowGifting, locationShortDescription, saleUnit, panelImage) throw
     * unexpectedNull when given as JSON null and missingProperty when absent. Nullable keys
     * without a default simply stay null when absent.
     */
    override fun fromJson(reader: JsonReader): OfferDetailsSpec.OfferDetailsContentSpec {
        var id: String? = null
        var contentType: HotelType? = null
        var propertySubCategory: PropertySubCategory? = null
        var title: String? = null
        var name: String? = null
        var tags: List<Tag>? = null
        var images: List<ImageSpec>? = null
        var video: VideoSpec? = null
        var property: Offer.Property? = null
        var price: Price? = null
        var allowBNBL: Boolean? = null
        var allowGifting: Boolean? = null
        var locationShortDescription: String? = null
        // Starts as false, not null, so the value passed for an absent key can fill a primitive
        // boolean slot in the reflective call. The constructor ignores it because the mask bit
        // stays set. isPromoted, enableSupportLinks and shouldFetchRecommendations follow the same
        // rule.
        var shouldDisplayValue: Boolean? = false
        var saleUnit: String? = null
        var durationLabel: String? = null
        var travelBy: Date? = null
        var context: List<AvailabilityContext>? = null
        var panelImage: ImageSpec? = null
        var location: OfferDetailsSpec.OfferDetailsLocation? = null
        var flights: OfferDetailsSpec.OfferDetailsFlightPackage? = null
        var schedules: OfferDetailsSpec.OfferDetailsSchedules? = null
        var extraGuestSurchargePolicy: String? = null
        var packageWithPrice: PackageWithPrice? = null
        var viewedToday: Int? = null
        var ratingSummary: RatingSummary? = null
        var membershipContext: MembershipContext? = null
        var isPromoted: Boolean? = false
        var promotionContext: PromotionContext? = null
        var enableSupportLinks: Boolean? = false
        var shouldFetchRecommendations: Boolean? = false
        var banners: List<OfferBanner>? = null
        // One bit per constructor parameter, all starting set. Reading a defaulted key clears its
        // bit, even when the value is JSON null, so a bit still set at the end means the declared
        // default is wanted.
        var mask0 = -1
        // Throws if the next token is not an object start, so a top-level array or primitive is
        // rejected before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching options entry, or -1 for a key not in
            // the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key, skipName must consume the name before skipValue drops
                    // its value; unknown keys are ignored rather than reported.
                    reader.skipName()
                    reader.skipValue()
                }
                // Required key: an explicit JSON null throws here, while an absent key is only
                // detected after the loop.
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> contentType = hotelTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("contentType", "contentType",
                        reader)
                2 -> propertySubCategory = nullablePropertySubCategoryAdapter.fromJson(reader)
                3 -> title = nullableStringAdapter.fromJson(reader)
                4 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                // Clearing bit 5 (0xffffffdf) marks tags as supplied. A JSON null also clears it,
                // so the result holds null rather than the declared default.
                5 -> {
                    tags = nullableListOfTagAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> images = listOfImageSpecAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("images", "images", reader)
                7 -> {
                    video = nullableVideoSpecAdapter.fromJson(reader)
                    // Bit 7 for video; price (bit 9) and shouldDisplayValue (bit 13) follow the
                    // same rule, with the parameter index as the bit number.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                // The error message reports the name property_ alongside the JSON key property.
                8 -> property = propertyAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("property_", "property", reader)
                9 -> {
                    price = nullablePriceAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> allowBNBL = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("allowBNBL", "allowBNBL", reader)
                11 -> allowGifting = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("allowGifting", "allowGifting", reader)
                12 -> locationShortDescription = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("locationShortDescription",
                        "locationShortDescription", reader)
                13 -> {
                    // A JSON null here throws even though the parameter has a default; only a
                    // missing key selects the default.
                    shouldDisplayValue = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("shouldDisplayValue", "shouldDisplayValue", reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> saleUnit = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("saleUnit", "saleUnit", reader)
                15 -> durationLabel = nullableStringAdapter.fromJson(reader)
                // Parsed by whatever adapter the Moshi instance has registered for Date, so the
                // accepted text format depends on that registration.
                16 -> travelBy = nullableDateAdapter.fromJson(reader)
                17 -> context = nullableListOfAvailabilityContextAdapter.fromJson(reader)
                // panelImage is required, unlike video, so a missing or null value fails the whole
                // parse.
                18 -> panelImage = imageSpecAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("panelImage", "panelImage", reader)
                19 -> location = nullableOfferDetailsLocationAdapter.fromJson(reader)
                20 -> flights = nullableOfferDetailsFlightPackageAdapter.fromJson(reader)
                21 -> schedules = nullableOfferDetailsSchedulesAdapter.fromJson(reader)
                22 -> {
                    extraGuestSurchargePolicy = nullableStringAdapter.fromJson(reader)
                    // Bits 22 through 31 are cleared for the ten trailing defaulted parameters,
                    // one per branch, from extraGuestSurchargePolicy to banners.
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    packageWithPrice = nullablePackageWithPriceAdapter.fromJson(reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    viewedToday = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    ratingSummary = nullableRatingSummaryAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
                26 -> {
                    membershipContext = nullableMembershipContextAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfbffffff.toInt()
                }
                27 -> {
                    isPromoted = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isPromoted", "isPromoted", reader)
                    mask0 = mask0 and 0xf7ffffff.toInt()
                }
                28 -> {
                    promotionContext = nullablePromotionContextAdapter.fromJson(reader)
                    mask0 = mask0 and 0xefffffff.toInt()
                }
                29 -> {
                    enableSupportLinks = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("enableSupportLinks", "enableSupportLinks", reader)
                    mask0 = mask0 and 0xdfffffff.toInt()
                }
                30 -> {
                    shouldFetchRecommendations = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("shouldFetchRecommendations",
                            "shouldFetchRecommendations", reader)
                    mask0 = mask0 and 0xbfffffff.toInt()
                }
                31 -> {
                    banners = nullableListOfOfferBannerAdapter.fromJson(reader)
                    // 0x7fffffff clears bit 31, the sign bit, for banners. It needs no toInt
                    // because the literal already fits in Int.
                    mask0 = mask0 and 0x7fffffff
                }
            }
        }
        // Consumes the closing brace; an object that is truncated or unbalanced fails here, before
        // either constructor is called.
        reader.endObject()
        // 0x003fdd5f equals -1 with all 13 defaulted bits (5, 7, 9, 13 and 22 to 31) cleared, so
        // equality means every defaulted key was present. For example, JSON lacking only banners
        // leaves mask0 = 0x803fdd5f, which fails the test and takes the reflective path.
        if (mask0 == 0x003fdd5f) {
            // All parameters with defaults are set, invoke the constructor directly
            return OfferDetailsSpec.OfferDetailsContentSpec(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    contentType = contentType ?: throw Util.missingProperty("contentType",
                        "contentType", reader),
                    propertySubCategory = propertySubCategory,
                    title = title,
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    tags = tags,
                    images = images ?: throw Util.missingProperty("images", "images", reader),
                    video = video,
                    property= property ?: throw Util.missingProperty("property_", "property",
                        reader),
                    price = price,
                    allowBNBL = allowBNBL ?: throw Util.missingProperty("allowBNBL", "allowBNBL",
                        reader),
                    allowGifting = allowGifting ?: throw Util.missingProperty("allowGifting",
                        "allowGifting", reader),
                    locationShortDescription = locationShortDescription
                            ?: throw Util.missingProperty("locationShortDescription",
                            "locationShortDescription", reader),
                    shouldDisplayValue = shouldDisplayValue!!,
                    saleUnit = saleUnit ?: throw Util.missingProperty("saleUnit", "saleUnit",
                        reader),
                    durationLabel = durationLabel,
                    travelBy = travelBy,
                    context = context,
                    panelImage = panelImage ?: throw Util.missingProperty("panelImage", "panelImage",
                        reader),
                    location = location,
                    flights = flights,
                    schedules = schedules,
                    extraGuestSurchargePolicy = extraGuestSurchargePolicy,
                    packageWithPrice = packageWithPrice,
                    viewedToday = viewedToday,
                    ratingSummary = ratingSummary,
                    membershipContext = membershipContext,
                    isPromoted = isPromoted!!,
                    promotionContext = promotionContext,
                    enableSupportLinks = enableSupportLinks!!,
                    shouldFetchRecommendations = shouldFetchRecommendations!!,
                    banners = banners
            )
        } else {
            // The type list must match the default-argument constructor exactly: the 32 declared
            // parameters, then a primitive int mask and the marker type. Boolean::class.java
            // denotes primitive boolean, while viewedToday uses the boxed Integer. If a parameter
            // is added, removed or retyped without updating this list, the lookup throws
            // NoSuchMethodException at runtime.
            @Suppress("UNCHECKED_CAST", "RedundantSuppression")
            val localConstructor: Constructor<OfferDetailsSpec.OfferDetailsContentSpec> =
                this.constructorRef ?: OfferDetailsSpec.OfferDetailsContentSpec::class.java
                .getDeclaredConstructor(String::class.java, HotelType::class.java,
                PropertySubCategory::class.java, String::class.java, String::class.java,
                List::class.java, List::class.java, VideoSpec::class.java,
                Offer.Property::class.java, Price::class.java, Boolean::class.java,
                Boolean::class.java, String::class.java, Boolean::class.java, String::class.java,
                String::class.java, Date::class.java, List::class.java, ImageSpec::class.java,
                OfferDetailsSpec.OfferDetailsLocation::class.java,
                OfferDetailsSpec.OfferDetailsFlightPackage::class.java,
                OfferDetailsSpec.OfferDetailsSchedules::class.java, String::class.java,
                PackageWithPrice::class.java, Int::class.javaObjectType,
                RatingSummary::class.java, MembershipContext::class.java, Boolean::class.java,
                PromotionContext::class.java, Boolean::class.java, Boolean::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // mask0 tells the constructor which parameters still need their declared defaults;
            // with 0x803fdd5f, only banners is defaulted. The trailing null fills the marker slot.
            // Required values are checked before the invocation. Any exception thrown inside the
            // constructor arrives wrapped in InvocationTargetException, unlike on the direct path.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                contentType ?: throw Util.missingProperty("contentType", "contentType", reader),
                propertySubCategory,
                title,
                name ?: throw Util.missingProperty("name", "name", reader),
                tags,
                images ?: throw Util.missingProperty("images", "images", reader),
                video,
                property ?: throw Util.missingProperty("property_", "property", reader),
                price,
                allowBNBL ?: throw Util.missingProperty("allowBNBL", "allowBNBL", reader),
                allowGifting ?: throw Util.missingProperty("allowGifting", "allowGifting", reader),
                locationShortDescription ?: throw
                    Util.missingProperty("locationShortDescription", "locationShortDescription",
                    reader),
                shouldDisplayValue,
                saleUnit ?: throw Util.missingProperty("saleUnit", "saleUnit", reader),
                durationLabel,
                travelBy,
                context,
                panelImage ?: throw Util.missingProperty("panelImage", "panelImage", reader),
                location,
                flights,
                schedules,
                extraGuestSurchargePolicy,
                packageWithPrice,
                viewedToday,
                ratingSummary,
                membershipContext,
                isPromoted,
                promotionContext,
                enableSupportLinks,
                shouldFetchRecommendations,
                banners,
                mask0,
                null
            )
        }
    }

    /**
     * Writes value_ as a single JSON object with every key in options order. value_ must be
     * non-null; callers needing null support wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter,
            value_: OfferDetailsSpec.OfferDetailsContentSpec?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // Nullable fields go through nullable adapters that emit JSON null. Whether that name and
        // null pair is kept or dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("contentType")
        hotelTypeAdapter.toJson(writer, value_.contentType)
        writer.name("propertySubCategory")
        nullablePropertySubCategoryAdapter.toJson(writer, value_.propertySubCategory)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("tags")
        // If the writer drops nulls, a null tags is omitted. Reading the output back then leaves
        // bit 5 set, so tags receives its declared default instead of null. The other nullable
        // defaulted fields behave the same way.
        nullableListOfTagAdapter.toJson(writer, value_.tags)
        writer.name("images")
        listOfImageSpecAdapter.toJson(writer, value_.images)
        writer.name("video")
        nullableVideoSpecAdapter.toJson(writer, value_.video)
        writer.name("property")
        propertyAdapter.toJson(writer, value_.property)
        writer.name("price")
        nullablePriceAdapter.toJson(writer, value_.price)
        writer.name("allowBNBL")
        // Booleans are always written, defaults included, so they never leave a mask bit set when
        // this output is read back.
        booleanAdapter.toJson(writer, value_.allowBNBL)
        writer.name("allowGifting")
        booleanAdapter.toJson(writer, value_.allowGifting)
        writer.name("locationShortDescription")
        stringAdapter.toJson(writer, value_.locationShortDescription)
        writer.name("shouldDisplayValue")
        booleanAdapter.toJson(writer, value_.shouldDisplayValue)
        writer.name("saleUnit")
        stringAdapter.toJson(writer, value_.saleUnit)
        writer.name("durationLabel")
        nullableStringAdapter.toJson(writer, value_.durationLabel)
        writer.name("travelBy")
        // The emitted Date format is decided by the Moshi adapter registered for Date, the same
        // one fromJson uses.
        nullableDateAdapter.toJson(writer, value_.travelBy)
        writer.name("context")
        nullableListOfAvailabilityContextAdapter.toJson(writer, value_.context)
        writer.name("panelImage")
        imageSpecAdapter.toJson(writer, value_.panelImage)
        writer.name("location")
        nullableOfferDetailsLocationAdapter.toJson(writer, value_.location)
        writer.name("flights")
        nullableOfferDetailsFlightPackageAdapter.toJson(writer, value_.flights)
        writer.name("schedules")
        nullableOfferDetailsSchedulesAdapter.toJson(writer, value_.schedules)
        writer.name("extraGuestSurchargePolicy")
        nullableStringAdapter.toJson(writer, value_.extraGuestSurchargePolicy)
        writer.name("packageWithPrice")
        nullablePackageWithPriceAdapter.toJson(writer, value_.packageWithPrice)
        writer.name("viewedToday")
        // A null viewedToday is written as JSON null, which the boxed Int adapter reads back as
        // null.
        nullableIntAdapter.toJson(writer, value_.viewedToday)
        writer.name("ratingSummary")
        nullableRatingSummaryAdapter.toJson(writer, value_.ratingSummary)
        writer.name("membershipContext")
        nullableMembershipContextAdapter.toJson(writer, value_.membershipContext)
        writer.name("isPromoted")
        booleanAdapter.toJson(writer, value_.isPromoted)
        writer.name("promotionContext")
        nullablePromotionContextAdapter.toJson(writer, value_.promotionContext)
        writer.name("enableSupportLinks")
        booleanAdapter.toJson(writer, value_.enableSupportLinks)
        writer.name("shouldFetchRecommendations")
        booleanAdapter.toJson(writer, value_.shouldFetchRecommendations)
        writer.name("banners")
        // banners is the last key, matching index 31 in options; endObject then closes the object
        // opened above.
        nullableListOfOfferBannerAdapter.toJson(writer, value_.banners)
        writer.endObject()
    }
}
