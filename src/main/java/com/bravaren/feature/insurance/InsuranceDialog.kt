/*
 * Shows a list of insurance options as a dialog with no buttons: a title, then each option as a
 * clickable row with a divider above it. A click sends the row's index to model.onSelect. The row
 * whose index equals model.selected gets a check icon. Dismissing the dialog calls model.onCancel.
 */
package com.bravaren.feature.insurance

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.AlertDialog
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme

@Composable
fun InsuranceDialog(model: InsuranceUiDialog) {
    // With no buttons, the only ways to act are clicking a row or dismissing the dialog, for
    // example by tapping outside it.
    AlertDialog(
        buttons = {},
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Text(text = model.title, style = LuxStyle.subscriptLite, modifier = Mod.frame)

                // Rows report their position, not their text, so two options with the same label
                // still give different indices.
                model.options.forEachIndexed { index, option ->
                    Divider()
                    // The click handler is on the whole row, so clicking the icon or the text both
                    // select it.
                    Row (
                        Modifier.clickable { model.onSelect(index) },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {

                        // Check mark next to the currently selected option
                        if (model.selected != null && index == model.selected) {
                            // When selected is null, no row is checked. Otherwise, at most one row
                            // matches.
                            Icon(
                                painter = painterResource(R.drawable.ic_check),
                                contentDescription = null,
                                tint = Lux.colors.iconTint
                            )
                        }

                        Text(text = option, style = LuxStyle.bodyMedium, modifier = Mod.block)
                    }
                }
            }
        },
        onDismissRequest = model.onCancel
    )
}

@Composable
@Preview(showBackground = true)
private fun SeniorTravellerCountPreview() {
    PreviewTheme {
    }
}
