/*
 * Pairs a room package with its promotion model, which may be null.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.core.domain.model.offer.RoomPackage

data class RoomPackageUiModel(
    val roomPackage: RoomPackage,
    val promotionUiModel: RoomDetailsPromotionUiModel?
)
