/*
 * Holds what a price block displays, as a sealed hierarchy with one variant for packages with
 * flights and one for a single price. Both variants fill the same abstract fields, and the base
 * class derives the extra-guest policy link flag from the breakdown.
 */
package com.bravaren.core.components.price

import com.bravaren.core.components.loyalty.LuxPlusSummaryUiModel
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType

/**
 * Being sealed, a when over this type is exhaustive with just the two nested variants.
 */
sealed class PriceBlockUiModel {

    abstract val price: String?
    abstract val priceUnit: String?
    abstract val context: AvailabilityContext
    abstract val hotelType: HotelType?
    abstract val valuedUpTo: String?
    abstract val saveUpToLabel: String?
    abstract val fullPrice: String?
    abstract val discount: String?
    abstract val durationLabel: String?
    abstract val displayBreakdown: Boolean
    /**
     * A null breakdown hides the extra-guest policy link even when displayBreakdown is true.
     */
    abstract val breakdown: PriceBreakdownUiModel?
    abstract val tags: List<Tag>?
    abstract val luxPlusSummary: LuxPlusSummaryUiModel?
    val showExtraGuestPolicyLink: Boolean
        get() = hasExtraGuestPolicy

    /**
     * The flight fields default to no search, airport or guests, so callers without flight data
     * can omit them.
     */
    data class PackageWithFlights(
        override val price: String?,
        override val priceUnit: String?,
        override val context: AvailabilityContext = AvailabilityContext.AVAILABLE,
        override val hotelType: HotelType?,
        override val valuedUpTo: String?,
        override val saveUpToLabel: String?,
        override val fullPrice: String?,
        override val discount: String?,
        override val durationLabel: String?,
        override val displayBreakdown: Boolean,
        override val breakdown: PriceBreakdownUiModel?,
        override val tags: List<Tag>?,
        val isFlightSearchAvailable: Boolean = false,
        val flightDepartureAirport: String? = null,
        val flightGuests: String? = null,
        override val luxPlusSummary: LuxPlusSummaryUiModel?,
    ) : PriceBlockUiModel()

    /**
     * Because context and tags have defaults but luxPlusSummary does not, callers skipping them
     * must pass luxPlusSummary by name.
     */
    data class SinglePrice(
        override val price: String?,
        override val priceUnit: String?,
        override val hotelType: HotelType?,
        override val valuedUpTo: String?,
        override val fullPrice: String?,
        override val discount: String?,
        override val durationLabel: String?,
        override val saveUpToLabel: String?,
        override val displayBreakdown: Boolean,
        override val breakdown: PriceBreakdownUiModel?,
        override val context: AvailabilityContext = AvailabilityContext.AVAILABLE,
        override val tags: List<Tag>? = null,
        override val luxPlusSummary: LuxPlusSummaryUiModel?,
    ) : PriceBlockUiModel()

    /**
     * Computed on each read, so the link follows the current breakdown.
     */
    private val hasExtraGuestPolicy
        get() = breakdown?.extraGuestPolicy != null
}
