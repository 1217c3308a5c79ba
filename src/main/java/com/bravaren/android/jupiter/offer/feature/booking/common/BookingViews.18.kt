package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedInvalidPan
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

// Composable for the invalid-card payment sheet, which lays out a toolbar, the title and
// description, a primary button, and the support block.
@Composable
fun SheetPaymentInvalidPan(
    uiModel: UISheetPaymentFailedInvalidPan,
    onButtonClicked: () -> Unit,
    onCallUsClicked: () -> Unit,
    onCloseClicked: () -> Unit
) {
    Column(Modifier, Arrangement.Top, Alignment.Start) {
        // The toolbar sits outside the Box, so the Mod.block and Mod.slab modifiers do not apply
        // to it.
        LuxToolbar(onCloseClicked = onCloseClicked)
        Box(Mod.block, Alignment.TopStart) {
            // spacedBy puts a Spacing.normal gap between each pair of children, so the title,
            // description, button and support block are evenly separated, and any child added here
            // gets the same gap.
            Column(Mod.slab, Arrangement.spacedBy(Spacing.normal), Alignment.Start) {
                Text(uiModel.title, style = LuxStyle.pageHeading)
                Text(uiModel.description, style = LuxStyle.body2)
                Button.Primary(
                    size = Button.Size.Large,
                    text = uiModel.buttonText,
                    modifier = Mod.stick.fillMaxWidth(),
                    onClick = onButtonClicked
                )
                // The support block comes after the primary button and receives onCallUsClicked
                // unchanged.
                SheetPaymentFailedSupportBlock(onCallUsClicked)
            }
        }
    }
}
