/*
 * Holds two fixed Upsell samples, one per upsell type, for preview rendering. Both share the same
 * benefit lists and cancellation policy, so the visible differences come from the type, the titles
 * and shortBenefitTitle. The values are constants built once, when the object is first used, and
 * nothing here reads or changes them afterwards.
 */
package com.bravaren.core.ui.utils.previews

import com.bravaren.core.domain.model.offer.Upsell

/**
 * Because this is an object, each Upsell below is created once and shared by every caller. The two
 * benefit entries and the two cancellation items deliberately repeat the same text in both
 * samples.
 */
object OfferUIPreviews {
    /**
     * Uses the LuxPlusPricing type with no short benefit title, so the preview shows how a missing
     * short title renders.
     */
    val discountedPricingUpsell = Upsell(
        type = Upsell.Type.LuxPlusPricing,
        tagTitle = "Lux Plus Pricing",
        title = "Lux Plus Pricing",
        description = "Unlock exclusive member pricing and save up to 10% on this offer.",
        footer = "Join Lux Plus now",
        fixedBenefitsDescription = "Plus you get these benefits all year round:",
        externalUrl = "https://www.travel.example/au/membership",
        fixedBenefits = listOf(
            Upsell.Benefit(icon = "icon", title = "Exclusive member pricing"),
            Upsell.Benefit(icon = "icon", title = "Save up to 10% on this offer"),
        ),
        dynamicBenefits = listOf(
            Upsell.Benefit(icon = "icon", title = "Exclusive member pricing"),
            Upsell.Benefit(icon = "icon", title = "Save up to 10% on this offer"),
        ),
        shortBenefitTitle = null,
        titlePrefix = null,
        tags = null,
        cancellationPolicy = Upsell.CancellationPolicy(
            title = "Lux Plus Cancellation Policy",
            description = "Cancel for free up to 7 days before check-in.",
            items = listOf(
                Upsell.CancellationPolicy.Item(
                    title = "Free cancellation",
                    description = "Cancel for free up to 7 days before check-in.",
                ),
                Upsell.CancellationPolicy.Item(
                    title = "Free cancellation",
                    description = "Cancel for free up to 7 days before check-in.",
                )
            )
        ),
    )

    /**
     * Differs from discountedPricingUpsell in its LuxPlusInclusions type, a non-null
     * shortBenefitTitle and placeholder text for tagTitle, title, description and footer, so a
     * preview can show the short-title path. The arguments are named, so their order differing
     * from the first sample has no effect.
     */
    val inclusionsUpsell = Upsell(
        type = Upsell.Type.LuxPlusInclusions,
        tagTitle = "Upsell Short Title",
        description = "Upsell Description",
        externalUrl = "https://www.travel.example/au/membership",
        footer = "Upsell Footer",
        title = "Upsell Title",
        shortBenefitTitle = "$400 of bonus inclusions, revealed at checkout",
        fixedBenefitsDescription = "Plus you get these benefits all year round:",
        fixedBenefits = listOf(
            Upsell.Benefit(icon = "icon", title = "Exclusive member pricing"),
            Upsell.Benefit(icon = "icon", title = "Save up to 10% on this offer"),
        ),
        dynamicBenefits = listOf(
            Upsell.Benefit(icon = "icon", title = "Exclusive member pricing"),
            Upsell.Benefit(icon = "icon", title = "Save up to 10% on this offer"),
        ),
        titlePrefix = null,
        tags = null,
        cancellationPolicy = Upsell.CancellationPolicy(
            title = "Lux Plus Cancellation Policy",
            description = "Cancel for free up to 7 days before check-in.",
            items = listOf(
                Upsell.CancellationPolicy.Item(
                    title = "Free cancellation",
                    description = "Cancel for free up to 7 days before check-in.",
                ),
                Upsell.CancellationPolicy.Item(
                    title = "Free cancellation",
                    description = "Cancel for free up to 7 days before check-in.",
                )
            )
        ),
    )
}
