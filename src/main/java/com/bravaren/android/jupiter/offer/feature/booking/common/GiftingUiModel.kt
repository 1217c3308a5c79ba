/*
 * Holds book-by and travel-by deadlines as raw Date values, plus fine-print text.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import java.util.Date

data class GiftingUiModel(
    val bookBy: Date,
    val travelBy: Date,
    val finePrint: String
)
