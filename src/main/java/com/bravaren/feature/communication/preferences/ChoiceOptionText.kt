/*
 * Shows a choice option's label as plain Material text; the RowScope receiver means it can only be
 * called inside a Row.
 */
package com.bravaren.feature.communication.preferences

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.bravaren.feature.communication.preferences.PreferenceUiModel.ChoiceUiModel.ChoiceOptionUiModel

@Composable
private fun RowScope.ChoiceOptionText(
    option: ChoiceOptionUiModel,
) {
    Text(text = option.text)
}
