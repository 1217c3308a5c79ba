package com.bravaren.feature.trip.ui

/**
 * The sign-in prompt of the trip planner, shown while signed out.
 */
data class AuthUiModel(
    val title: String,
    val description: String,
)
