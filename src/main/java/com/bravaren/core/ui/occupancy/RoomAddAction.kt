/*
 * Adds a room and then scrolls the lazy list toward the end of the rooms; the room index argument
 * is ignored.
 */
package com.bravaren.core.ui.occupancy

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RoomAddAction(
    private val onRoomAdd: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val lazyListState: LazyListState,
    private val rooms: List<UIOccupancy>,
) : (Int) -> Unit {

    override fun invoke(roomIndex: Int) {
        // onRoomAdd runs first and synchronously. The scroll is launched after it, and its target
        // is read from rooms.size when the coroutine runs.
        onRoomAdd()
        coroutineScope.launch {
            lazyListState.scrollToLastRoom(rooms)
        }
    }
}
