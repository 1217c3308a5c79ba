package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

// The pan tooltip sheet body, a column with a toolbar and the title,
// description and example text.
@Composable
fun SheetPanTooltipBody(
    title: String = stringResource(R.string.pan_short_name),
    description: String = stringResource(R.string.pan_tooltip_description),
    exampleDescription: String = stringResource(R.string.pan_tooltip_example),
    examplePanCode: String = "AAAPZ1234C",
    onCloseClicked: () -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LuxToolbar(
            onCloseClicked = onCloseClicked
        )
        Box(
            modifier = Mod.block.padding(bottom = Spacing.double),
            contentAlignment = Alignment.TopStart
        ) {
            // spacedBy adds Spacing.normal only between the three texts, not before the first or
            // after the last.
            Column(
                modifier = Mod.slab,
                verticalArrangement = Arrangement.spacedBy(Spacing.normal),
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = title,
                    style = LuxStyle.pageHeading
                )

                Text(
                    text = description,
                    style = LuxStyle.body2
                )
                Text(
                    text = buildAnnotatedString {
                        withStyle(style = SpanStyle(fontWeight = FontWeight.Normal)) {
                            append(exampleDescription)
                        }
                        // Without this space the example description and the code would run
                        // together, since the two spans are appended back to back.
                        append(" ")
                        // Only the example code is bold; both spans keep the body2 size and
                        // colour, and each span's weight overrides body2's.
                        withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(examplePanCode)
                        }
                    },
                    style = LuxStyle.body2
                )
            }
        }
    }
}

@Preview(name = "Pan Tooltip Sheet Body")
@Composable
fun PanTooltipSheetBodyPreview() {
    // The trailing lambda binds to onCloseClicked, the one parameter without a default, so the
    // preview shows the string resource texts and the close action does nothing.
    SheetPanTooltipBody {

    }
}

/**
 * showBackground is needed for backgroundColor to be drawn behind the tile.
 */
@Preview(name = "Traveller Tile", backgroundColor = 0xFFFFFFFF, showBackground = true)
@Composable
fun TravellerTilePreview() {
    TravellerTile(
        primary = "Alex Sample",
        secondary = "alex.sample@mail.example",
        showDivider = true
    )
}
