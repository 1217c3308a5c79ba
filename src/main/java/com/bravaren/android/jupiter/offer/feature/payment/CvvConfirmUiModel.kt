/*
 * Holds the description, entered CVV and optional error for CVV confirmation.
 */
package com.bravaren.android.jupiter.offer.feature.payment

data class CvvConfirmUiModel(
    val descriptionText: String,
    val cvv: String,
    val errorText: String?,
)
