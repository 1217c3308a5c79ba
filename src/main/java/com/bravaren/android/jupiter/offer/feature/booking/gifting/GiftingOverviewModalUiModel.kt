/*
 * Holds the modal's heading, its description and its ordered title and description sections.
 */
package com.bravaren.android.jupiter.offer.feature.booking.gifting

data class GiftingOverviewModalUiModel(
    val title: String,
    val description: String,
    val items: List<GiftingOverviewItem>,
)
