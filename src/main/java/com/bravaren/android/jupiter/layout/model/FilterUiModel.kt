/*
 * One filter entry whose selection lives in Compose MutableState, so toggling it recomposes
 * readers in place.
 */
package com.bravaren.android.jupiter.layout.model

import androidx.compose.runtime.MutableState

data class FilterUiModel(
    val text: String,
    val iconResId: Int?,
    val isSelected: MutableState<Boolean>,
    val apiValue: String
)
