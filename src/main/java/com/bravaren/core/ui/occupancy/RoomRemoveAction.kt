/*
 * Calls the room's onRemove with that same room; the room index argument is unused.
 */
package com.bravaren.core.ui.occupancy

private class RoomRemoveAction(
    private val uiOccupancy: UIOccupancy,
) : (Int) -> Unit {
    override fun invoke(roomIndex: Int) = uiOccupancy.onRemove(uiOccupancy)
}
