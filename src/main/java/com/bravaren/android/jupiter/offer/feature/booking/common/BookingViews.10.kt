package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.CloseCrossNoPadding
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.CoreText
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings

/**
 * Sheet body showing the extra guest surcharge title and policy text, with a close cross that
 * calls onCloseClicked.
 */
@Composable
fun SheetExtraSurcharge(extraGuestSurchargePolicy: String, onCloseClicked: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Paddings.big, vertical = Paddings.standard),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The column aligns children to Start, so align(End) puts only the close cross at the
        // right edge.
        CloseCrossNoPadding(onCloseClicked, modifier = Modifier.align(Alignment.End))

        VerticalSpacer(height = Margins.small)
        CoreText(stringResource(R.string.extra_guest_surcharge_title), style = LuxStyle.pageHeading)
        VerticalSpacer(height = Margins.standard)

        // The policy string is passed as markdown, so any markdown syntax in it is rendered as
        // formatting.
        MarkdownText(markdown = extraGuestSurchargePolicy)
    }
}

@Composable
fun SheetBestPriceGuarantee(onCloseClicked: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Paddings.big, vertical = Paddings.standard),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CloseCrossNoPadding(onCloseClicked, modifier = Modifier.align(Alignment.End))

        VerticalSpacer(height = Margins.small)

        BestPriceGuaranteeContent()

        // Adds space below the content on top of the column's vertical padding.
        VerticalSpacer(height = Margins.small)
    }
}
