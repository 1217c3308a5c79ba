/*
 * Holds an immutable title and description pair, marked @Stable for Compose.
 */
package com.bravaren.android.jupiter.offer.feature.booking.gifting

import androidx.compose.runtime.Stable

@Stable
data class GiftingOverviewItem(
    val title: String,
    val description: String
)
