/*
 * Binds a row so a click calls its onSwitch callback, which is non-null and is always invoked.
 */
package com.bravaren.feature.communication.preferences

import com.bravaren.feature.communication.preferences.PreferenceUiModel.RowOptionUiModel

private class SwitchAction(
    private val row: RowOptionUiModel,
) : () -> Unit {
    override fun invoke() {
        row.onSwitch.invoke()
    }
}
