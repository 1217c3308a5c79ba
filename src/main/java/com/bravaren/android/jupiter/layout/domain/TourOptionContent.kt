/*
 * Identifies a tour option by its offer, package and option IDs.
 */
package com.bravaren.android.jupiter.layout.domain

data class TourOptionContent(
    val offerId: String,
    val packageId: String,
    val optionId: String
)
