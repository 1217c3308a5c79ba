package com.bravaren.android.jupiter.offer.feature.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.roundedBorder
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

/**
 * Renders the pre-burn Velocity card: icon, title and note, an unlink link, a message, and a
 * full-width use-points button.
 */
@Composable
private fun VelocityPreBurnState(state: VelocityUiModel.PreBurnState, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .roundedBorder(Lux.colors.secondaryDivider)
            .padding(Spacing.double)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        FullWidthRow(Mod.slab) {
            Image(
                painter = painterResource(R.drawable.ic_velocity_checkout),
                contentDescription =  null
            )
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Mod.brick) {
                Text(
                    text = state.title,
                    style = LuxStyle.body
                )
                Text(
                    text = state.note,
                    style = LuxStyle.captionLite,
                    modifier = Modifier.padding(
                        top = Spacing.half
                    )
                )
            }
            // Takes the leftover row width, pushing the unlink text to the row's far end.
            Spacer(Modifier.weight(1f))
            ClickableText(
                text = state.unlink.text.asAnnotated(),
                modifier = Mod.stick,
                style = LuxStyle.body2Link,
                onClick = { state.unlink.onClick() },
            )
        }
        Text(
            text = state.message,
            style = LuxStyle.subscript,
            modifier = Mod.stick,
        )
        Button.Primary(
            Button.Size.Medium,
            text = state.usePoints.text,
            modifier = Modifier
                .padding(top = Spacing.normal)
                .fillMaxWidth(),
            onClick = { state.usePoints.onClick() },
        )
    }
}
