/*
 * Lays out a confirmation dialog's content from a ConfirmDialogUiModel: a text group above a
 * button group. The two groups sit further apart than the items inside each group. The composable
 * holds no state of its own. Each button passes its click straight to the matching handler on the
 * model, so closing the dialog or acting on the choice is left to those handlers.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.model.ConfirmDialogUiModel
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.Mod

/**
 * Confirmation dialog body: title and message, then full-width positive and secondary buttons that
 * call the model's handlers.
 */
@Composable
fun NotificationConfirmDialog(uiModel: ConfirmDialogUiModel) {
    // The outer column puts Spacing.quadruple between the text block and the button block.
    Column(
        modifier = Mod.bucket,
        verticalArrangement = Arrangement.spacedBy(Spacing.quadruple),
    ) {
        // Title and message sit closer together, Spacing.normal apart, and align to the start.
        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.normal),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = uiModel.title,
                style = LuxStyle.pageHeading,
            )

            Text(
                text = uiModel.message,
                style = LuxStyle.body2Lite,
            )
        }

        // The buttons are stacked with the primary above the secondary, and each fills the width.
        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.normal),
            horizontalAlignment = Alignment.Start,
        ) {
            Button.Primary(
                size = Button.Size.Large,
                text = uiModel.positiveButton.text,
                modifier = Modifier.fillMaxWidth(),
                onClick = uiModel.positiveButton::onClick,
            )

            Button.Secondary(
                size = Button.Size.Large,
                text = uiModel.negativeButton.text,
                modifier = Modifier.fillMaxWidth(),
                onClick = uiModel.negativeButton::onClick,
            )
        }
    }
}
