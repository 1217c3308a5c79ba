/*
 * Adapts the child ticker's plus handler into a no-argument callback bound to one UIOccupancy.
 */
package com.bravaren.core.ui.occupancy

private class ChildPlusAction(
    private val ticker: UIChildTicker,
    private val uiOccupancy: UIOccupancy,
) : () -> Unit {
    override fun invoke() = ticker.onPlus(uiOccupancy)
}
