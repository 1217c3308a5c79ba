/*
 * Turns a read of the pager's current page into a snapshot flow and collects it with a
 * room-selection collector built from the shared selected-room state, view model and UI state.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

import com.bravaren.android.jupiter.layout.model.RoomDetailsUiModel
import com.bravaren.android.jupiter.layout.viewmodel.RoomsPagerViewModel
import com.bravaren.core.domain.model.Resource

/**
 * Suspends for as long as the flow is collected, so it must run inside a coroutine and ends only
 * when that coroutine is cancelled.
 */
private suspend fun RoomsPagerEffect(
    pagerState: PagerState,
    selectedRoom: MutableState<RoomDetailsUiModel?>,
    viewModel: RoomsPagerViewModel,
    uiState: State<Resource<List<RoomDetailsUiModel>, Any?>>
) {
    // snapshotFlow re-runs the block whenever the state it reads changes and emits a value only
    // when the result differs from the previous one.
    val flow = snapshotFlow(currentPageOf(pagerState))
    flow.collect(roomSelectionCollector(selectedRoom, viewModel, uiState))
}
