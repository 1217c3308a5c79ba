/*
 * Holds a confirmation item's text, value and error state; only isSelected can change without
 * copy().
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

data class ConfirmationItemUiModel(
    val text: String,
    val value: String,
    var isSelected: Boolean,
    val isRequired: Boolean,
    val hasError: Boolean,
    val errorMessage: String?,
)
