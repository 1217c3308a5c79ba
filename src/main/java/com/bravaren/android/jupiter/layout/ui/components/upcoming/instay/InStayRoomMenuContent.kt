/*
 * Renders each action of a room model as a dropdown item, as an extension on ColumnScope so it
 * runs inside a column-scoped block. Tapping an item collapses the menu through the shared
 * expanded state, then runs that action's own click handler.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.bravaren.android.jupiter.layout.model.InStayRoomUiModel

internal class InStayRoomMenuContent(
    private val uiModel: InStayRoomUiModel,
    private val menuExpanded: MutableState<Boolean>
) {

    @Composable
    operator fun ColumnScope.invoke() {
        uiModel.actions.forEach { button ->
            DropdownMenuItem(
                onClick = {
                    menuExpanded.value = false
                    button.onClick()
                }
            ) {
                Text(text = button.text)
            }
        }
    }
}
