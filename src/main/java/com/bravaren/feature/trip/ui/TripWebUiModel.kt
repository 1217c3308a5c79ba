/*
 * Pairs the planner page URL with an optional login prompt.
 */
package com.bravaren.feature.trip.ui

data class TripWebUiModel(
    val url: String,
    val authUiModel: AuthUiModel?
)
