package com.bravaren.android.jupiter.layout.resources.previews

import com.bravaren.android.jupiter.layout.domain.InclusionsBlockSpec
import com.bravaren.android.jupiter.layout.domain.InclusionsContent
import com.bravaren.core.domain.model.DetailedInclusion
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.ui.utils.previews.OfferUIPreviews

object LayoutSpecUIPreviews {

    /**
     * Null title and four items but only two detailed inclusions, so item and detailed counts
     * differ here.
     */
    val inclusionsContent = InclusionsContent(
        title = null,
        items = listOf(
            "Inclusion 1",
            "Inclusion 2",
            "Inclusion 3",
            "Inclusion 4",
        ),
        detailedInclusions = listOf(
            DetailedInclusion(
                text = "Inclusion 1",
                typeIcon = "icon",
                impliedInclusion = false,
                priceInclusion = true,
                price = null,
                percentCoverage = null,
            ),
            DetailedInclusion(
                text = "Inclusion 2",
                typeIcon = "icon",
                impliedInclusion = false,
                priceInclusion = true,
                price = null,
                percentCoverage = null,
            ),
        ),
        membershipContext = MembershipContext(
            upsells = listOf(
                OfferUIPreviews.inclusionsUpsell,
            ),
            otherUpgradeText = "Extra bonus inclusions",
        ),
    )
    /**
     * Positional arguments, so their order must follow the InclusionsBlockSpec constructor.
     */
    val inclusionsBlock = InclusionsBlockSpec(
        "Title",
        inclusionsContent,
        "Inclusions note",
    )
}
