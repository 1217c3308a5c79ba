/*
 * Builds a callback that reports the currently selected room, which may be null, to the view
 * model.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.runtime.MutableState

import com.bravaren.android.jupiter.layout.model.RoomDetailsUiModel
import com.bravaren.android.jupiter.layout.viewmodel.RoomsPagerViewModel

/**
 * The state is read when the callback runs, so it sends the latest selection rather than the one
 * at build time.
 */
private fun userSelectedRoomAction(
    viewModel: RoomsPagerViewModel,
    selectedRoom: MutableState<RoomDetailsUiModel?>
) = { viewModel.userSelectedRoom(selectedRoom.value) }
