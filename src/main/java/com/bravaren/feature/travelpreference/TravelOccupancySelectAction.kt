/*
 * Callback bound to one GroupSize; invoking it passes that size to the view model's onSelect.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.domain.model.travelpreference.GroupSize

internal class TravelOccupancySelectAction(
    private val viewModel: TravelOccupancyViewModel,
    private val size: GroupSize,
) : () -> Unit {
    override fun invoke() {
        viewModel.onSelect(size)
    }
}
