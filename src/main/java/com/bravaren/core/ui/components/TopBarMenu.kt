/*
 * Draws an overflow icon button that opens a dropdown listing the model's items, and picking an
 * item closes the menu and then runs its action. A null model draws nothing, though the open flag
 * is still remembered.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.bravaren.core.ui.model.TopBarMenuUiModel
import com.bravaren.core.ui.theme.Spacing

@Composable
fun TopBarMenu(model: TopBarMenuUiModel?) {
    // Kept across recompositions and false on first composition, so the menu starts closed.
    var expanded by remember { mutableStateOf(false) }

    model?.let {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            IconButton(onClick = { expanded = true }, modifier = Modifier.padding(Spacing.normal)) {
                Icon(imageVector = Icons.Outlined.MoreVert, contentDescription = null)
            }
            // A tap outside the menu or a back press calls onDismissRequest, which closes the
            // menu.
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // Inside this loop `it` is the current item, not the model.
                it.items.forEach {
                    // The click handler closes the menu before it invokes the item's action.
                    DropdownMenuItem(
                                onClick = {
                                expanded = false
                                it.action.invoke()
                            }
                    ) {
                        Text(text = it.title)
                    }
                }
            }
        }
    }
}
