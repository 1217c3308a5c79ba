/*
 * Holds optional upsells and a description; firstUpsell is null when the list is null or empty.
 */
package com.bravaren.core.domain.model.offer

data class MembershipContext(
    val upsells: List<Upsell>?,
    val description: String?
) {
    val firstUpsell: Upsell?
        get() = this.upsells?.firstOrNull()
}
