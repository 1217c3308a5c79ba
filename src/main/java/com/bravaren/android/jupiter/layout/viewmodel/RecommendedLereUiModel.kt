/*
 * Holds a recommendations section's button, collapsed flag, optional caption and offers.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import com.bravaren.core.ui.UIButton

/**
 * Only offers has a default, an empty list.
 */
data class RecommendedLereUiModel(
    val actionButton: UIButton<Unit>,
    val collapsed: Boolean,
    val caption: String?,
    val offers: List<RecommendationOfferUiModel> = emptyList(),
    val showDiscoverMoreSlide: Boolean
)
