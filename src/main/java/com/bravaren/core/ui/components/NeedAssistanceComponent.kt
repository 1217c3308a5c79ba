/*
 * Renders a help card with a title, a description and a row of icon buttons whose taps go straight
 * to the caller's callbacks. The call button always shows, while the WhatsApp button appears only
 * when the model's showWhatsApp flag is true. The component keeps no state of its own, so what it
 * shows depends only on the model it is given.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.material.Text
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.R
import com.bravaren.core.ui.model.HelpSheetUiModel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

@Composable
fun NeedAssistanceComponent(
    sheetUiModel: HelpSheetUiModel,
    onCallUsClicked: () -> Unit,
    onWhatsAppClicked: () -> Unit,
    modifier: Modifier = Mod.frame
) {
    // The background is added to the caller's modifier, so passing a modifier replaces the default
    // Mod.frame but still gets this background.
    Box(
        modifier = modifier.background(color = Lux.colors.backgrounds.tag),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Mod.stick,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.need_assistance_title),
                modifier = Mod.block,
                style = LuxStyle.bodyMedium
            )
            Text(
                text = stringResource(R.string.need_assistance_description),
                modifier = Mod.bucket,
                style = LuxStyle.body2
            )
            Row(
                modifier = Mod.block,
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Modifier.weight(1f) is only available inside the Row scope. Here it splits the
                // row width evenly: with two buttons each takes half, and with WhatsApp hidden the
                // call button fills the whole row.
                Button.IconTextButtonS(
                    stringResource(R.string.need_assistance_call_us),
                    R.drawable.ic_phone,
                    Modifier.weight(1f),
                    true,
                    Color.Transparent,
                    onClick = onCallUsClicked
                )
                if (sheetUiModel.showWhatsApp) {
                    // The spacer sits inside the condition so that no gap is left after a lone
                    // call button.
                    HorizontalSpacer(Spacing.double)
                    Button.IconTextButtonS(
                        stringResource(R.string.need_assistance_whatsapp),
                        R.drawable.ic_whats_app,
                        Modifier.weight(1f),
                        true,
                        Color.Transparent,
                        onClick = onWhatsAppClicked
                    )
                }
            }
        }
    }
}


/**
 * Turns showWhatsApp on so the two-button layout is shown, with empty lambdas as click handlers.
 */
@Composable
private fun NeedAssistanceComponentPreview() {
    NeedAssistanceComponent(
        sheetUiModel = HelpSheetUiModel(showWhatsApp = true),
        onCallUsClicked = {},
        onWhatsAppClicked = {}
    )
}
