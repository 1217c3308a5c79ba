/*
 * Adapts the child ticker's minus handler into a no-argument callback bound to one UIOccupancy.
 */
package com.bravaren.core.ui.occupancy

private class ChildMinusAction(
    private val ticker: UIChildTicker,
    private val uiOccupancy: UIOccupancy,
) : () -> Unit {
    override fun invoke() = ticker.onMinus(uiOccupancy)
}
