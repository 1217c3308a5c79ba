/*
 * Calls the primary button's onClick with the list toOccupancies builds at click time, so the list
 * reflects state at that moment.
 */
package com.bravaren.core.ui.occupancy

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.ui.UIButton

private class PrimaryButtonClick(
    private val primaryButton: UIButton<List<Occupancy>>,
    private val toOccupancies: () -> List<Occupancy>,
) : () -> Unit {
    override fun invoke() = primaryButton.onClick(toOccupancies())
}
