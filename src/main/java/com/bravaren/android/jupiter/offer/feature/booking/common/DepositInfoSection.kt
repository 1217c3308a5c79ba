/*
 * Describes one deposit info block: required content and a title that may be null.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

data class DepositInfoSection(
    val title: String?,
    val content: String
)
