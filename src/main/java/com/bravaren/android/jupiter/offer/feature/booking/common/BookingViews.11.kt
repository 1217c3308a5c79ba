package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins

/**
 * All copy comes from string resources, so wording changes belong in the resource files.
 */
@Composable
fun BestPriceGuaranteeContent() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title and subtitle use MarkdownText rather than Text, so their string resources can
        // carry markdown. Both share pageHeading, so they read as one two-line heading.
        MarkdownText(
            text = stringResource(R.string.dialog_best_price_title),
            style = LuxStyle.pageHeading
        )
        MarkdownText(
            text = stringResource(R.string.dialog_best_price_subtitle),
            style = LuxStyle.pageHeading
        )

        VerticalSpacer(Margins.small)

        Text(
            text = stringResource(R.string.dialog_best_price_description),
            style = LuxStyle.body2
        )

        VerticalSpacer(Margins.small)

        Text(
            text = stringResource(R.string.dialog_best_price_first_title),
            style = LuxStyle.bodyMedium
        )
        // The 4.dp gap keeps each title close to its own description. Margins.small separates the
        // three title and description pairs, so keep both spacings when a pair is added or
        // reordered.
        VerticalSpacer(4.dp)
        Text(
            text = stringResource(R.string.dialog_best_price_first_description),
            style = LuxStyle.body2
        )

        VerticalSpacer(Margins.small)
        Text(
            text = stringResource(R.string.dialog_best_price_second_title),
            style = LuxStyle.bodyMedium
        )
        VerticalSpacer(4.dp)
        Text(
            text = stringResource(R.string.dialog_best_price_second_description),
            style = LuxStyle.body2
        )
        VerticalSpacer(Margins.small)
        Text(
            text = stringResource(R.string.dialog_best_price_third_title),
            style = LuxStyle.bodyMedium
        )
        VerticalSpacer(4.dp)
        Text(
            text = stringResource(R.string.dialog_best_price_third_description),
            style = LuxStyle.body2
        )
    }
}


/**
 * Only the title and description resources differ from SheetPersonalMessage. Both pass text and
 * the close and save callbacks to InputTextSheet unchanged.
 */
@Composable
fun SheetSpecialRequest(
    text: String,
    onCloseClicked: () -> Unit,
    onSaveClicked: (String) -> Unit
) = InputTextSheet(
    title = stringResource(R.string.dialog_special_request_title),
    description = stringResource(R.string.dialog_special_request_description),
    text = text,
    onCloseClicked = onCloseClicked,
    onSaveClicked = onSaveClicked
)


@Composable
fun SheetPersonalMessage(
    text: String,
    onCloseClicked: () -> Unit,
    onSaveClicked: (String) -> Unit,
) = InputTextSheet(
    title = stringResource(R.string.dialog_personal_message_title),
    description = stringResource(R.string.dialog_personal_message_description),
    text = text,
    onCloseClicked = onCloseClicked,
    onSaveClicked = onSaveClicked
)
