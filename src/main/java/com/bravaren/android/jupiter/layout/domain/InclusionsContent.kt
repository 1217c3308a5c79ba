/*
 * Holds what an offer includes: a tag title, plain inclusion strings, optional extra content and
 * detailed inclusions, and two membership contexts that callers read through the membership
 * property.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.DetailedInclusion
import com.bravaren.core.domain.model.offer.MembershipContext

data class InclusionsContent(
    val luxPlusTagTitle: String?,
    val inclusions: List<String>,
    val additionalContent: String? = null,
    val detailedInclusions : List<DetailedInclusion>? = null,
    @Deprecated("Use getMembershipContext() instead")
    val membershipContext: MembershipContext? = null,
    @Deprecated("Use getMembershipContext() instead")
    val membershipContextV2: MembershipContext? = null
) {
    // Prefers the V2 membership context, falling back to the original one
    val membership : MembershipContext?
        get() {
            // Both fields may be null, so membership can still be null.
            return membershipContextV2 ?: membershipContext
        }
}
