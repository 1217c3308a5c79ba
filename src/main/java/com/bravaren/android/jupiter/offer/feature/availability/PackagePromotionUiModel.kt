/*
 * Holds an optional promotion description.
 */
package com.bravaren.android.jupiter.offer.feature.availability

/**
 * Two instances are equal when their descriptions match, including both null.
 */
data class PackagePromotionUiModel(val description: String?)
