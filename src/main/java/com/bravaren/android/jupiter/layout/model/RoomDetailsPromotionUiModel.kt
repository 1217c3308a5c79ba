/*
 * Holds the description text of a promotion shown with a room package.
 */
package com.bravaren.android.jupiter.layout.model

data class RoomDetailsPromotionUiModel(
    val description: String
)
