/*
 * Models an offer search result that Moshi-generated adapters read from JSON, with nested types
 * for the property, its location, loyalty partnerships and flight packages. Extension properties
 * then derive flags from it. The membership flags read the upsells of a MembershipContext. The
 * availability flags combine checks over a list of AvailabilityContext values, and the sold-out
 * and over-capacity flags first require that no context in the list is available.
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
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * When the JSON omits a field with a default, the default applies: no images, a context of only
 * UNKNOWN, and BNBL and promotion both off.
 */
@JsonClass(generateAdapter = true)
data class Offer(
    val id: String,
    val type: HotelType,
    val name: String?,
    val offerDescription: String?,
    val description: String?,
    val locationShortDescription: String?,
    val images: List<ImageSpec> = emptyList(),
    val tags: List<Tag>?,
    val property: Property?,
    val inclusions: Inclusions?,
    val amenities: Amenities?,
    val price: Price?,
    val packageWithPrice: PackageWithPrice?,
    val durationLabel: String?,
    val cancellationPolicy: CancellationPolicy?,
    val extraGuestSurchargePolicy: String?,
    val allowBNBL: Boolean = false,
    val travelBy: Date?,
    val context: List<AvailabilityContext> = listOf(AvailabilityContext.UNKNOWN),
    val partnerships: List<OfferPartnership>?,
    val depositDetails: DepositDetails?,
    val propertyCategory: PropertyCategory?,
    val propertySubCategory: PropertySubCategory?,
    val isPromoted: Boolean = false,
    val availableRooms: Int?,
    val ratingSummary: RatingSummary?,
    val membershipContext: MembershipContext? = null,
    val promotionContext: PromotionContext? = null,
    @Deprecated("please use snowplowContexts outside the offer object")
    val snowplowContexts: List<SnowplowRemoteContext>? = null,
    val banners: List<OfferBanner>? = null,
    val image: ImageSpec? = null,
    val upsell: Upsell? = null,
    val title: String? = null,
    val actionTitle: String? = null,
) : SearchResultItem {
    /**
     * The item id is copied from id when the object is built, and the content type is the same
     * constant for every offer.
     */
    override val itemId: String = id
    override val itemContentType: String = "offer"

    @JsonClass(generateAdapter = true)
    data class Tags(
        val primary: String?,
        val secondary: String?
    )

    @JsonClass(generateAdapter = true)
    data class Property(
        val id: String,
        val name: String,
        val address: String?,
        val location: Location?,
    )

    @JsonClass(generateAdapter = true)
    data class Location(
        val latitude: Double,
        val longitude: Double,
    )

    @JsonClass(generateAdapter = true)
    data class OfferPartnership(
        val type: OfferPartnershipType,
        val name: String,
        val prefix: String,
        val code: OfferPartnerCode,
        val label: String,
        val icon: String,
        val pointEarn: Double?,
    ) {
        enum class OfferPartnershipType {
            /**
             * The Json names map the hyphenated wire strings onto these constants.
             */
            @Json(name = "use-only")
            UseOnly,
            @Json(name = "earn-and-use")
            EarnAndUse,
            @Json(name = "earn-only")
            EarnOnly
        }

        enum class OfferPartnerCode {
            @Json(name = "krisFlyer")
            KrisFlyer,
            @Json(name = "velocity")
            Velocity,
            @Json(name = "vistara")
            Vistara,
            Unknown;

            /**
             * Each known partner maps to its API prefix, and Unknown falls through to else and
             * yields an empty string.
             */
            fun toApiPrefix() = when (this) {
                KrisFlyer -> "kfp"
                Velocity -> "vff"
                Vistara -> "cvp"
                else -> ""
            }

            /**
             * This follows the same shape as toApiPrefix for analytics names, where Vistara is
             * reported as "ClubVistara" and Unknown as an empty string.
             */
            fun toAnalytics() = when (this) {
                KrisFlyer -> "KrisFlyer"
                Velocity -> "Velocity"
                Vistara -> "ClubVistara"
                else -> ""
            }
        }

        /**
         * Floors before converting to Int, so 12.9 gives 12 and -0.5 gives -1, while a null
         * pointEarn stays null.
         */
        fun floorPointEarn() = pointEarn?.let { Math.floor(it).toInt() }
    }

    @JsonClass(generateAdapter = true)
    data class FlightPackage(
        val available: Boolean,
        val price: Double?,
    )
}

/**
 * This checks only the first upsell, and a null context or missing first upsell gives false
 * because null never equals the type.
 */
val MembershipContext?.isEarlyAccess: Boolean
    get() = this?.firstUpsell?.type == Upsell.Type.LuxPlusEarlyAccess

/**
 * The elvis turns a null context or null upsells list into false.
 */
val MembershipContext?.isMemberOnly: Boolean
    get() = this?.upsells?.any { it.type == Upsell.Type.LuxPlusMemberOnly } ?: false

/**
 * Unlike isEarlyAccess, this scans every upsell, so early access in a later position still counts.
 */
val MembershipContext?.isLuxPlusCta: Boolean
    get() = this?.upsells?.any { it.type == Upsell.Type.LuxPlusEarlyAccess || it.type == Upsell.Type.LuxPlusMemberOnly } ?: false

/**
 * An empty list has no available element, so it counts as not available.
 */
val List<AvailabilityContext>.isNotAvailable: Boolean
    get() = none { it.isAvailable() }

val List<AvailabilityContext>.hasPropertyItems: Boolean
    get() = any {
        it == AvailabilityContext.MATCHED_PROPERTY_FLEXIBLE_DATES || it == AvailabilityContext.MATCHED_PROPERTY
    }

/**
 * Both parts must hold, so a list with one available and one sold-out context is not sold out.
 */
val List<AvailabilityContext>.isSoldOut: Boolean
    get() = isNotAvailable && any { it.isSoldOut() }

val List<AvailabilityContext>.isExceedingCapacity: Boolean
    get() = isNotAvailable && any { it.isCapacityExceeded() }

/**
 * The property variants also require MATCHED_PROPERTY or MATCHED_PROPERTY_FLEXIBLE_DATES somewhere
 * in the list.
 */
val List<AvailabilityContext>.isSoldOutProperty: Boolean
    get() = isSoldOut && hasPropertyItems

val List<AvailabilityContext>.isExceedingCapacityProperty: Boolean
    get() = isExceedingCapacity && hasPropertyItems
