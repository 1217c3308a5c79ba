/*
 * Holds two optional account-menu entries; AccountMenuJsonAdapter decodes it and leaves absent
 * entries null.
 */
package com.bravaren.android.jupiter.base.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccountMenu(
    val tripPlanner: TripPlannerMenuItem?,
    val luxPlus: LuxPlusMenuItem?
)
