/*
 * Draws a card asking the user to finish their travel preferences, with every text, the close
 * action and the button taken from a CompleteTravelPreferencesUiModel. A rounded box holds a top
 * row (an optional icon, an optional progress ring, then a title with a close cross above a
 * description) and an end-aligned tertiary button below. The composable keeps no state of its own,
 * so each recomposition shows whatever model it is given. A preview renders sample content inside
 * PreviewTheme.
 */
package com.bravaren.feature.travelpreference.prompt

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.core.ui.CloseCrossNoPadding
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.feature.travelpreference.CompleteTravelPreferencesUiModel

@Composable
fun CompleteTravelPreferencesComponent(
    modifier: Modifier,
    uiModel: CompleteTravelPreferencesUiModel
) {
    // The caller's modifier comes first in the chain, so its settings apply before fillMaxWidth
    // and the lowlight background with 2dp rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(Lux.colors.backgrounds.lowlight, RoundedCornerShape(2.dp)),
        contentAlignment = Alignment.TopStart,
        content = {
            Column(
                modifier = Mod.frame.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top
                ) {
                    // The icon is drawn only when iconId is non-null. Unspecified tint keeps the
                    // drawable's own colours, and the null content description leaves it out of
                    // accessibility.
                    uiModel.iconId?.let {
                        Icon(
                            painter = painterResource(id = it),
                            contentDescription = null,
                            tint = Color.Unspecified
                        )
                    }
                    // The determinate ring is drawn only when progress is non-null, and Material
                    // expects a value from 0 to 1, so 0.75f fills three quarters of the ring. The
                    // icon and the ring are independent, so both appear side by side if both are
                    // set.
                    uiModel.progress?.let {
                        CircularProgressIndicator(
                            progress = it,
                            modifier = Modifier.size(50.dp),
                            color = Lux.colors.iconTint,
                            strokeWidth = 5.5.dp,
                            backgroundColor = Lux.colors.material.background,
                            strokeCap = StrokeCap.Round
                        )
                    }

                    // The start padding of Spacing.double still applies when neither the icon nor
                    // the ring is present.
                    Column(
                        modifier = Modifier
                            .padding(start = Spacing.double)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        FullWidthRow(
                            verticalAlignment = Alignment.Top
                        ) {
                            // A weight of 1f gives the title all the width left over after the
                            // cross, so long titles wrap instead of pushing the cross off the row.
                            Text(
                                text = uiModel.title,
                                modifier = Modifier
                                    .weight(1f),
                                textAlign = TextAlign.Start,
                                style = LuxStyle.bodyMedium
                            )
                            // The close value from the model is passed through unchanged, and
                            // Spacing.half keeps the cross clear of the title.
                            CloseCrossNoPadding(
                                uiModel.close,
                                modifier = Modifier.padding(start = Spacing.half)
                            )
                        }
                        VerticalSpacer(Spacing.half)
                        Text(
                            text = uiModel.description,
                            style = LuxStyle.subscript
                        )
                    }
                }
                VerticalSpacer(Spacing.normal)
                // Arrangement.End pins the button to the end edge of the card.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // The lambda calls the button instance held when this composes.
                    Button.Tertiary(
                        size = Button.Size.Small,
                        text = uiModel.button.text,
                        onClick = { uiModel.button.onClick() }
                    )
                }
            }

        }
    )
}

/**
 * Preview only; it is private and never called from app code.
 */
@Composable
@Preview
private fun PreviewCompleteTravelComponent() {
    PreviewTheme {
        // The sample content: the start texts at three of four answered.
        ComposableSingletons.lambda_1()
    }

}
