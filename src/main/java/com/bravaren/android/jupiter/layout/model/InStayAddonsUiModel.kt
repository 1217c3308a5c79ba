/*
 * A titled list of add-on entries, each pairing a drawable resource icon with a text label.
 */
package com.bravaren.android.jupiter.layout.model

import androidx.annotation.DrawableRes

data class InStayAddonsUiModel(
    val title: String,
    val items: List<InStayAddonItemUiModel>
) {
    data class InStayAddonItemUiModel(
        @DrawableRes val iconResId: Int,
        val label: String
    )
}
