/*
 * Checkbox inclusion variant where checked holds the box's Compose state, and onChecked receives
 * each new Boolean value.
 */
package com.bravaren.android.jupiter.layout.model

import androidx.annotation.DrawableRes
import androidx.compose.runtime.MutableState

data class InStayCheckboxInclusionUiModel(
    @DrawableRes override val icon: Int,
    override val title: String,
    val checked: MutableState<Boolean>,
    val onChecked: (Boolean) -> Unit,
) : InStayInclusionUiModel(icon, title)
