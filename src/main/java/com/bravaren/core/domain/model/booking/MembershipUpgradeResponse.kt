/*
 * Models the membership upgrade payload: a title, the membership option, an optional choice
 * without membership, an optional disclaimer, and analytics values read from the JSON key
 * analytics.
 */
package com.bravaren.core.domain.model.booking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MembershipUpgradeResponse(
    val title: String,
    val membershipSelection: MembershipSelection,
    val withoutMembershipSelection: WithoutMembershipSelection?,
    val disclaimer: String?,
    @Json(name = "analytics")
    val analyticsParameters: AnalyticsParameters
) {
    class AnalyticsParameters(
        val offerId: String?,
        val offerType: String?,
        val benefitType: String?
    )
}
