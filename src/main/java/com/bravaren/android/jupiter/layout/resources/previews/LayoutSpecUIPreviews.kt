/*
 * Holds fixed sample layout data for UI previews: an InclusionsContent whose upsell comes from
 * OfferUIPreviews, and an InclusionsBlockSpec that wraps it with a title and a note. Both are
 * properties of an object, so they are built once, when the object is first accessed.
 */
package com.bravaren.android.jupiter.layout.resources.previews

import com.bravaren.android.jupiter.layout.domain.InclusionsBlockSpec
import com.bravaren.android.jupiter.layout.domain.InclusionsContent
import com.bravaren.core.domain.model.DetailedInclusion
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.ui.utils.previews.OfferUIPreviews

object LayoutSpecUIPreviews {

    /**
     * No LuxPlus tag title and four items but only two detailed inclusions, so item and detailed
     * counts differ here.
     */
    val inclusionsContent = InclusionsContent(
        luxPlusTagTitle = null,
        inclusions = listOf(
            "Inclusion 1",
            "Inclusion 2",
            "Inclusion 3",
            "Inclusion 4",
        ),
        detailedInclusions = listOf(
            DetailedInclusion(
                name = "Inclusion 1",
                icon = "icon",
                isHighlighted = false,
                isBonus = false,
                sortOrder = null,
                subscriberTier = null,
            ),
            DetailedInclusion(
                name = "Inclusion 2",
                icon = "icon",
                isHighlighted = false,
                isBonus = false,
                sortOrder = null,
                subscriberTier = null,
            ),
        ),
        membershipContext = MembershipContext(
            upsells = listOf(
                OfferUIPreviews.inclusionsUpsell,
            ),
            description = "Extra bonus inclusions",
        ),
    )
    /**
     * Reads inclusionsContent during initialization, which works only because it is declared
     * above; Kotlin runs object property initializers top to bottom, so reordering the two
     * properties breaks this.
     */
    val inclusionsBlock = InclusionsBlockSpec(
        "Title",
        inclusionsContent,
        "Inclusions note",
    )
}
