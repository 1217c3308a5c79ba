package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.CloseCrossNoPadding
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Spacing

// Composables that build the change-of-mind sheet and its body.
@Composable
fun SheetChangeMind(onCloseClicked: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Paddings.big, Paddings.standard),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Align.End overrides the column's Start alignment for this child only, putting the close
        // cross at the trailing edge.
        CloseCrossNoPadding(onCloseClicked, modifier = Modifier.align(Alignment.End))
        VerticalSpacer(Margins.big)
        // Passes no title or text, so both string-resource defaults are shown.
        SheetChangeMindBody()
    }
}

@Composable
fun SheetChangeMindBody(
    modifier: Modifier = Modifier,
    title: String? = null,
    text: String? = null
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only a null title falls back to the resource string; any non-null value is shown as
        // given.
        MarkdownText(
            text = title ?: stringResource(id = R.string.dialog_change_mind_title),
            style = LuxStyle.pageHeading,
        )
        VerticalSpacer(Spacing.double)
        MarkdownText(text = text ?: stringResource(id = R.string.search_change_of_mind_text))
    }
}

/**
 * Unlike the overload above, this one takes no Modifier and requires onCloseClicked, so a call
 * with a trailing lambda resolves here while SheetChangeMindBody() with no arguments resolves to
 * the other one.
 */
@Composable
fun SheetChangeMindBody(
    title: String? = null,
    text: String? = null,
    onCloseClicked: () -> Unit
) {
    // Padding is fixed here, so callers cannot adjust it.
    Column(
        modifier = Modifier
            .padding(20.dp, Spacing.double),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CloseCrossNoPadding(onCloseClicked, modifier = Modifier.align(Alignment.End))
        VerticalSpacer(Margins.big)
        MarkdownText(
            text = title ?: stringResource(id = R.string.dialog_change_mind_title),
            style = LuxStyle.pageHeading,
        )
        VerticalSpacer(Spacing.double)
        MarkdownText(text = text ?: stringResource(id = R.string.search_change_of_mind_text))
    }
}
