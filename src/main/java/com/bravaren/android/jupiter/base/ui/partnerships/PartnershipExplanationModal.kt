/*
 * Shows a heading above explanatory body text about maximum points for one of three partnerships.
 * Each public composable only picks a title string and an explanation string and hands both to one
 * private layout, so all three share the same spacing and type styles. A preview draws the
 * KrisFlyer variant on a white box.
 */
package com.bravaren.android.jupiter.base.ui.partnerships

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

@Composable
fun KrisFlyerExplanationModal() {
    PartnershipExplanationModal(
        titleResId = R.string.label_kris_flyer_capitalized,
        textResId = R.string.kris_flyer_maximum_points_explanation
    )
}

@Composable
fun VelocityExplanationModal() {
    PartnershipExplanationModal(
        titleResId = R.string.label_velocity_capitalized,
        textResId = R.string.velocity_maximum_points_explanation
    )
}

@Composable
fun VistaraExplanationModal() {
    PartnershipExplanationModal(
        titleResId = R.string.label_vistara_capitalized,
        textResId = R.string.vistara_maximum_points_explanation
    )
}

/**
 * Both ids are resolved with stringResource during composition, so each must name a real string
 * resource or rendering throws.
 */
@Composable
private fun PartnershipExplanationModal(
    @StringRes
    titleResId: Int,
    @StringRes
    textResId: Int
) {
    // Horizontal padding is a fixed 20dp and bottom padding is Spacing.double, with no top padding
    // applied here.
    Column(
        modifier = Modifier
            .fillMaxWidth(1f)
            .padding(start = 20.dp, end = 20.dp, bottom = Spacing.double),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = titleResId),
            style = LuxStyle.pageHeading
        )
        // The gap between heading and body is also Spacing.double, the same value as the bottom
        // padding.
        VerticalSpacer(Spacing.double)
        Text(
            text = stringResource(id = textResId),
            style = LuxStyle.body2
        )
    }
}

@Preview
@Composable
private fun PreviewPartnershipExplanationModal() {
    // The layout draws no background of its own, so the preview adds white to make the text
    // readable.
    Box(
        modifier = Modifier.background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        PartnershipExplanationModal(
            titleResId = R.string.label_kris_flyer_capitalized,
            textResId = R.string.kris_flyer_maximum_points_explanation
        )
    }
}
