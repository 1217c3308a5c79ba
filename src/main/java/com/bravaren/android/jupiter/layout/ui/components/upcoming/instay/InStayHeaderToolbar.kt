/*
 * Draws an overflow icon button that opens a dropdown of the header model's actions. Visibility
 * comes entirely from the caller-owned actionsExpanded flag: tapping the icon sets it true, and
 * dismissing the menu or choosing an item sets it false.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.bravaren.android.jupiter.layout.model.InStayHeaderUiModel

@Composable
private fun RowScope.InStayHeaderToolbar(
    actionsExpanded: MutableState<Boolean>,
    model: InStayHeaderUiModel
) {
    // The Box gives the DropdownMenu an anchor at the icon button's position.
    Box {
        DropdownMenu(
            expanded = actionsExpanded.value,
            onDismissRequest = { actionsExpanded.value = false }
        ) {
            // One menu item per action, in list order; an empty list leaves the menu with no
            // items.
            model.actions.forEach { button ->
                DropdownMenuItem(onClick = {
                    actionsExpanded.value = false
                    button.onClick()
                }) {
                    Text(text = button.text)
                }
            }
        }

        IconButton(onClick = { actionsExpanded.value = true }) {
            Icon(
                imageVector = Icons.Filled.MoreVert,
                contentDescription = "Actions"
            )
        }
    }
}
