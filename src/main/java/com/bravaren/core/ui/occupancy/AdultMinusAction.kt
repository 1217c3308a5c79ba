/*
 * Adapts the adult ticker's minus handler into a no-argument callback bound to one UIOccupancy.
 */
package com.bravaren.core.ui.occupancy

private class AdultMinusAction(
    private val ticker: UIAdultTicker,
    private val uiOccupancy: UIOccupancy,
) : () -> Unit {
    override fun invoke() = ticker.onMinus(uiOccupancy)
}
