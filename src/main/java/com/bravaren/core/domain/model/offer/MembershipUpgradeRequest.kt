/*
 * Carries three nullable upgrade-request fields that Moshi serializes through a generated adapter.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MembershipUpgradeRequest(
    val bookingToken: String?,
    val flightSearchUrl: String?,
    val numberOfPackages: Int?
)
