/*
 * Turns offer pricing into the price block UI model, either a single stay price or a package with
 * flights. mapToUiModel branches on Data.type and works out the member price from the price's
 * luxPlus field, or from the single price itself when pricing is member-only. It then builds the
 * model, using toLuxPlusPriceUiModel for the member summary and the Price.breakdown extension for
 * the cost breakdown. Displayed amounts are scaled by Data.multiplier and formatted with
 * Data.currency. The member summary's click handler navigates through LuxNavController, and that
 * controller and the string resources are the mapper's only state.
 */
package com.bravaren.core.components.price

import android.net.Uri
import com.bravaren.core.components.loyalty.LuxPlusBreakdownUiModel
import com.bravaren.core.components.loyalty.LuxPlusInfoNavModel
import com.bravaren.core.components.loyalty.LuxPlusSummaryUiModel
import com.bravaren.core.components.loyalty.toInfoNavModel
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.price.LuxPlusPrice
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.Price
import com.bravaren.core.domain.model.price.isFlightAvailable
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.resources.PriceBlockResources
import com.bravaren.core.ui.utils.amount
import com.bravaren.core.ui.utils.amountRounded
import com.bravaren.core.ui.utils.asDiscount
import java.util.Date

class PriceBlockMapper(
    private val resources: PriceBlockResources,
    private val luxNavController: LuxNavController
) {

    private companion object {
        /**
         * Compared with priceSingle.unit: the unit "total" is shown bare, while any other unit
         * gets a slash, so "night" becomes "/night".
         */
        const val totalPrice = "total"
    }

    /**
     * Inputs for one mapping. Single reads only price, while Flight reads packageWithPrice for its
     * amounts and price only for hotelType. multiplier scales the displayed amounts, so a price of
     * 150 with multiplier 2.0 shows as 300.
     */
    data class Data(
        val offerId: String,
        val offerType: HotelType?,
        val type: Type,
        val price: Price?,
        val packageWithPrice: PackageWithPrice?,
        val currency: Currency,
        val availabilityContext: AvailabilityContext,
        val isLuxPlusMember: Boolean,
        val isLuxPlusHorizontalPrice: Boolean = false,
        val isFromOfferPage: Boolean,
        val showLuxPriceForNonMembers: Boolean = true,
        val saveUpToLabel: String? = null,
        val multiplier: Double = 1.0,
        val showDiscount: Boolean = true,
        val showTaxesAndFeesLabel: Boolean = true,
        val showValuedUp: Boolean = true,
        val membershipContext: MembershipContext?,
        val checkIn: Date? = null,
        val checkOut: Date? = null,
        val occupancy: List<Occupancy> = Occupancy.defaultRoomOccupancies,
    ) {
        enum class Type {
            Single,
            Flight
        }
    }

    /**
     * Returns null only in the Single case, when price, priceSingle or its price is missing; the
     * Flight case always returns a model, leaving absent fields null.
     */
    fun mapToUiModel(data: Data): PriceBlockUiModel? {
        return when (data.type) {
            Data.Type.Single -> {
                val price = data.price
                // An explicit luxPlus price wins. Otherwise, for member-only pricing, the single
                // price and discount are reused as the member price; return@let null makes the
                // result null when the single price has no amount.
                val luxPlusPrice = price?.priceSingle?.luxPlus ?: if (price?.isMemberOnlyPricing == true) {
                    price.priceSingle?.let {
                        LuxPlusPrice(
                            price = it.price ?: return@let null,
                            it.discount,
                            average = null,
                        )
                    }
                } else {
                    null
                }
                val priceSingle = price?.priceSingle
                val finalPrice = priceSingle?.price
                if (price != null && priceSingle != null && finalPrice != null) {
                    val wasPrice = priceSingle.fullPrice
                    // The sale applies only when fullPrice is strictly above the final price. For
                    // example, was 500 and now 400 shows a "was" price and an On sale tag, while
                    // equal prices show neither.
                    val promoTagOnSale = wasPrice != null && finalPrice < wasPrice
                    PriceBlockUiModel.SinglePrice(
                        price = (finalPrice * data.multiplier).amountRounded(data.currency),
                        discount = if (data.showDiscount) priceSingle.discount?.asDiscount(data.currency) else null,
                        priceUnit = if (priceSingle.unit != totalPrice) "/${priceSingle.unit}" else priceSingle.unit,
                        context = data.availabilityContext,
                        hotelType = price.type,
                        durationLabel = price.durationLabel,
                        fullPrice = if (promoTagOnSale) resources.priceWas(wasPrice * data.multiplier, data.currency) else null,
                        displayBreakdown = price.displayBreakdown,
                        breakdown = price.breakdown(
                            priceMultiplier = data.multiplier,
                            data.currency,
                            data.offerId,
                            data.showTaxesAndFeesLabel,
                        ),
                        tags = if (promoTagOnSale) listOf(
                            Tag(
                                severity = Tag.Severity.High,
                                text = resources.getTagOnSale(),
                                category = Tag.TagCategory.Urgency,
                            )
                        ) else null,
                        saveUpToLabel = data.saveUpToLabel,
                        valuedUpTo = if (data.showValuedUp) {
                            // A non-empty valuedUp string is preferred; otherwise the value is
                            // scaled and formatted, and the result is null when both are missing.
                            price.valuedUp?.takeIf { it.isNotEmpty() }
                                ?: priceSingle.value?.let { resources.amountValued(it * data.multiplier, data.currency) }
                        } else {
                            null
                        },
                        luxPlusSummary = toLuxPlusPriceUiModel(luxPlusPrice, data, price.isMemberOnlyPricing),
                    )
                } else {
                    null
                }
            }

            // Package case: amounts come from the package's price, hotelType from data.price, and
            // fullPrice and tags are always null.
            Data.Type.Flight -> {
                val packagePrice = data.packageWithPrice?.price
                // Same member price fallback as the Single case, applied to the package's price.
                val luxPlusPrice = packagePrice?.priceSingle?.luxPlus ?: if (packagePrice?.isMemberOnlyPricing == true) {
                    packagePrice.priceSingle?.let {
                        LuxPlusPrice(
                            price = it.price ?: return@let null,
                            it.discount,
                            average = null,
                        )
                    }
                } else {
                    null
                }
                // displayBreakdown compares with true, so a missing package or a null flag yields
                // false instead of null.
                PriceBlockUiModel.PackageWithFlights(
                    price = data.packageWithPrice?.price?.priceSingle?.price?.let {
                        (it * data.multiplier).amountRounded(data.currency)
                    },
                    priceUnit = data.packageWithPrice?.price?.priceSingle?.unit,
                    context = data.availabilityContext,
                    hotelType = data.price?.type,
                    valuedUpTo = data.packageWithPrice?.price?.valuedUp ?: resources.amountValued(data.packageWithPrice?.price?.priceSingle?.value, data.currency),
                    saveUpToLabel = data.saveUpToLabel,
                    fullPrice = null,
                    discount = if (data.showDiscount) data.packageWithPrice?.price?.priceSingle?.discount?.asDiscount(data.currency) else null,
                    durationLabel = data.packageWithPrice?.price?.durationLabel,
                    displayBreakdown = data.packageWithPrice?.price?.displayBreakdown == true,
                    breakdown = data.packageWithPrice?.price?.breakdown(
                        priceMultiplier = data.multiplier,
                        currency = data.currency,
                        data.offerId,
                        showTaxesAndFeesLabel = data.showTaxesAndFeesLabel,
                    ),
                    tags = null,
                    isFlightSearchAvailable = data.packageWithPrice.isFlightAvailable(),
                    flightGuests = data.packageWithPrice?.guestLabel,
                    flightDepartureAirport = data.packageWithPrice?.departureAirport?.toUI(),
                    luxPlusSummary = toLuxPlusPriceUiModel(
                        luxPlusPrice,
                        data,
                        isMemberOnlyPrice = data.packageWithPrice?.price?.isMemberOnlyPricing == true
                    ),
                )
            }
        }
    }

    /**
     * Returns null when there is no member price. The amount is scaled and rounded, and the
     * discount is hidden when showDiscount is false.
     */
    private fun toLuxPlusPriceUiModel(luxPlusPrice: LuxPlusPrice?, data: Data, isMemberOnlyPrice: Boolean): LuxPlusSummaryUiModel? {
        val luxPlusPrice = luxPlusPrice ?: return null

        return LuxPlusSummaryUiModel(
            luxPlusPrice = (luxPlusPrice.price * data.multiplier).amountRounded(data.currency),
            luxPlusDiscount = if (data.showDiscount) luxPlusPrice.discount?.asDiscount(data.currency) else null,
            isLuxPlusMember = data.isLuxPlusMember,
            isHorizontalPrice = data.isLuxPlusHorizontalPrice,
            showPriceForNonMembers = data.showLuxPriceForNonMembers,
            isMemberOnlyPrice = isMemberOnlyPrice,
            onClick = {
                data.membershipContext?.firstUpsell?.let { firstUpsell ->
                    val destination: NavigationDestination = NavigationDestination.JoinLuxPlusModal
                    // The click does nothing when membershipContext or its firstUpsell is null.
                    val navModel = firstUpsell.toInfoNavModel(
                        offerId = data.offerId,
                        offerType = data.offerType,
                        checkIn = data.checkIn,
                        checkOut = data.checkOut,
                        occupancy = data.occupancy,
                        showViewOffer = !data.isFromOfferPage,
                    )
                    // The nav model is passed to the destination as URI-encoded JSON
                    destination.bundle.remove("nav_model")
                    // Because the key is removed just before, a null navModel opens the modal with
                    // no nav_model, never one left in the bundle from an earlier click.
                    if (navModel != null) {
                        destination.bundle.putString(
                            "nav_model",
                            Uri.encode(luxNavController.moshi.adapter(LuxPlusInfoNavModel::class.java).toJson(navModel))
                        )
                    }
                    // Navigation happens whether or not a nav model was attached.
                    luxNavController.navigate(destination)
                }
            },
        )
    }

    /**
     * Builds the breakdown from three parts: the taxes label, the detailed breakdown when
     * priceBreakdown exists, and the extra guest policy text.
     */
    private fun Price.breakdown(
        priceMultiplier: Double,
        currency: Currency,
        offerId: String,
        showTaxesAndFeesLabel: Boolean,
    ): PriceBreakdownUiModel {
        // When the label is enabled, inclusive pricing uses the includes-taxes text; otherwise
        // taxInclusiveLabel is used, falling back to taxesAndFees, and either may be null.
        val taxesLabel = if (showTaxesAndFeesLabel) {
            if (displayInclusivePrice) {
                resources.getIncludesTaxes()
            } else {
                taxInclusiveLabel ?: taxesAndFees
            }
        } else {
            null
        }

        // For 3 nights and 1 room, duration reads "3 <nights> (1 <room>)" using the plural
        // resources. The fineprint link carries the offer id as its url, and the average price
        // appears only for stays longer than one night.
        val breakdown = priceBreakdown?.let {
            PriceBreakdownUiModel.Breakdown(
                duration = "${it.duration} ${resources.nightsPlural(it.duration)} (${it.numberOfRooms} ${resources.roomsPlural(it.numberOfRooms)})",
                links = listOf(
                    LinkUiModel(
                        text = resources.fineprintLinkText,
                        url = offerId,
                    ),
                    LinkUiModel(
                        text = resources.termsAndConditionsLinkText,
                        url = resources.termsAndConditionsLinkUrl
                    )
                ),
                exclusivePrice = (it.exclusivePrice * priceMultiplier).amount(currency),
                average = if (it.duration > 1) resources.averagePrice(it.averagePrice, priceMultiplier, currency) else null,
                taxesAndFees = when {
                    // Positive taxes are shown scaled, so 40 with multiplier 2 shows as 80. Zero
                    // or less falls back to the includes-taxes text when pricing is inclusive,
                    // otherwise to taxes may apply.
                    it.taxesAndFees > 0 -> (it.taxesAndFees * priceMultiplier).amount(currency)
                    displayInclusivePrice -> resources.getIncludesTaxes()
                    else -> resources.getTaxesMayApply()
                },
                learnMore = resources.learnMore(
                    hotelType = type,
                ),
                propertyFees = it.propertyFees?.takeIf { fees -> fees > 0 }?.let { fees -> (fees * priceMultiplier).amount(currency) },
                total = (it.total * priceMultiplier).amount(currency),
                luxPlusUiModel = it.luxPlus?.let { luxPlus ->
                    val savings = (it.total * priceMultiplier) - (luxPlus.price * priceMultiplier)
                    // Savings are the scaled total minus the scaled member price. For example, a
                    // total of 1000 and a member price of 900 with multiplier 1 give "-100" after
                    // rounding. Property fees appear only when above zero.
                    LuxPlusBreakdownUiModel(
                        (luxPlus.price * priceMultiplier).amountRounded(currency),
                        "-${savings.toDouble().amountRounded(currency)}",
                    )
                },
                mobileOnlyDiscountAmount = it.mobileDiscount?.let { mobileDiscount ->
                    val savings = mobileDiscount.amount(currency)
                    "-$savings"
                }

            )
        }
        // The policy wrapper exists only when the price carries surcharge text.
        val extraGuestSurchargePolicy = extraGuestSurchargePolicy?.let {
            PriceBreakdownUiModel.ExtraGuestPolicy(text = it)
        }
        // The label may be present while breakdown is null, so the three parts are filled in
        // independently.
        return PriceBreakdownUiModel(
            label = taxesLabel,
            breakdown = breakdown,
            extraGuestPolicy = extraGuestSurchargePolicy
        )
    }

}
