/*
 * Converts HeroCardSpec to and from JSON with Moshi. It resolves one delegate adapter per property
 * type when it is built and reuses them on every call. Reading walks the object once: it matches
 * names against a fixed option table, stores each value in a local, and records in an Int mask
 * which defaulted parameters were present. After the object closes, required properties are
 * checked and the spec is built in one of two ways: by a direct constructor call when every
 * defaulted parameter was seen, or through a cached reflective constructor that fills in the rest
 * from their defaults. Writing emits all seventeen properties in the same order as the table.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.PropertyCategory
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HeroCardSpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HeroCardSpec>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order; inserting a name shifts every later branch number.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("style",
        "title",
        "subtitle",
        "contentId",
        "contentType",
        "image",
        "actions",
        "caption",
        "priceSummary",
        "category",
        "propertyCategory",
        "propertySubCategory",
        "offerType",
        "analyticsParameters",
        "partnerships",
        "packageWithPrice",
        "membershipContext")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "style")

    /**
     * This single nullable String adapter is shared by title, subtitle, caption and category, in
     * both reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val heroContentIdAdapter: JsonAdapter<HeroContentId> =
        moshi.adapter(HeroContentId::class.java, emptySet(), "contentId")

    private val heroContentTypeAdapter: JsonAdapter<HeroCardSpec.HeroContentType> =
        moshi.adapter(HeroCardSpec.HeroContentType::class.java, emptySet(), "contentType")

    private val imageSpecAdapter: JsonAdapter<ImageSpec> =
        moshi.adapter(ImageSpec::class.java, emptySet(), "image")

    private val nullableListOfUiElementSpecAdapter: JsonAdapter<List<UiElementSpec>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UiElementSpec::class.java),
            emptySet(), "actions")

    private val nullablePriceAdapter: JsonAdapter<Price?> =
        moshi.adapter(Price::class.java, emptySet(), "priceSummary")

    private val nullablePropertyCategoryAdapter: JsonAdapter<PropertyCategory?> =
        moshi.adapter(PropertyCategory::class.java, emptySet(), "propertyCategory")

    private val nullablePropertySubCategoryAdapter: JsonAdapter<PropertySubCategory?> =
        moshi.adapter(PropertySubCategory::class.java, emptySet(), "propertySubCategory")

    private val nullableHotelTypeAdapter: JsonAdapter<HotelType?> =
        moshi.adapter(HotelType::class.java, emptySet(), "offerType")

    private val nullableAnalyticsParametersAdapter: JsonAdapter<HeroCardSpec.AnalyticsParameters?> =
        moshi.adapter(HeroCardSpec.AnalyticsParameters::class.java, emptySet(),
            "analyticsParameters")

    private val nullableListOfOfferPartnershipAdapter:
            JsonAdapter<List<Offer.OfferPartnership>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            Offer.OfferPartnership::class.java), emptySet(), "partnerships")

    private val nullablePackageWithPriceAdapter: JsonAdapter<PackageWithPrice?> =
        moshi.adapter(PackageWithPrice::class.java, emptySet(), "packageWithPrice")

    private val nullableMembershipContextAdapter: JsonAdapter<MembershipContext?> =
        moshi.adapter(MembershipContext::class.java, emptySet(), "membershipContext")

    @Volatile
    private var constructorRef: Constructor<HeroCardSpec>? = null

    override fun toString(): String = "GeneratedJsonAdapter(HeroCardSpec)"

    override fun fromJson(reader: JsonReader): HeroCardSpec {
        // Every property starts as null. For the four required ones (style, contentId,
        // contentType, image), null after the loop means the name never appeared, because an
        // explicit JSON null throws while reading.
        var style: String? = null
        var title: String? = null
        var subtitle: String? = null
        var contentId: HeroContentId? = null
        var contentType: HeroCardSpec.HeroContentType? = null
        var image: ImageSpec? = null
        var actions: List<UiElementSpec>? = null
        var caption: String? = null
        var priceSummary: Price? = null
        var category: String? = null
        var propertyCategory: PropertyCategory? = null
        var propertySubCategory: PropertySubCategory? = null
        var offerType: HotelType? = null
        var analyticsParameters: HeroCardSpec.AnalyticsParameters? = null
        var partnerships: List<Offer.OfferPartnership>? = null
        var packageWithPrice: PackageWithPrice? = null
        var membershipContext: MembershipContext? = null
        // All 32 bits start set, and reading a defaulted parameter clears the bit at its
        // constructor position: title 1, subtitle 2, category 9, propertyCategory 10,
        // propertySubCategory 11. A set bit tells the reflective constructor to use that
        // parameter's default; a cleared bit tells it to take the passed value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unrecognised names and their whole values, nested or not, are consumed so
                    // the loop stays aligned on the next name; a repeated known name simply
                    // overwrites the earlier local.
                    reader.skipValue()
                }
                0 -> {
                    // A present but null style fails here at once with the reader's path;
                    // contentId, contentType and image follow the same pattern.
                    style = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style",
                        "style", reader)
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // replaces the declared default while an absent key keeps it.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    contentId = heroContentIdAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("contentId", "contentId", reader)
                }
                4 -> {
                    contentType = heroContentTypeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("contentType", "contentType", reader)
                }
                5 -> {
                    image = imageSpecAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("image", "image", reader)
                }
                6 -> {
                    // actions, like caption, priceSummary and the last five properties, has no
                    // mask bit, so absent and null both reach the constructor as null.
                    actions = nullableListOfUiElementSpecAdapter.fromJson(reader)
                }
                7 -> {
                    caption = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    priceSummary = nullablePriceAdapter.fromJson(reader)
                }
                9 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    propertyCategory = nullablePropertyCategoryAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    propertySubCategory = nullablePropertySubCategoryAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    offerType = nullableHotelTypeAdapter.fromJson(reader)
                }
                13 -> {
                    analyticsParameters = nullableAnalyticsParametersAdapter.fromJson(reader)
                }
                14 -> {
                    partnerships = nullableListOfOfferPartnershipAdapter.fromJson(reader)
                }
                15 -> {
                    packageWithPrice = nullablePackageWithPriceAdapter.fromJson(reader)
                }
                16 -> {
                    membershipContext = nullableMembershipContextAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // 0xFFFFF1F9 is -1 with bits 1, 2, 9, 10 and 11 cleared, meaning all five defaulted
        // parameters were read, so no default is needed and the plain constructor is called
        // without reflection.
        if (mask0 == 0xFFFFF1F9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return HeroCardSpec(
                style = style ?: throw Util.missingProperty("style", "style", reader),
                title = title,
                subtitle = subtitle,
                contentId = contentId ?: throw Util.missingProperty("contentId", "contentId",
                    reader),
                contentType = contentType ?:
                        throw Util.missingProperty("contentType", "contentType", reader),
                image = image ?: throw Util.missingProperty("image", "image", reader),
                actions = actions,
                caption = caption,
                priceSummary = priceSummary,
                category = category,
                propertyCategory = propertyCategory,
                propertySubCategory = propertySubCategory,
                offerType = offerType,
                analyticsParameters = analyticsParameters,
                partnerships = partnerships,
                packageWithPrice = packageWithPrice,
                membershipContext = membershipContext
            )
        } else {
            // Reflectively invoke the constructor with defaults and mask
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The lookup lists the 17 property types in declaration order, followed by the Int
                // mask and the marker class; generic types are erased, so actions and partnerships
                // both appear as List::class.java.
                localConstructor = HeroCardSpec::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    HeroContentId::class.java, HeroCardSpec.HeroContentType::class.java,
                    ImageSpec::class.java,
                    List::class.java, String::class.java, Price::class.java, String::class.java,
                    PropertyCategory::class.java,
                    PropertySubCategory::class.java, HotelType::class.java,
                    HeroCardSpec.AnalyticsParameters::class.java,
                    List::class.java, PackageWithPrice::class.java, MembershipContext::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructor
            }
            // For example, JSON carrying only style, title, contentId, contentType and image
            // leaves mask0 at 0xFFFFFFFD. Bits 2, 9, 10 and 11 stay set, so subtitle, category,
            // propertyCategory and propertySubCategory take their defaults. The trailing null
            // fills the marker slot.
            return localConstructor.newInstance(
                style ?: throw Util.missingProperty("style", "style", reader),
                title,
                subtitle,
                contentId ?: throw Util.missingProperty("contentId", "contentId", reader),
                contentType ?: throw Util.missingProperty("contentType", "contentType", reader),
                image ?: throw Util.missingProperty("image", "image", reader),
                actions,
                caption,
                priceSummary,
                category,
                propertyCategory,
                propertySubCategory,
                offerType,
                analyticsParameters,
                partnerships,
                packageWithPrice,
                membershipContext,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: HeroCardSpec?) {
        // A null spec is rejected rather than written; callers that need JSON null must wrap this
        // adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the options order. Null properties still go through their delegate,
        // and whether they appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("style")
        stringAdapter.toJson(writer, value_.style)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.name("contentId")
        heroContentIdAdapter.toJson(writer, value_.contentId)
        writer.name("contentType")
        heroContentTypeAdapter.toJson(writer, value_.contentType)
        writer.name("image")
        imageSpecAdapter.toJson(writer, value_.image)
        writer.name("actions")
        nullableListOfUiElementSpecAdapter.toJson(writer, value_.actions)
        writer.name("caption")
        nullableStringAdapter.toJson(writer, value_.caption)
        writer.name("priceSummary")
        nullablePriceAdapter.toJson(writer, value_.priceSummary)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value_.category)
        writer.name("propertyCategory")
        nullablePropertyCategoryAdapter.toJson(writer, value_.propertyCategory)
        writer.name("propertySubCategory")
        nullablePropertySubCategoryAdapter.toJson(writer, value_.propertySubCategory)
        writer.name("offerType")
        nullableHotelTypeAdapter.toJson(writer, value_.offerType)
        writer.name("analyticsParameters")
        nullableAnalyticsParametersAdapter.toJson(writer, value_.analyticsParameters)
        writer.name("partnerships")
        nullableListOfOfferPartnershipAdapter.toJson(writer, value_.partnerships)
        writer.name("packageWithPrice")
        nullablePackageWithPriceAdapter.toJson(writer, value_.packageWithPrice)
        writer.name("membershipContext")
        nullableMembershipContextAdapter.toJson(writer, value_.membershipContext)
        writer.endObject()
    }
}
