/*
 * Animates the scroll to index rooms.size, floored at 0; for example, three rooms scroll to index
 * 3.
 */
package com.bravaren.core.ui.occupancy

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun LazyListState.scrollToLastRoom(rooms: List<UIOccupancy>) =
    animateScrollToItem(maxOf(0, rooms.size))
