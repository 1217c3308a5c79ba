/*
 * Adapts the adult ticker's plus handler into a no-argument callback bound to one UIOccupancy.
 */
package com.bravaren.core.ui.occupancy

private class AdultPlusAction(
    private val ticker: UIAdultTicker,
    private val uiOccupancy: UIOccupancy,
) : () -> Unit {
    override fun invoke() = ticker.onPlus(uiOccupancy)
}
