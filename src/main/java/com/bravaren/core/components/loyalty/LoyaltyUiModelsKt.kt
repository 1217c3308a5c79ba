/*
 * Converts a domain Upsell into the loyalty UI models. These are a benefits model with resolved
 * icons and an optional cancellation policy, a navigation model for the info screen, and a tag
 * model that wraps that navigation model. The tag conversion calls the navigation conversion, so
 * both take the same offer context arguments.
 */
package com.bravaren.core.components.loyalty

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.ui.resources.PredefinedIconResources
import java.util.Date

/**
 * The title falls back to the Upsell's own title only when customTitle is null, so an empty
 * customTitle still replaces it.
 */
fun Upsell.toBenefitsUiModel(
    showBanner: Boolean,
    customTitle: String? = null,
    price: BenefitsUiModel.PriceUiModel?
): BenefitsUiModel {
    // A null cancellation policy gives a null policy model rather than an empty one. Policy items
    // keep their order.
    return BenefitsUiModel(
        showBanner = showBanner,
        title = customTitle ?: title,
        description = description,
        disclaimer = footer,
        price = price,
        dynamicBenefits = dynamicBenefits.map {
            // Dynamic and fixed benefits are mapped the same way, each list keeping its order.
            LuxPlusBenefitUiModel(
                icon = PredefinedIconResources.mapBffIconToResourceId(it.icon),
                title = it.title
            )
        },
        fixedBenefitsDescription = fixedBenefitsDescription,
        fixedBenefits = fixedBenefits.map {
            LuxPlusBenefitUiModel(
                icon = PredefinedIconResources.mapBffIconToResourceId(it.icon),
                title = it.title
            )
        },
        cancellationPolicyUiModel = cancellationPolicy?.let { policy ->
            CancellationPolicyUiModel(
                title = policy.title,
                description = policy.description,
                items = policy.items.map { CancellationPolicyUiModel.Item(it.title, it.description) }
            )
        }
    )
}

fun Upsell.toInfoNavModel(
    trigger: String? = null,
    offerId: String? = null,
    offerType: HotelType? = null,
    checkIn: Date? = null,
    checkOut: Date? = null,
    occupancy: List<Occupancy>? = null,
    showViewOffer: Boolean = false,
    offerSlug: String? = null
): LuxPlusInfoNavModel {
    // Arguments are passed by position, so their order must match LuxPlusInfoNavModel's
    // constructor parameters.
    return LuxPlusInfoNavModel(this, trigger, offerId, offerType, checkIn, checkOut, occupancy, showViewOffer, offerSlug)
}

fun Upsell.toTagUiModel(
    offerId: String? = null,
    offerType: HotelType? = null,
    checkIn: Date? = null,
    checkOut: Date? = null,
    occupancy: List<Occupancy>? = null,
    showViewOffer: Boolean = false,
    showTooltip: Boolean = false,
    offerSlug: String? = null,
    onClick: (() -> Unit)? = null,
): UpsellTagUiModel {
    // The trigger is always null here, whatever the caller passes elsewhere. showTooltip and
    // onClick go only to the tag model.
    return UpsellTagUiModel(toInfoNavModel(null, offerId, offerType, checkIn, checkOut, occupancy, showViewOffer, offerSlug), showTooltip, onClick)
}
