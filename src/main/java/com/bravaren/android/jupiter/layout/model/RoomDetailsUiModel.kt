/*
 * Pairs a room's domain details with the UI model of its package list for joint display.
 */
package com.bravaren.android.jupiter.layout.model

import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.packages.PackagesListUiModel
import com.bravaren.core.domain.model.offer.RoomDetails

data class RoomDetailsUiModel(
    val roomDetails: RoomDetails,
    val packagesUiModel: PackagesListUiModel,
)
