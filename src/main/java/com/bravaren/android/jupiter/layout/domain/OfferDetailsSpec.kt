/*
 * Holds the JSON-backed data for an offer-details UI element and a few helpers that turn parts of
 * it into display text or a share URL. OfferDetailsSpec is a UiElementSpec of type OfferDetails
 * and bundles the offer content, optional layout sections, the hero content id, a share link,
 * search parameters and analytics data. SearchParameters formats the searched dates and occupancy
 * for display and derives the stay length. ShareLink builds a web URI from its path, tags it with
 * utm_medium=android and then appends its own query parameters.
 */
package com.bravaren.android.jupiter.layout.domain

import android.content.res.Resources
import android.net.Uri

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString

import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.VideoSpec
import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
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
import com.bravaren.core.domain.utils.formatDayMonth
import com.bravaren.core.domain.utils.rangeInDays
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.utils.getOccupancyDisplay
import com.squareup.moshi.JsonClass

import java.util.Date

@JsonClass(generateAdapter = true)
data class OfferDetailsSpec(
    val slug: String,
    val content: OfferDetailsContentSpec,
    val sections: List<SectionSpec>? = null,
    val style: String? = null,
    val contentId: HeroContentId,
    val link: ShareLink? = null,
    val searchParameters: SearchParameters?,
    val snowplowContexts: List<SnowplowRemoteContext>?,
    val analyticsParameters: AnalyticsParameters?
) : UiElementSpec(ElementType.OfferDetails) {

    @JsonClass(generateAdapter = true)
    data class AnalyticsParameters(
        val destinationIds: List<String>?,
        val productCatalogId: Long?
    )

    /**
     * Non-null properties without a default (such as id, name, images, property, saleUnit and
     * panelImage) must be present in the JSON, because Moshi's generated adapter rejects input
     * that lacks them; defaulted fields fall back to their defaults when absent.
     */
    @JsonClass(generateAdapter = true)
    data class OfferDetailsContentSpec(
        val id: String,
        val contentType: HotelType,
        val propertySubCategory: PropertySubCategory?,
        val title: String?,
        val name: String,
        val tags: List<Tag>? = null,
        val images: List<ImageSpec>,
        val video: VideoSpec? = null,
        val property: Offer.Property,
        val price: Price? = null,
        val allowBNBL: Boolean,
        val allowGifting: Boolean,
        val locationShortDescription: String,
        val shouldDisplayValue: Boolean = false,
        val saleUnit: String,
        val durationLabel: String?,
        val travelBy: Date?,
        val context: List<AvailabilityContext>?,
        val panelImage: ImageSpec,
        val location: OfferDetailsLocation?,
        val flights: OfferDetailsFlightPackage?,
        val schedules: OfferDetailsSchedules?,
        val extraGuestSurchargePolicy: String? = null,
        val packageWithPrice: PackageWithPrice? = null,
        val viewedToday: Int? = null,
        val ratingSummary: RatingSummary? = null,
        val membershipContext: MembershipContext? = null,
        val isPromoted: Boolean = false,
        val promotionContext: PromotionContext? = null,
        val enableSupportLinks: Boolean = false,
        val shouldFetchRecommendations: Boolean = false,
        val banners: List<OfferBanner>? = null
    )

    data class OfferDetailsLocation(
        val heading: String,
        val subheading: String?,
        val description: String?
    )

    /**
     * Availability flag and price of the optional flight add-on; the price is a plain Double with
     * no currency attached.
     */
    data class OfferDetailsFlightPackage(
        val available: Boolean,
        val price: Double
    )

    /**
     * Either end of the schedule may be null independently.
     */
    data class OfferDetailsSchedules(
        val start: Date?,
        val end: Date?
    )

    @JsonClass(generateAdapter = true)
    data class SearchParameters(
        val checkIn: Date?,
        val checkOut: Date?,
        val occupancy: List<Occupancy>?
    ) {
        // Yields null when no occupancy was searched; otherwise getOccupancyDisplay builds the
        // text from the resources and the occupancy list.
        fun toUiOccupancy(resources: Resources): AnnotatedString? = occupancy?.let { getOccupancyDisplay(resources, it) }
        // Gives a range only when both dates exist; if either is null the result is null, never a
        // half-filled range.
        fun toUiDateRange(): AnnotatedString? = if (checkIn == null || checkOut == null) {
            null
        } else {
            // Joins the two formatDayMonth results with " - ", giving text of the form "<check-in>
            // - <check-out>".
            buildAnnotatedString {
                append(formatDayMonth(checkIn))
                append(" - ")
                append(formatDayMonth(checkOut))
            }
        }

        // Both dates go to CalendarRange.fromDates even when null, so the null case is left to
        // fromDates and rangeInDays.
        fun toDuration(): Int? = CalendarRange.fromDates(
            checkIn,
            checkOut
        ).rangeInDays()
    }

    @JsonClass(generateAdapter = true)
    data class ShareLink(
        val path: String,
        val parameters: List<ShareLinkParameter>?
    ) {
        /**
         * The path goes to webUriBuilder.build with false as its second argument, and the result
         * is parsed back into a Uri so that query parameters can be added.
         */
        fun toIntentString(webUriBuilder: WebUriBuilder): String {
            val builder = Uri.parse(webUriBuilder.build(path, false)).buildUpon()
                .appendQueryParameter("utm_medium", "android")
            // Parameters follow utm_medium in list order; appendQueryParameter encodes each name
            // and value and adds rather than replaces, so a parameter named utm_medium yields a
            // second value.
            parameters?.forEach { item ->
                builder.appendQueryParameter(item.name, item.value)
            }
            return builder.build().toString()
        }
    }

    @JsonClass(generateAdapter = true)
    data class ShareLinkParameter(
        val name: String,
        val value: String
    )
}
