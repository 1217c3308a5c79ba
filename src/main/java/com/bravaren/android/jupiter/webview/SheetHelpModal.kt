/*
 * Lays out a help sheet as a column: a close cross on the right, a title, a description, then a
 * row of contact buttons. The call button always shows, and a live chat button joins it only when
 * uiModel.showWhatsApp is true. Every click goes to a caller lambda, so the sheet keeps no state.
 */
package com.bravaren.android.jupiter.webview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.R
import com.bravaren.core.ui.CloseCrossNoPadding
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.model.HelpSheetUiModel
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

@Composable
fun SheetHelp(
    uiModel: HelpSheetUiModel,
    onCloseClicked: () -> Unit,
    onCallUsClicked: () -> Unit,
    onLiveChatClicked: () -> Unit,
) {
    // Both buttons use this height so they line up in the row.
    val buttonHeight = 40.dp
    Column(
        modifier = Mod.block,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Aligned to the end inside a start-aligned column, so only the cross sits on the right.
        CloseCrossNoPadding(onCloseClicked, Modifier.align(Alignment.End))

        VerticalSpacer(Spacing.double)

        Text(
            text = stringResource(R.string.dialog_help_title),
            style = LuxStyle.pageHeading,
        )

        VerticalSpacer(Spacing.double)

        Text(
            text = stringResource(R.string.dialog_help_description),
            style = LuxStyle.body2,
        )

        VerticalSpacer(Spacing.triple)

        // With weighted children, the buttons split the width: a lone call button fills it, and
        // two buttons share what is left after the spacer equally.
        Row (
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Button.IconTextButton(
                text = stringResource(R.string.dialog_help_call_us),
                icon = R.drawable.ic_phone,
                modifier = Modifier.height(buttonHeight).weight(1f),
                true,
                Color.Transparent,
                onClick = onCallUsClicked,
            )

            // The spacer sits inside the check, so no stray gap appears when the chat button is
            // hidden.
            if (uiModel.showWhatsApp) {
                HorizontalSpacer(Spacing.double)
                Button.IconTextButton(
                    text = stringResource(R.string.dialog_help_live_chat),
                    icon = R.drawable.ic_whats_app,
                    modifier = Modifier.height(buttonHeight).weight(1f),
                    true,
                    Color.Transparent,
                    onClick = onLiveChatClicked,
                )
            }

        }

        // Leaves space below the button row at the sheet's bottom.
        VerticalSpacer(Spacing.double)
    }
}
