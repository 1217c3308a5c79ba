/*
 * Draws a promotion banner: a tinted column holding the promoted label, the caller's styled
 * description and a right-aligned row of two small tertiary buttons that pass taps to the caller's
 * callbacks.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.offer.PromotedLabelInverted
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

@Composable
fun RenderPromotionBanner(
    description: AnnotatedString,
    onClickViewDetails: () -> Unit,
    onClickChangeDates: () -> Unit
) {
    // The background comes first in the modifier chain, so it covers the area that Mod.frame then
    // acts on; spacedBy puts Spacing.normal between the three children.
    Column(
        modifier =
            Modifier.background(Lux.colors.secondaryDivider).then(Mod.frame),
        verticalArrangement = Arrangement.spacedBy(Spacing.normal)
    ) {
        PromotedLabelInverted()
        // Span styles the caller sets in the AnnotatedString are kept, with body2 as the base
        // style.
        Text(text = description, style = LuxStyle.body2)
        // Alignment.End pushes the buttons to the column's trailing edge; the banner keeps no
        // state, so each tap only calls its callback.
        Row(modifier = Modifier.align(Alignment.End), horizontalArrangement = Arrangement.spacedBy(Spacing.normal), verticalAlignment = Alignment.Top) {
            Button.Tertiary(
                size = Button.Size.Small,
                text = stringResource(R.string.promoted_offer_details),
                onClick = onClickViewDetails
            )
            Button.Tertiary(
                size = Button.Size.Small,
                text = stringResource(R.string.promoted_offer_change_dates),
                onClick = onClickChangeDates
            )
        }
    }
}
