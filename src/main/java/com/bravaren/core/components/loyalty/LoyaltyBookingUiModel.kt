/*
 * Groups the booking view's title, benefits, optional non-member section and disclaimer.
 */
package com.bravaren.core.components.loyalty

data class LoyaltyBookingUiModel(
    val title: String,
    val benefitsUiModel: BenefitsUiModel,
    val withoutMembershipUiModel: WithoutMembershipUiModel?,
    val disclaimer: String?
)
