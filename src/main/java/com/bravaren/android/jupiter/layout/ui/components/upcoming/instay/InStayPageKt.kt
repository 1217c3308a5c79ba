/*
 * Draws the in-stay error screen (a toolbar over centered error text and a retry button, all
 * driven by an InStayErrorUiModel) plus a full-width divider band. The error screen keeps no state
 * of its own: closing, retrying and the loading flag all come from the model.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.model.InStayErrorUiModel
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing

@Composable
private fun InStayError(model: InStayErrorUiModel) {
    // The outer column pins the toolbar at the top, and the inner column fills the rest, centering
    // the message and button both ways.
    Column(Modifier.fillMaxSize(), Arrangement.Top, Alignment.Start) {
        // Closing is handed to the model's closeClick, so the caller decides what happens.
        LuxToolbar(onClose = { model.closeClick() })

        Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
            Text(
                text = stringResource(id = R.string.generic_error_title),
                modifier = Mod.block,
                style = LuxStyle.pageHeading,
            )

            Text(
                text = stringResource(id = R.string.generic_error),
                modifier = Mod.block,
                textAlign = TextAlign.Center,
                style = LuxStyle.body2,
            )

            // The loading flag picks between the two buttons, so text and onClick are used only
            // when not loading.
            with(model.retryButton) {
                if (loading.value) {
                    // While retrying, show a disabled button with a progress indicator
                    Button.Primary(size = Button.Size.Large, modifier = Mod.block.fillMaxWidth(), false) {
                        CircularProgressIndicator()
                    }
                } else {
                    // Label and click action come from the model's retryButton.
                    Button.Primary(
                        size = Button.Size.Large,
                        text = text,
                        modifier = Mod.block.fillMaxWidth()
                    ) { onClick() }
                }
            }
        }
    }
}

/**
 * Draws a solid Palette.black8 band, full width and Spacing.double tall, to separate sections.
 */
@Composable
fun InStayDivider() {
    Spacer(modifier = Modifier
        .background(Palette.black8)
        .height(Spacing.double)
        .fillMaxWidth())
}
