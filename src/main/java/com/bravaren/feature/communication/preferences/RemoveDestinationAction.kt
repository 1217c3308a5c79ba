/*
 * Binds one destination to its alerts row, so a click passes exactly that destination to the row's
 * onRemove callback.
 */
package com.bravaren.feature.communication.preferences

import com.bravaren.feature.communication.preferences.PreferenceUiModel.DestinationItemUiModel
import com.bravaren.feature.communication.preferences.PreferenceUiModel.RowAlertsUiModel

private class RemoveDestinationAction(
    private val model: RowAlertsUiModel,
    private val destination: DestinationItemUiModel,
) : () -> Unit {
    override fun invoke() {
        model.onRemove.invoke(destination)
    }
}
