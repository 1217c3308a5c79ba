package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.bravaren.android.jupiter.offer.feature.booking.common.PendingResultUiModel
import com.bravaren.core.ui.LoadingIndicator
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod

// The pending-payment screen: a toolbar, a centered loading
// indicator and the pending message.
@Composable
private fun PaymentPendingPage(
    uiModel: PendingResultUiModel,
    onCloseClicked: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LuxToolbar(
            onBackClick = if (uiModel.backButtonEnabled) {
                onCloseClicked
            } else {
                null
            },
        )
        // Filling the space below the toolbar gives the inner Column room to be centered with
        // align(Alignment.Center).
        Box(Modifier.fillMaxSize()) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.align(Alignment.Center)) {
                // The Column aligns children to Start, so the indicator needs its own horizontal
                // centering.
                Box(Mod.stick.align(Alignment.CenterHorizontally)) {
                    LoadingIndicator()
                }
                Text(
                    modifier = Mod.stick,
                    text = uiModel.text,
                    style = LuxStyle.body2,
                    textAlign = TextAlign.Center,
                )

            }
        }

    }
}
