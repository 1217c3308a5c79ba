package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.RichMarkdownText
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing

@Composable
fun SheetPaymentFailedSupportBlock(onCallUsClicked: () -> Unit) {
    Column(
        modifier = Modifier
            .background(Palette.black8)
            .padding(Spacing.double + Spacing.half),
        verticalArrangement = Arrangement.spacedBy(Spacing.double)
    ) {
        // Nesting keeps the title and description closer together (Spacing.normal) than the gap to
        // the call button (Spacing.double).
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.normal)) {
            Text(
                text = stringResource(R.string.dialog_help_title),
                color = Lux.colors.mainContent,
                style = LuxStyle.bodyMedium
            )
            Text(
                text = stringResource(R.string.dialog_help_description),
                style = LuxStyle.body2
            )
        }
        // Alignment.End is applied through the outer Column's scope, so the 40dp button sits at
        // the right edge while the texts above keep their start alignment.
        Button.IconTextButton(
            stringResource(R.string.dialog_help_call_us),
            R.drawable.ic_phone,
            Modifier
                .height(40.dp)
                .align(Alignment.End),
            true,
            Color.Transparent,
            onClick = onCallUsClicked
        )
    }
}

@Composable
fun SheetFinePrint(
    modifier: Modifier = Modifier,
    text: String,
    onCloseClicked: () -> Unit
) {
    // The caller's modifier applies only to this outer Column; the inner body always uses
    // Mod.block.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(Spacing.double)) {
        // The toolbar only reports the close tap, and the caller decides whether the sheet is
        // dismissed.
        LuxToolbar(closeCallback = onCloseClicked)
        Column(
            modifier = Mod.block,
            verticalArrangement = Arrangement.spacedBy(Spacing.normal)
        ) {
            MarkdownText(
                markdown = stringResource(R.string.fineprint_modal_title),
                style = LuxStyle.pageHeading
            )
            // The caller's text is rendered as rich markdown, unlike the fixed title above.
            RichMarkdownText(markdown = text)
        }
    }
}
