/*
 * Callback that calls onClose on the given HolidayTypesViewModel when invoked.
 */
package com.bravaren.feature.travelpreference

internal class HolidayTypesOnCloseAction(
    private val viewModel: HolidayTypesViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onClose()
    }
}
