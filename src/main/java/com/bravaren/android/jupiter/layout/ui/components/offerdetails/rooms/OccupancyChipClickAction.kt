/*
 * Builds a click handler that forwards the selected room's id to the view model's occupancy-chip
 * handler.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.runtime.MutableState

import com.bravaren.android.jupiter.layout.model.RoomDetailsUiModel
import com.bravaren.android.jupiter.layout.viewmodel.RoomsPagerViewModel

/**
 * The selected room is read on each click, not when the handler is built; a null room or id makes
 * the click do nothing.
 */
internal fun occupancyChipClickAction(
    selectedRoom: MutableState<RoomDetailsUiModel?>,
    viewModel: RoomsPagerViewModel,
): () -> Unit = { selectedRoom.value?.roomDetails?.id?.let(viewModel::onOccupancyChipClick) }
