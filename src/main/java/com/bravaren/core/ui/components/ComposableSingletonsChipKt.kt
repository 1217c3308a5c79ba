/*
 * Lays out one column of chip samples, aligned to the top and start. Three ChipLabel calls show
 * plain, counted and disabled states, each with an empty trailing lambda. Three text chips follow,
 * differing in weight and size. A half-size VerticalSpacer separates every adjacent pair of chips.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing

// Sample content for the chip components.
object ComposableSingletonsChipKt {
    internal val `lambda-1`: @Composable () -> Unit = @Composable {
        // Background comes before padding in the modifier chain, so the white fill also covers the
        // padded border.
        Column(
            modifier = Modifier
                .background(Color.White)
                .padding(Spacing.normal),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only text is given, so every other ChipLabel parameter keeps its default.
            ChipLabel(text = "2 nights") {}

            VerticalSpacer(height = Spacing.half)

            // additionalInfo shows how a count sits beside the label.
            ChipLabel(text = "Filters", additionalInfo = "1") {}

            VerticalSpacer(height = Spacing.half)

            // enabled = false is the only change from the first label.
            ChipLabel(text = "Disabled", enabled = false) {}

            VerticalSpacer(height = Spacing.half)

            // This chip takes a Palette colour directly. The two bold chips below read their tag
            // background from Lux.colors instead.
            ChipText(text = "Chip text", backgroundColor = Palette.greenLight)

            VerticalSpacer(height = Spacing.half)

            ChipTextBold(text = "Chip Text Bold", backgroundColor = Lux.colors.backgrounds.tag)

            VerticalSpacer(height = Spacing.half)

            ChipTextBoldBigText(text = "Chip Text Bold big text", backgroundColor = Lux.colors.backgrounds.tag)
        }
    }
}
