package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedRegular
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

/**
 * Payment-failed sheet: toolbar, title, description, primary action button
 * and the support block.
 */
@Composable
fun SheetPaymentFailed(
    uiModel: UISheetPaymentFailedRegular,
    onCloseClicked: () -> Unit,
    onActionClicked: () -> Unit,
    onCallUsClicked: () -> Unit
) {
    Box(modifier = Mod.block, contentAlignment = Alignment.TopStart) {
        // Children stack top to bottom in call order with Spacing.normal between them, so
        // reordering these calls reorders the sheet.
        Column(
            modifier = Mod.slab,
            verticalArrangement = Arrangement.spacedBy(Spacing.normal),
            horizontalAlignment = Alignment.Start
        ) {
            LuxToolbar(
                onCancelClicked = onCloseClicked,
            )

            Text(text = uiModel.title, style = LuxStyle.pageHeading)

            Text(
                text = uiModel.description,
                style = LuxStyle.body2
            )

            // The sheet holds no state, so whatever the button does, including retry or dismiss,
            // is decided entirely by the caller through onActionClicked.
            Button.Primary(
                size = Button.Size.Large,
                text = uiModel.buttonText,
                modifier = Mod.stick.fillMaxWidth(),
                onClick = onActionClicked,
            )

            // This sheet only forwards onCallUsClicked; the support block owns its own layout.
            SheetPaymentFailedSupportBlock(onCallUsClicked = onCallUsClicked)
        }
    }
}
