/*
 * Click handler for one choice option that closes the dropdown, then passes the chosen option to
 * the row's selection callback.
 */
package com.bravaren.feature.communication.preferences

import androidx.compose.runtime.MutableState
import com.bravaren.feature.communication.preferences.PreferenceUiModel.ChoiceUiModel.ChoiceOptionUiModel
import com.bravaren.feature.communication.preferences.PreferenceUiModel.RowOptionUiModel

private class ChoiceSelectedAction(
    private val dropdown: MutableState<Boolean>,
    private val row: RowOptionUiModel,
    private val option: ChoiceOptionUiModel,
) : () -> Unit {
    override fun invoke() {
        // This runs first, so the menu closes even when onSelectChoiceOption is null.
        dropdown.value = false
        row.onSelectChoiceOption?.invoke(option)
    }
}
